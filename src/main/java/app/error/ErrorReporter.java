/*
 * Logs at error level with the throwable attached; a null message is logged as the text "null".
 */
package app.error;

import app.permission.Logger;

/**
 * Reports a failure that has no caller left to answer: it goes to the log.
 */
public final class ErrorReporter {
    public static void report(Throwable error) {
        Logger.error("ErrorReporter", String.valueOf(error.getMessage()), error);
    }
}
