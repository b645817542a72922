/*
 * Pre-initializes Umeng analytics at process start with an app key and the channel name QuitApp.
 */
package com.valriria.quitapp;

import kotlin.text.StringsKt;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

public final class ChinaQuitAppApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // preInit runs only when the key has non-whitespace text.
        if (!StringsKt.isBlank("YOUR_UMENG_APPKEY"))
            UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "QuitApp");
    }
}
