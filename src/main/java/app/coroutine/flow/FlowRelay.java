package app.coroutine.flow;

/** What carries values from one flow stage to the next. */
public interface FlowRelay {
}
