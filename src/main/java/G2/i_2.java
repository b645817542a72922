package G2;

import app.error.ErrorReporter;
import app.web.CallResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Takes the outcome of a forwarded WebView event (kind names the event); a failure is reported. */
public final class i_2 implements Function1 {
    public final int kind;

    public i_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object result) {
        if (((CallResult) result).failed) ErrorReporter.report(((CallResult) result).error);
        return Unit.INSTANCE;
    }
}
