/*
 * Runnable that does one deferred action on a wrapper's native ad, chosen by mode. Mode 0 destroys
 * the ad if one is held. Any other mode reports a win to the SDK with the wrapper's price.
 */
package app.ads;

import com.qq.e.ads.nativ.NativeUnifiedADData;

public final class NativeAdAction implements Runnable {
    public final int mode;
    public final GdtNativeAdWrapper owner;

    public NativeAdAction(GdtNativeAdWrapper wrapper, int mode) {
        this.mode = mode;
        this.owner = wrapper;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                NativeUnifiedADData nativeUnifiedADData = this.owner.nativeAd;
                if (nativeUnifiedADData != null) {
                    nativeUnifiedADData.destroy();
                    return;
                }
                return;
            default:
                GdtNativeAdWrapper wrapper = this.owner;
                // This branch expects nativeAd to be set. The price is narrowed to int by the cast
                // before it is sent.
                wrapper.nativeAd.sendWinNotification((int) wrapper.getPrice());
                return;
        }
    }
}
