package app.coroutine.flow;

import app.coroutine.ContinuationBase;
import app.coroutine.intrinsics.CoroutineSingletons;
import app.coroutine.job.CoroutineJob;

public final class FlowStageContinuation extends ContinuationBase {
    public FlowStage flow;
    public Emitter collector;
    public FlowRelay relay;
    public CoroutineJob job;
    public Object pendingResult;
    public Object result;
    public int stateBits;
    public final FlowStage owner;

    public FlowStageContinuation(FlowStage flowStage, ContinuationBase continuationBase) {
        super(continuationBase);
        this.owner = flowStage;
    }

    @Override // app.coroutine.ContinuationBase
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        // The value transform returns is dropped; this always reports COROUTINE_SUSPENDED after
        // setting the sign bit of stateBits.
        this.owner.transform(null, this);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
