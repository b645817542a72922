/*
 * Receives the SDK's reward video load results for one request. Errors are posted to the main
 * handler as a RewardLoadFailTask. A loaded or cached ad is stored on the bridge, gets the
 * download confirmation hook and ECPM log, and goes to prepareRewardShow with a
 * RewardFinishCallback; the bridge's showing flag keeps a second delivery from showing an ad
 * again.
 */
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
        bridge.handler.post(new RewardLoadFailTask(code, msg, bridge, this.callback));
    }

    @Override
    public final void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // rewardAd is overwritten before the null check, so a null load also replaces the previous
        // ad.
        bridge.rewardAd = ad;
        if (ad == null) {
            // A null ad is handled as a failure on the main thread.
            bridge.handler.post(new RewardFailTask(bridge, 1, this.callback));
            return;
        }

        GroMoreAdsBridge.attachDownloadConfirm(bridge, ad);
        RewardFinishCallback finishCallback = new RewardFinishCallback(bridge, this.callback, 0);
        GroMoreAdsBridge.prepareRewardShow(bridge, this.activityRef, ad, finishCallback);
    }

    @Override
    public final void onRewardVideoCached(TTRewardVideoAd ad) {
        bridge.rewardAd = ad;
        if (ad != null) {
            GroMoreAdsBridge.attachDownloadConfirm(bridge, ad);
            RewardFinishCallback finishCallback = new RewardFinishCallback(bridge, this.callback, 1);
            GroMoreAdsBridge.prepareRewardShow(bridge, this.activityRef, ad, finishCallback);
        }
    }
}
