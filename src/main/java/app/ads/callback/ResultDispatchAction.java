/*
 * Function1 whose behaviour depends on kind. Kind 0 takes a Boolean and passes it, together with
 * the payload MethodChannel.Result, to MainActivity.invokeCallbackSafely. Any other kind takes a
 * CallResult and settles the payload JsPromptResult for the WebBridge receiver. Kind 0 returns
 * Unit and the other kinds return null.
 */
package app.ads.callback;

import android.webkit.JsPromptResult;

import app.error.ErrorReporter;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.web.CallResult;
import app.web.WebBridge;

import com.valriria.quitapp.MainActivity;

import java.util.Objects;

public final class ResultDispatchAction implements Function1 {
    public final int kind;
    public final Object receiver;
    public final Object payload;

    public ResultDispatchAction(Object receiver, int kind, Object payload) {
        this.kind = kind;
        this.receiver = receiver;
        this.payload = payload;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Object obj2 = this.payload;
        Object obj3 = this.receiver;
        switch (this.kind) {
            case 0:
                Boolean bool = (Boolean) obj;
                // getClass throws NullPointerException on a null argument, before the activity is
                // called.
                bool.getClass();
                MethodChannel.Result channelResult = (MethodChannel.Result) obj2;
                ((MainActivity) obj3).invokeCallbackSafely(channelResult, bool);
                return Unit.INSTANCE;
            default:
                CallResult callResult = (CallResult) obj;
                WebBridge webBridge = (WebBridge) obj3;
                // getClass makes a null receiver throw before the result is read.
                webBridge.getClass();
                // A failure is reported and cancels the prompt; requireNonNull throws if failed is
                // set without an error.
                if (callResult.failed) {
                    ErrorReporter errorReporter = webBridge.owner.errorReporter;
                    Throwable th = callResult.error;
                    Objects.requireNonNull(th);
                    errorReporter.getClass();
                    ErrorReporter.report(th);
                    ((JsPromptResult) obj2).cancel();
                } else {
                    // A successful but null value cancels the prompt instead of confirming it; any
                    // non-null string, including an empty one, confirms it.
                    String str = (String) callResult.value;
                    JsPromptResult jsPromptResult = (JsPromptResult) obj2;
                    if (str != null) {
                        jsPromptResult.confirm(str);
                    } else {
                        jsPromptResult.cancel();
                    }
                }
                return null;
        }
    }
}
