package app.ads.callback;

import app.channel.ChannelResult;
import app.common.BiAction;
import app.lang.Unit;

import com.valriria.quitapp.MainActivity;

public final class RewardedAdCallback implements BiAction {
    public final ChannelResult callback;
    public final MainActivity activity;

    public RewardedAdCallback(MainActivity activity, ChannelResult channelResult) {
        this.activity = activity;
        this.callback = channelResult;
    }

    @Override // app.common.BiAction
    public final Object invoke(Object obj, Object obj2) {
        Boolean earn = (Boolean) obj;
        // Dereferences earn even on the error path, so a null first argument throws before ex is
        // looked at.
        earn.getClass();
        Throwable ex = (Throwable) obj2;
        ChannelResult callback = this.callback;
        MainActivity activity = this.activity;
        if (ex != null) {
            String message = ex.getMessage();
            // Only report the failure while the activity is still alive.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                try {
                    // Exceptions thrown by the error callback are swallowed.
                    callback.error("GROMORE_REWARDED_FAILED", message, null);
                } catch (Exception ignored) {
                }
            }
        } else {
            // Only the success path hands earn on, through invokeCallbackSafely.
            activity.invokeCallbackSafely(callback, earn);
        }
        return Unit.INSTANCE;
    }
}
