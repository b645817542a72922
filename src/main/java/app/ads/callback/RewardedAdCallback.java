/*
 * Receives a rewarded-ad outcome as an earned flag and an optional error. With an error, it sends
 * GROMORE_REWARDED_FAILED and the error message to the Flutter result, but only while the activity
 * is neither finishing nor destroyed. Without an error, it passes the flag to
 * invokeCallbackSafely.
 */
package app.ads.callback;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.valriria.quitapp.MainActivity;

public final class RewardedAdCallback implements Function2 {
    public final MethodChannel.Result callback;
    public final MainActivity activity;

    public RewardedAdCallback(MainActivity activity, MethodChannel.Result channelResult) {
        this.activity = activity;
        this.callback = channelResult;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Boolean earn = (Boolean) obj;
        // The flag must be non-null even when an error is passed, since this check runs first.
        earn.getClass();
        Throwable ex = (Throwable) obj2;
        MethodChannel.Result callback = this.callback;
        MainActivity activity = this.activity;
        if (ex != null) {
            String message = ex.getMessage();
            // Only report the failure while the activity is still alive.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                try {
                    // Any exception thrown by the channel is swallowed, so the callback still
                    // returns Unit.
                    callback.error("GROMORE_REWARDED_FAILED", message, null);
                } catch (Exception ignored) {
                }
            }
        } else {
            activity.invokeCallbackSafely(callback, earn);
        }
        return Unit.INSTANCE;
    }
}
