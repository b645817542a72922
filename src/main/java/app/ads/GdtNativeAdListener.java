/*
 * Receives ad and video playback events from the native ad SDK for one GdtNativeAdWrapper.
 * Exposure and click are the only events that reach the wrapper's callback. Each is sent as a
 * fresh SparseArray of call arguments built by KeyFormatter and tagged 1008 or 1009. Several video
 * events only write a debug log. Errors, status changes, completion, pause and resume are ignored.
 */
package app.ads;

import android.util.SparseArray;

import app.format.KeyFormatter;
import app.log.AdLog;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

public final class GdtNativeAdListener implements NativeADEventListener, NativeADMediaListener {
    /**
     * The wrapper whose callback gets the forwarded events; it is fixed for the listener's
     * lifetime.
     */
    public final GdtNativeAdWrapper banner;

    public GdtNativeAdListener(GdtNativeAdWrapper banner) {
        this.banner = banner;
    }

    @Override
    public void onADExposed() {
        // Without a callback the exposure is dropped, not queued for later.
        if (banner.callback != null) {
            SparseArray sparseArray = new SparseArray();
            // 1008 marks an exposure. The two negative numbers and Void.class are passed
            // unchanged, in the same layout the click handler uses.
            KeyFormatter.putCallArgs(1008, sparseArray, -99999987, -99999985, Void.class);
            banner.callback.apply(sparseArray);
        }
    }

    @Override
    public void onADClicked() {
        if (banner.callback != null) {
            SparseArray sparseArray = new SparseArray();
            // Same argument layout as exposure; only the event code differs (1009 for a click).
            KeyFormatter.putCallArgs(1009, sparseArray, -99999987, -99999985, Void.class);
            banner.callback.apply(sparseArray);
        }
    }

    @Override
    public void onADError(AdError adError) {
    }

    @Override
    public void onADStatusChanged() {
    }

    @Override
    public void onVideoCompleted() {
    }

    @Override
    public void onVideoError(AdError adError) {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoReady() {
        // getClass() dereferences banner, so a null wrapper throws NullPointerException before
        // anything is logged.
        this.banner.getClass();
        AdLog.debug("GdtBanner-gdtNativeAd", "onVideoReady");
    }

    @Override
    public void onVideoResume() {
    }

    @Override
    public void onVideoStart() {
        this.banner.getClass();
        AdLog.debug("GdtBanner-gdtNativeAd", "onVideoStart");
    }

    @Override
    public void onVideoLoading() {
        this.banner.getClass();
        AdLog.debug("GdtBanner-gdtNativeAd", "onVideoLoading: ");
    }

    @Override
    public void onVideoLoaded(int videoDuration) {
        this.banner.getClass();
        AdLog.debug("GdtBanner-gdtNativeAd", "onVideoLoaded: ");
    }

    @Override
    public void onVideoClicked() {
        this.banner.getClass();
        AdLog.debug("GdtBanner-gdtNativeAd", "onVideoClicked");
    }

    @Override
    public void onVideoStop() {
        this.banner.getClass();
        AdLog.debug("GdtBanner-gdtNativeAd", "onVideoStop");
    }

    @Override
    public void onVideoInit() {
        this.banner.getClass();
        AdLog.debug("GdtBanner-gdtNativeAd", "onVideoInit: ");
    }
}
