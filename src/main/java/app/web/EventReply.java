/*
 * Turns each reply from the Dart side into one CallResult and passes it to the callback from
 * whichever branch matches.
 */
package app.web;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The Dart side's answer to a forwarded WebView event (kind names the event): no answer is a lost
 * connection, a list of two or more is an error (code, message), else success.
 */
public final class EventReply implements BasicMessageChannel.Reply<Object> {
    public final int kind;
    public final Function1 callback;

    public EventReply(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void reply(Object reply) {
        // A null reply also counts as no answer, since instanceof is false for null.
        List<?> list = reply instanceof List ? (List<?>) reply : null;
        if (list == null) {
            callback.invoke(new CallResult(true, new IllegalStateException("No answer to WebView event " + kind), null));
        } else if (list.size() > 1) {
            // Only the first two elements are used, so a reply ["c", "m", x] fails with the
            // message "c: m".
            callback.invoke(new CallResult(true, new IllegalStateException(list.get(0) + ": " + list.get(1)), null));
        } else {
            // An empty list succeeds with a null value.
            callback.invoke(new CallResult(false, null, list.isEmpty() ? null : list.get(0)));
        }
    }
}
