// Stand-in for the Umeng analytics SDK's configuration entry: keeps what the app hands it.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    /** Whether the SDK logs for debugging; nothing here turns it on. */
    public static boolean umDebugLog = false;
    public static Context context;
    public static String appKey;
    public static String channel;
    /** The user's answer to the privacy policy; null until submitted. */
    public static Boolean policyGranted;

    private UMConfigure() {
    }

    public static void preInit(Context ctx, String key, String channelName) {
        context = ctx.getApplicationContext();
        appKey = key;
        channel = channelName;
    }

    public static void submitPolicyGrantResult(Context ctx, boolean granted) {
        context = ctx.getApplicationContext();
        policyGranted = granted;
    }
}
