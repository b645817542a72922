/*
 * Adapts a peer callback object to java.util.function.Function. apply reads the message array and
 * either calls a Bridge with the code, the bundled values and the reply class, or passes the array
 * straight to a Function target.
 */
package bridge;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.Bridge;

import java.util.function.Function;

/**
 * A peer's callback seen as a Function of a message array: the operation code under -99999987
 * and the reply class under -99999985. A Bridge target gets them as call(code, values, class).
 */
public final class CallbackWrapper implements Function {
    public final Object target;

    public CallbackWrapper(Object target) {
        this.target = target;
    }

    /** Null stays null. */
    public static Function wrap(Object target) {
        return target == null ? null : new CallbackWrapper(target);
    }

    public static Function toFunction(Object target) {
        return wrap(target);
    }

    @Override
    public Object apply(Object message) {
        // The message must be a SparseArray; any other type throws ClassCastException here.
        SparseArray array = (SparseArray) message;
        if (target instanceof Bridge) {
            return ((Bridge) target).call((Integer) array.get(-99999987), new ValueBundle(array), (Class) array.get(-99999985));
        }
        // A target that is neither a Bridge nor a Function throws ClassCastException on this cast.
        return ((Function) target).apply(array);
    }
}
