/*
 * Interaction listener installed for each show by prepareRewardShow. It stops the load timeout
 * when the ad appears, records rewards in the bridge's rewarded flag, and posts close and
 * video-error handling to the main handler. Those posted tasks share the BooleanRef and finish
 * callback used by the show task, so the round ends once. Click, completion and skip events are
 * ignored.
 */
package ads.gromore;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class RewardAdListener implements TTRewardVideoAd.RewardAdInteractionListener {
    public final GroMoreAdsBridge bridge;
    public final TTRewardVideoAd ad;
    public final Ref.BooleanRef state;
    public final Function2 finishCallback;

    public RewardAdListener(GroMoreAdsBridge bridge, TTRewardVideoAd ad, Ref.BooleanRef state, Function2 callback) {
        this.bridge = bridge;
        this.ad = ad;
        this.state = state;
        this.finishCallback = callback;
    }

    @Override
    public final void onAdShow() {
        // Once the ad is visible the load timeout must not fire, or it would fail the caller
        // during playback.
        bridge.handler.removeCallbacks(bridge.timeoutTask);
        RewardAdEcpmLogger.logBestEcpm(this.ad, "show");
    }

    @Override
    public final void onAdVideoBarClick() {
    }

    @Override
    public final void onAdClose() {
        bridge.handler.post(new RewardCloseTask(bridge, state, finishCallback));
    }

    @Override
    public final void onVideoComplete() {
    }

    @Override
    public final void onVideoError() {
        this.bridge.handler.post(new RewardFailTask(state, finishCallback));
    }

    @Override
    public final void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message) {
        // Either reward callback with a positive status sets rewarded; nothing in this listener
        // resets it.
        if (rewardVerify) {
            bridge.rewarded = true;
        }
    }

    @Override
    public final void onRewardArrived(boolean status, int rewardType, Bundle bundle) {
        if (status) {
            bridge.rewarded = true;
        }
    }

    @Override
    public final void onSkippedVideo() {
    }
}
