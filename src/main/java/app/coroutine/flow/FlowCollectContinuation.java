package app.coroutine.flow;

import app.coroutine.ContinuationBase;
import app.coroutine.channel.ChannelCursor;
import app.coroutine.channel.FlowChannel;
import app.coroutine.core.Continuation;

public final class FlowCollectContinuation extends ContinuationBase {
    public FlowChannel channel;
    public Emitter collector;
    public Object result;
    public ChannelCursor cursor;
    public int stateBits;
    public boolean started;

    public FlowCollectContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override // app.coroutine.ContinuationBase
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit, then re-enters emitAll with null, null and false; everything it needs
        // must already sit in these fields.
        this.stateBits |= Integer.MIN_VALUE;
        return FlowKt.emitAll(null, null, false, this);
    }
}
