// Stand-in for Tencent GDT global settings: keeps the privacy switches the app sets.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public final class GlobalSetting {
    public static volatile boolean enableCollectAppInstallStatus = true;
    public static volatile Map<String, Boolean> convOptimizeInfo;

    public static void setEnableCollectAppInstallStatus(boolean enable) { enableCollectAppInstallStatus = enable; }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) { convOptimizeInfo = info; }
}
