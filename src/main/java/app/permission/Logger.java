/*
 * Thin wrappers over android.util.Log at info, debug, warning and error levels, plus once-per-key
 * variants backed by the shared dedupeKeys set.
 */
package app.permission;

import android.util.Log;

import java.util.LinkedHashSet;

/**
 * The app's log: every message goes to android.util.Log under its tag. logOnce and warnOnce
 * write a message once per key until the keys are cleared (syncRules clears them).
 */
public final class Logger {
    /**
     * Grows by one entry per new key and is shared by logOnce and warnOnce, so a key first used by
     * logOnce also silences warnOnce for that key.
     */
    public static final LinkedHashSet<String> dedupeKeys = new LinkedHashSet<>();

    private Logger() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logOnce(String key, String tag, String message) {
        if (firstTime(key)) Log.i(tag, message);
    }

    public static void warnOnce(String key, String tag, String message) {
        if (firstTime(key)) Log.w(tag, message);
    }

    private static boolean firstTime(String key) {
        // Locking the set makes two threads racing on one key agree that exactly one of them logs,
        // since add returns true only for a key not yet present.
        synchronized (dedupeKeys) {
            return dedupeKeys.add(key);
        }
    }
}
