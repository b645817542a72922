/*
 * Holds the state of a suspended FlowKt.emitAll call between suspensions: the channel, collector,
 * iterator and started flag. On resume, invokeSuspend stores the result, sets the top bit of
 * stateBits, and calls emitAll again with null arguments and this object as the continuation.
 */
package app.coroutine.flow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlin.coroutines.Continuation;

public final class FlowCollectContinuation extends ContinuationImpl {
    public ReceiveChannel channel;
    public Emitter collector;
    public Object result;
    public ChannelIterator cursor;
    public int stateBits;
    public boolean started;

    public FlowCollectContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return FlowKt.emitAll(null, null, false, this);
    }
}
