// Stand-in for the Pangle/GroMore SDK ad request: holds what the builder is given.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public final class AdSlot {
    public String codeId;
    public int orientation;
    public MediationAdSlot mediationAdSlot;

    public static final class Builder {
        private final AdSlot s = new AdSlot();

        public Builder setCodeId(String v) { s.codeId = v; return this; }
        public Builder setOrientation(int v) { s.orientation = v; return this; }
        public Builder setMediationAdSlot(MediationAdSlot v) { s.mediationAdSlot = v; return this; }
        public AdSlot build() { return s; }
    }
}
