/*
 * Forwards a channel into a collector as a hand-written suspending loop whose progress is kept in
 * a FlowCollectContinuation.
 */
package app.coroutine.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.channels.ReceiveChannel;

public abstract class FlowKt {
    /**
     * Emits each element of the channel to the collector, returning COROUTINE_SUSPENDED where the
     * channel or the collector suspends; with consume the channel is cancelled at the end. Called
     * again with null arguments by its continuation, it carries on from the state kept there.
     */
    public static Object emitAll(Emitter collector, ReceiveChannel channel, boolean consume, Continuation continuation) {
        // Only its own continuation re-enters with the sign bit set; any other is the caller's.
        FlowCollectContinuation state = continuation instanceof FlowCollectContinuation
                && (((FlowCollectContinuation) continuation).stateBits & Integer.MIN_VALUE) != 0
                ? (FlowCollectContinuation) continuation : new FlowCollectContinuation(continuation);
        // Clearing the sign bit leaves only the consume flag in bit 0, so the cancel check reads
        // back the value stored on the first call.
        state.stateBits &= Integer.MAX_VALUE;
        // On a resume started is already true and the null arguments are ignored; the collector,
        // channel and iterator kept in state are used instead.
        if (!state.started) {
            state.started = true;
            state.collector = collector;
            state.channel = channel;
            state.cursor = channel.iterator();
            state.stateBits = consume ? 1 : 0;
        }
        while (true) {
            // state is the continuation passed to both hasNext and the collector, so whichever one
            // suspends later resumes through it.
            Object hasNext = state.cursor.hasNext(state);
            if (hasNext == CoroutineSingletons.COROUTINE_SUSPENDED) return hasNext;
            if (!(Boolean) hasNext) break;
            Object emitted = state.collector.resume(state.cursor.next(), state);
            if (emitted == CoroutineSingletons.COROUTINE_SUSPENDED) return emitted;
        }
        // Cancelling happens only after hasNext returns false, so a suspended return never reaches
        // it.
        if ((state.stateBits & 1) != 0) state.channel.cancel(null);
        return Unit.INSTANCE;
    }
}
