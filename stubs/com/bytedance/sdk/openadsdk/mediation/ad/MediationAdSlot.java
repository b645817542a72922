// Stand-in for the GroMore mediation request extras: holds the extra objects given to the builder.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

public final class MediationAdSlot {
    public final Map<String, Object> extraObjects = new HashMap<>();

    public static final class Builder {
        private final MediationAdSlot s = new MediationAdSlot();

        public Builder setExtraObject(String key, Object value) { s.extraObjects.put(key, value); return this; }
        public MediationAdSlot build() { return s; }
    }
}
