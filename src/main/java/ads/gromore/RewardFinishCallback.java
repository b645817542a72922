/*
 * Function2 adapter given to prepareRewardShow as the finish callback. invoke unpacks a Boolean
 * success flag and a Throwable, forwards them to GroMoreAdsBridge.finishReward with the stored
 * bridge and caller callback, and returns Unit.
 */
package ads.gromore;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import app.ads.callback.RewardedAdCallback;

public final class RewardFinishCallback extends FunctionReferenceImpl implements Function2 {
    public final int mode;
    public final GroMoreAdsBridge bridge;
    public final RewardedAdCallback callback;

    public RewardFinishCallback(GroMoreAdsBridge bridge, RewardedAdCallback callback, int mode) {
        // The FunctionReferenceImpl super call describes the referenced function for Kotlin
        // reflection and equality; invoke below does the actual forwarding.
        super(2, GroMoreAdsBridge.class, "finishReward", "showRewarded$finishReward(Lcom/example/quitapp/ads/GroMoreAdsBridgeBackendImpl;Lkotlin/jvm/functions/Function2;ZLjava/lang/Throwable;)V", 0);
        this.mode = mode;
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Mode 0 and any other mode run the same code; the mode only records whether the load or
        // the cached callback built this instance.
        switch (this.mode) {
            case 0 -> {
                // Unboxing throws NullPointerException if the success flag is null.
                boolean booleanValue = (Boolean) obj;
                Throwable th = (Throwable) obj2;
                GroMoreAdsBridge.finishReward(this.bridge, this.callback, booleanValue, th);
                return Unit.INSTANCE;
            }
            default -> {
                boolean booleanValue2 = (Boolean) obj;
                Throwable th2 = (Throwable) obj2;
                GroMoreAdsBridge.finishReward(this.bridge, this.callback, booleanValue2, th2);
                return Unit.INSTANCE;
            }
        }
    }
}
