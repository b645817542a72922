/*
 * Single-method interface that takes a value together with the calling coroutine's
 * ContinuationImpl and returns an Object.
 */
package app.coroutine.flow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface Emitter {
    Object resume(Object value, ContinuationImpl continuation);
}
