/*
 * When invoke suspends, the continuation later receives the step's result in place of a return
 * value.
 */
package app.coroutine.collect;

import kotlin.coroutines.Continuation;

/** A suspending step of one argument: it returns its result, or COROUTINE_SUSPENDED. */
public interface SuspendFunction {
    Object invoke(Object value, Continuation continuation);
}
