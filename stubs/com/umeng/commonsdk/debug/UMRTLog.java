// Stand-in for the Umeng SDK's runtime log: errors go to android.util.Log.
package com.umeng.commonsdk.debug;

import android.util.Log;

public final class UMRTLog {
    private UMRTLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
