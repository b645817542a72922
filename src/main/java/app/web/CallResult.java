/*
 * An immutable result holder: EventReply fills it either with failed and an error, or with a value
 * and no error.
 */
package app.web;

/** The outcome of a call to the Dart side: its value, or the error it failed with. */
public final class CallResult {
    public final boolean failed;
    public final Throwable error;
    public final Object value;

    public CallResult(boolean failed, Throwable error, Object value) {
        this.failed = failed;
        this.error = error;
        this.value = value;
    }
}
