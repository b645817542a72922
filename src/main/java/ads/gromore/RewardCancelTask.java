/*
 * Main-thread task that ends a cancelled reward round from the earned flag: true reports success
 * with no error, and false reports failure with a "Reward not earned" IllegalStateException.
 */
package ads.gromore;

import app.permission.Logger;
import app.ads.callback.RewardedAdCallback;

public final class RewardCancelTask implements Runnable {
    public final boolean earned;
    public final RewardedAdCallback callback;

    public RewardCancelTask(boolean earned, RewardedAdCallback callback) {
        this.earned = earned;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // callback is invoked without a null check, so it must be non-null.
        if (earned) {
            Logger.info("GroMoreAdsBridge", "激励广告 cancel：本轮已发奖，按成功收口");
            callback.invoke(Boolean.TRUE, null);
        } else {
            Logger.info("GroMoreAdsBridge", "激励广告 cancel：本轮未发奖，按未看完收口");
            callback.invoke(Boolean.FALSE, new IllegalStateException("Reward not earned"));
        }
    }
}
