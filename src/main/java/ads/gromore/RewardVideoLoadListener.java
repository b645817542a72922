package ads.gromore;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.ads.callback.RewardedAdCallback;
import app.permission.Logger;

import java.lang.ref.WeakReference;

public final class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
    public final GroMoreAdsBridge bridge;
    public final RewardedAdCallback callback;
    public final WeakReference activityRef;

    public RewardVideoLoadListener(GroMoreAdsBridge bridge, RewardedAdCallback callback, WeakReference activityRef) {
        this.bridge = bridge;
        this.callback = callback;
        this.activityRef = activityRef;
    }

    @Override
    public final void onRewardVideoCached() {
    }

    @Override
    public final void onError(int code, String msg) {
        Logger.warn("GroMoreAdsBridge", "激励视频加载失败: code=" + code + " message=" + msg);
        GroMoreAdsBridge thisBridge = this.bridge;
        // Posted so the failure is settled on the main thread, like the timeout task.
        thisBridge.handler.post(new RewardLoadFailTask(code, msg, thisBridge, this.callback));
    }

    @Override
    public final void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        GroMoreAdsBridge thisBridge = this.bridge;
        // rewardAd is overwritten even with null, so the bridge keeps only the latest result.
        thisBridge.rewardAd = ad;
        if (ad == null) {
            thisBridge.handler.post(new RewardFailTask(thisBridge, 1, this.callback));
            return;
        }
        TTRewardVideoAd loadedAd = ad;

        // Both the load and cached callbacks try to show. The showing flag in prepareRewardShow
        // lets only the first through.
        GroMoreAdsBridge.attachDownloadConfirm(thisBridge, loadedAd);
        RewardFinishCallback finishCallback = new RewardFinishCallback(thisBridge, this.callback, 0);
        GroMoreAdsBridge.prepareRewardShow(thisBridge, this.activityRef, loadedAd, finishCallback);
    }

    @Override
    public final void onRewardVideoCached(TTRewardVideoAd ad) {
        GroMoreAdsBridge thisBridge = this.bridge;
        thisBridge.rewardAd = ad;
        // A null cached ad is ignored here, unlike the load callback, which posts a task.
        if (ad != null) {
            TTRewardVideoAd cachedAd = ad;

            GroMoreAdsBridge.attachDownloadConfirm(thisBridge, cachedAd);
            RewardFinishCallback finishCallback = new RewardFinishCallback(thisBridge, this.callback, 1);
            GroMoreAdsBridge.prepareRewardShow(thisBridge, this.activityRef, cachedAd, finishCallback);
        }
    }
}
