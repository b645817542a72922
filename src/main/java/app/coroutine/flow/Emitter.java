package app.coroutine.flow;

import app.coroutine.ContinuationBase;

/**
 * Receives one value per resume call, with the continuation to carry on.
 */
public interface Emitter {
    Object resume(Object value, ContinuationBase continuation);
}
