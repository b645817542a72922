/*
 * Ends a reward request as failed, by one of two GroMoreAdsBridge paths that kind selects. The
 * two-argument constructor gives kind 0, which goes through finishOnce with the shared BooleanRef;
 * any other kind goes through finishReward on the bridge. Both paths pass false with an
 * IllegalStateException.
 */
package ads.gromore;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

/**
 * Posted on the main handler to end a reward request as failed. Kind 0: the video reported an
 * error (once per round). Kind 1: the load returned no ad.
 */
public final class RewardFailTask implements Runnable {
    public final int kind;
    /**
     * Its type must match kind: a Ref.BooleanRef for 0 and a GroMoreAdsBridge otherwise, or the
     * cast in run throws ClassCastException.
     */
    public final Object owner;
    public final Function2 finish;

    public RewardFailTask(Ref.BooleanRef state, Function2 finish) {
        this(state, 0, finish);
    }

    public RewardFailTask(Object owner, int kind, Function2 finish) {
        this.kind = kind;
        this.owner = owner;
        this.finish = finish;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            GroMoreAdsBridge.finishOnce((Ref.BooleanRef) owner, finish, false, new IllegalStateException("Reward video error"));
        } else {
            GroMoreAdsBridge.finishReward((GroMoreAdsBridge) owner, finish, false, new IllegalStateException("Reward ad is null"));
        }
    }
}
