/*
 * Continuation for SuspendFunction.invoke that keeps its FlowCollector across suspension. On
 * resume it stores the result, sets the top bit of stateBits, and returns whatever
 * owner.invoke(null, this) returns.
 */
package app.coroutine.flow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;
import app.coroutine.collect.SuspendFunction;

public final class SuspendCollectContinuation extends ContinuationImpl {
    public FlowCollector collector;
    public final SuspendFunction owner;
    public Object result;
    public int stateBits;

    public SuspendCollectContinuation(SuspendFunction suspendFunction, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.owner = suspendFunction;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.invoke(null, this);
    }
}
