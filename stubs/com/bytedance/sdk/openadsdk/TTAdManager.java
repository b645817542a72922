// Stand-in for the Pangle/GroMore SDK ad manager: makes a loader bound to the given context.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
