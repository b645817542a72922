// Stand-in for the Pangle/GroMore SDK privacy controller: the app overrides what it allows.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public abstract class TTCustomController {
    public boolean alist() { return true; }

    public boolean isCanUseMessage() { return true; }

    public Map<String, Object> userPrivacyConfig() { return null; }
}
