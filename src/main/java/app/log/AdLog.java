/*
 * Every method writes at debug level; the one-argument forms use the fixed tag AdLog.
 */
package app.log;

import android.util.Log;

/** The ad adapters' debug log. */
public abstract class AdLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d("AdLog", msg);
    }

    public static void log(String msg) {
        Log.d("AdLog", msg);
    }
}
