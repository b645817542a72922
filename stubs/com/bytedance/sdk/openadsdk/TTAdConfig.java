// Stand-in for the Pangle/GroMore SDK config: holds what the builder is given.
package com.bytedance.sdk.openadsdk;

/**
 * Builder setters fill public fields; build returns the same object each time, not a copy.
 */
public final class TTAdConfig {
    public String appId;
    public boolean useMediation, allowShowNotify, debug;
    public int titleBarTheme;
    public int[] directDownloadNetworkType;
    public TTCustomController customController;

    public static final class Builder {
        private final TTAdConfig c = new TTAdConfig();

        public Builder appId(String v) { c.appId = v; return this; }
        public Builder useMediation(boolean v) { c.useMediation = v; return this; }
        public Builder customController(TTCustomController v) { c.customController = v; return this; }
        public Builder titleBarTheme(int v) { c.titleBarTheme = v; return this; }
        public Builder allowShowNotify(boolean v) { c.allowShowNotify = v; return this; }
        public Builder directDownloadNetworkType(int... v) { c.directDownloadNetworkType = v; return this; }
        public Builder debug(boolean v) { c.debug = v; return this; }
        public TTAdConfig build() { return c; }
    }
}
