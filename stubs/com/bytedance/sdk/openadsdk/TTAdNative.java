// Stand-in for the Pangle/GroMore SDK loader: a load delivers one ad (load, then cached) on the main looper,
// or fails / never answers as TTAdSdk.testMode says.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdNative {
    public final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        int mode = TTAdSdk.testMode;
        if (mode == TTAdSdk.LOAD_SILENT) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mode == TTAdSdk.LOAD_FAILS) {
                listener.onError(20001, "no ad");
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(slot.codeId);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }
}
