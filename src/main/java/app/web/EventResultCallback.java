/*
 * Receives the CallResult an EventReply produces and hands a failure's error to ErrorReporter. A
 * success is ignored, and Unit is returned because Function1 requires a result.
 */
package app.web;

import app.error.ErrorReporter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Takes the outcome of a forwarded WebView event (kind names the event); a failure is reported. */
public final class EventResultCallback implements Function1 {
    public final int kind;

    public EventResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object result) {
        if (((CallResult) result).failed) ErrorReporter.report(((CallResult) result).error);
        return Unit.INSTANCE;
    }
}
