// Stand-in for a GroMore mediation ecpm entry: which network and slot served the ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public final class MediationAdEcpmInfo {
    public final String sdkName, customSdkName, slotId;

    public MediationAdEcpmInfo(String sdkName, String customSdkName, String slotId) {
        this.sdkName = sdkName;
        this.customSdkName = customSdkName;
        this.slotId = slotId;
    }

    public String getSdkName() { return sdkName; }

    public String getCustomSdkName() { return customSdkName; }

    public String getSlotId() { return slotId; }
}
