/*
 * Continuation for FlowStage.transform that keeps the flow, collector, relay, job and pending
 * result across suspensions. invokeSuspend stores the result, sets the top bit of stateBits, and
 * calls owner.transform(null, this). It always returns COROUTINE_SUSPENDED and ignores what
 * transform returns.
 */
package app.coroutine.flow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.Job;

public final class FlowStageContinuation extends ContinuationImpl {
    public FlowStage flow;
    public Emitter collector;
    public FlowRelay relay;
    public Job job;
    public Object pendingResult;
    public Object result;
    public int stateBits;
    public final FlowStage owner;

    public FlowStageContinuation(FlowStage flowStage, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.owner = flowStage;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        this.owner.transform(null, this);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
