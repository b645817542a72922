// Stand-in for the Umeng SDK's log helper: makeUrl gives the link text put in a log line.
package com.umeng.commonsdk.debug;

public final class UMLogUtils {
    private UMLogUtils() {
    }

    public static String makeUrl(String url) {
        return "[" + url + "]";
    }
}
