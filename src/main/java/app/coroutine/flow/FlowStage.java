package app.coroutine.flow;

/** A stage of a flow: transform sends what it makes to the emitter. */
public abstract class FlowStage implements Transformer {
}
