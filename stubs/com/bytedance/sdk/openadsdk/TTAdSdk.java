// Stand-in for the Pangle/GroMore SDK entry: init keeps the context and config, start answers from the app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    /** Test-only switch (nothing in the app sets it): NORMAL, INIT_FAILS, LOAD_FAILS, LOAD_SILENT (a load never answers). */
    public static final int NORMAL = 0, INIT_FAILS = 1, LOAD_FAILS = 2, LOAD_SILENT = 3;
    public static volatile int testMode = NORMAL;
    public static Context context;
    public static TTAdConfig config;
    private static final TTAdManager manager = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context ctx, TTAdConfig cfg) {
        context = ctx;
        config = cfg;
    }

    public static void start(Callback callback) {
        String appId = config == null ? null : config.appId;
        if (appId == null || appId.trim().isEmpty()) callback.fail(4000, "app id is blank");
        else if (testMode == INIT_FAILS) callback.fail(4001, "init failed");
        else callback.success();
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
