/*
 * Function1 called with the SDK start result. If the round is still pending, it creates a
 * TTAdNative for the held Activity, builds a reward slot with orientation 1 and GDT's default
 * download confirm policy, and hands the load results to RewardVideoLoadListener. Each early
 * failure goes through finishReward, which clears the timeout and reports once.
 */
package ads.gromore;

import app.ads.callback.RewardedAdCallback;
import app.permission.Logger;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RewardLoadAction implements Function1 {
    public final GroMoreAdsBridge bridge;
    public final WeakReference activityRef;
    public final String codeId;
    public final RewardedAdCallback callback;

    public RewardLoadAction(GroMoreAdsBridge bridge, WeakReference activityRef, String codeId, RewardedAdCallback callback) {
        this.bridge = bridge;
        this.activityRef = activityRef;
        this.codeId = codeId;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean sdkReady = (Boolean) obj;
        // A null pendingCallback means the round already ended, for example by timeout, so a late
        // start result is ignored and nothing is loaded.
        if (bridge.pendingCallback != null) {
            // On failed startup the caller gets an error instead of a load attempt.
            if (!sdkReady) {
                GroMoreAdsBridge.finishReward(bridge, this.callback, false, new IllegalStateException("GroMore SDK is not initialized"));
            } else {
                // The Activity is only weakly held and may be collected or closing by the time
                // startup completes; in that case loading is refused and the caller gets an error.
                Activity act = (Activity) this.activityRef.get();
                if (act == null || act.isFinishing() || act.isDestroyed()) {
                    GroMoreAdsBridge.finishReward(bridge, this.callback, false, new IllegalStateException("Activity no longer available"));
                } else {
                    TTAdManager adManager = TTAdSdk.getAdManager();
                    TTAdNative createAdNative = adManager.createAdNative(act);
                    // A null native loader is reported as a failure rather than dereferenced.
                    if (createAdNative == null) {
                        Logger.error("GroMoreAdsBridge", "无法创建 TTAdNative");
                        GroMoreAdsBridge.finishReward(bridge, this.callback, false, new IllegalStateException("Failed to create TTAdNative"));
                    } else {
                        AdSlot.Builder slotBuilder = new AdSlot.Builder()
                                .setCodeId(this.codeId)
                                .setOrientation(1);
                        // The GDT download confirm policy travels through the mediation slot as an
                        // extra object under a fixed key name.
                        MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                                .setExtraObject("key_gdt_down_app_config_policy", DownAPPConfirmPolicy.Default)
                                .build();
                        AdSlot adSlotBuild = slotBuilder
                                .setMediationAdSlot(mediationAdSlot)
                                .build();
                        Logger.info("GroMoreAdsBridge", "开始加载激励广告 codeId=" + this.codeId + " appId=YOUR_GROMORE_APP_ID");
                        // The load listener keeps the same caller callback and Activity reference,
                        // so the later error, load and show steps report to this request.
                        RewardVideoLoadListener target = new RewardVideoLoadListener(bridge, this.callback, this.activityRef);
                        createAdNative.loadRewardVideoAd(adSlotBuild, target);
                    }
                }
            }
        }
        // Always returns Unit; outcomes are reported only through the callback.
        return Unit.INSTANCE;
    }
}
