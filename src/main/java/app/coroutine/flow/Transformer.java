/*
 * Single-method interface that takes an Emitter and a Continuation and returns an Object.
 */
package app.coroutine.flow;

import kotlin.coroutines.Continuation;

public interface Transformer {
    Object transform(Emitter emitter, Continuation continuation);
}
