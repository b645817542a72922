/*
 * Joins Transformer and Emitter into one type, so a single object can transform a flow and receive
 * emitted values.
 */
package app.coroutine.flow;

public interface FlowTransformer extends Transformer, Emitter {
}
