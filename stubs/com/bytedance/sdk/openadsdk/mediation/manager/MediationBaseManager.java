// Stand-in for the GroMore mediation manager of a loaded ad: the best and the shown ecpm entries.
package com.bytedance.sdk.openadsdk.mediation.manager;

public final class MediationBaseManager {
    public final MediationAdEcpmInfo bestEcpm, showEcpm;

    public MediationBaseManager(MediationAdEcpmInfo bestEcpm, MediationAdEcpmInfo showEcpm) {
        this.bestEcpm = bestEcpm;
        this.showEcpm = showEcpm;
    }

    public MediationAdEcpmInfo getBestEcpm() { return bestEcpm; }

    public MediationAdEcpmInfo getShowEcpm() { return showEcpm; }
}
