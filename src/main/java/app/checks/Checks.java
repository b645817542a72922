/*
 * Trims a throwable's stack trace in place and returns the same instance.
 */
package app.checks;

import java.util.Arrays;

public abstract class Checks {
    /** Drops the frames up to and including the last one of the named class. */
    public static <T extends Throwable> T trimStackTrace(T throwable, String className) {
        StackTraceElement[] trace = throwable.getStackTrace();
        // Stays -1 when no frame matches, so the whole trace is kept; frames [A, B, A, C] trimmed
        // at A leave only [C].
        int last = -1;
        for (int i = 0; i < trace.length; i++) {
            if (className.equals(trace[i].getClassName())) last = i;
        }
        throwable.setStackTrace(Arrays.copyOfRange(trace, last + 1, trace.length));
        return throwable;
    }
}
