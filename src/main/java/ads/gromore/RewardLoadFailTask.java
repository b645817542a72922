/*
 * Main-thread task, posted on a load error, that turns the SDK's code and message into an
 * IllegalStateException and ends the round through finishReward.
 */
package ads.gromore;

import app.ads.callback.RewardedAdCallback;

public final class RewardLoadFailTask implements Runnable {
    public final int errorCode;
    public final String errorMessage;
    public final GroMoreAdsBridge bridge;
    public final RewardedAdCallback callback;

    public RewardLoadFailTask(int errorCode, String errorMessage, GroMoreAdsBridge bridge, RewardedAdCallback callback) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Example: code 5 with message "busy" gives "Reward load failed: 5 busy".
        IllegalStateException error = new IllegalStateException("Reward load failed: " + errorCode + " " + errorMessage);
        GroMoreAdsBridge.finishReward(this.bridge, callback, false, error);
    }
}
