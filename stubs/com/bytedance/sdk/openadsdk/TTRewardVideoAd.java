// Stand-in for the Pangle/GroMore SDK rewarded ad: showing it reports show, reward verify and close on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.HashMap;
import java.util.Map;

public final class TTRewardVideoAd {
    public final Map<String, Object> mediaExtraInfo = new HashMap<>();
    public final MediationBaseManager mediationManager;
    public RewardAdInteractionListener listener;
    public Activity activity;

    public TTRewardVideoAd(String codeId) {
        mediationManager = new MediationBaseManager(new MediationAdEcpmInfo("pangle", "", codeId), null);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message);

        void onRewardArrived(boolean status, int rewardType, Bundle bundle);

        void onSkippedVideo();
    }

    public Map<String, Object> getMediaExtraInfo() { return mediaExtraInfo; }

    public MediationBaseManager getMediationManager() { return mediationManager; }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) { listener = l; }

    public void showRewardVideoAd(Activity act) {
        activity = act;
        RewardAdInteractionListener l = listener;
        if (l == null) return;
        // Nothing is shown: show, reward verify and close are posted at once, and onVideoComplete
        // and onRewardArrived never fire, unlike the SDK, which reports them as the video plays.
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onAdShow();
            l.onRewardVerify(true, 1, "reward", 0, "");
            l.onAdClose();
        });
    }
}
