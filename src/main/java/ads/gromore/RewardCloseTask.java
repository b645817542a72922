/*
 * Runs when the rewarded ad closes and hands the round's outcome to finishOnce with the shared
 * state flag. earned is read from bridge.rewarded at run time. A missing reward goes out with an
 * IllegalStateException and an earned one with a null error.
 */
package ads.gromore;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

/**
 * Posted when the rewarded ad closes: settles the round once, true when the reward was verified,
 * otherwise as not earned.
 */
public final class RewardCloseTask implements Runnable {
    public final GroMoreAdsBridge bridge;
    public final Ref.BooleanRef state;
    public final Function2 finish;

    public RewardCloseTask(GroMoreAdsBridge bridge, Ref.BooleanRef state, Function2 finish) {
        this.bridge = bridge;
        this.state = state;
        this.finish = finish;
    }

    @Override
    public final void run() {
        boolean earned = bridge.rewarded;
        GroMoreAdsBridge.finishOnce(state, finish, earned, earned ? null : new IllegalStateException("Reward not earned"));
    }
}
