/*
 * Callable that reports whether a wrapper's ad can be used. Mode 0 turns the SDK's isValid() into
 * 2 when valid and 4 when not. Any other mode hands off to the wrapper's checkValidity().
 */
package app.ads;

import java.util.concurrent.Callable;

public final class NativeAdValidityCheck implements Callable {
    public final int mode;
    public final GdtNativeAdWrapper owner;

    public NativeAdValidityCheck(GdtNativeAdWrapper wrapper, int mode) {
        this.mode = mode;
        this.owner = wrapper;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.mode) {
            case 0:
                // nativeAd must be set here, or the call throws NullPointerException.
                return Integer.valueOf(this.owner.nativeAd.isValid() ? 2 : 4);
            default:
                return this.owner.checkValidity();
        }
    }
}
