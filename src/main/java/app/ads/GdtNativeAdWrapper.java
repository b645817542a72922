/*
 * Adapts the GDT native unified ad to the mediation AdAdapter. loadAd starts a load with this
 * object as the listener. onADLoaded keeps the first ad, attaches a GdtNativeAdListener and
 * reports this adapter in a one-element list, while onNoAD forwards the SDK's code and message
 * through reportError. Validity checks, destroy and win notifications all run on the main looper
 * through mainHandler.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ad.mediation.AdAdapter;
import app.ad.config.AdConfig;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * The GDT native custom adapter: loads one native ad for the slot, reports itself to the
 * callback, and forwards the ad's exposure and click through GdtNativeAdListener.
 */
public final class GdtNativeAdWrapper extends AdAdapter implements NativeADUnifiedListener {
    public NativeUnifiedADData nativeAd;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void loadAd(Context context, AdConfig config) {
        new NativeUnifiedAD(context, config.getAdSlotId(), this).loadData(1);
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        nativeAd = ads.get(0);
        nativeAd.setNativeAdEventListener(new GdtNativeAdListener(this));
        ArrayList list = new ArrayList();
        list.add(this);
        reportList(list);
    }

    @Override
    public void onNoAD(AdError error) {
        reportError(error.getErrorCode(), error.getErrorMsg());
    }

    /** 2 when the ad is valid, 4 when not; read on the main thread. */
    public Object checkValidity() {
        FutureTask task = new FutureTask(new NativeAdValidityCheck(this, 0));
        // On the main thread the check runs inline, because posting it and then blocking in get on
        // that same thread would wait forever: the queued task could never run.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run(); else mainHandler.post(task);
        try {
            return task.get();
        } catch (Exception e) {
            // Any failure of the check or of the wait, interruption included, reads as not valid.
            return 4;
        }
    }

    public void destroy() {
        mainHandler.post(new NativeAdAction(this, 0));
    }

    public void sendWinNotification() {
        mainHandler.post(new NativeAdAction(this, 1));
    }
}
