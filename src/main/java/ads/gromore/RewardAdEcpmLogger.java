/*
 * Used by both the load and show paths: logBestEcpm records which mediated network served a reward
 * ad, and downloadConfirmListener is the single DownloadConfirmHandler that attachDownloadConfirm
 * installs on each compliant ad.
 */
package ads.gromore;

import confirm.DownloadConfirmHandler;
import app.permission.Logger;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * 记录激励广告当前 ADN 信息，并持有自定义的下载确认监听。
 */
public abstract class RewardAdEcpmLogger {
    public static final DownloadConfirmHandler downloadConfirmListener =
            new DownloadConfirmHandler(2);

    /**
     * 从 TTRewardVideoAd 的 MediationManager 读取 ecpm 信息并输出日志
     */
    public static void logBestEcpm(TTRewardVideoAd ad, String scene) {
        // Any Throwable from the mediation calls is caught and logged as a warning, so logging
        // never breaks loading or showing.
        try {
            String sdkName = "";
            String customSdkName = "";
            String slotId = "";

            MediationBaseManager mM = ad.getMediationManager();
            // Without a mediation manager nothing is logged at all.
            if (mM == null) return;

            // Prefers the best ECPM entry and falls back to the shown one; if both are null, all
            // three fields are logged as empty strings.
            MediationAdEcpmInfo mPInfo = mM.getBestEcpm();
            if (mPInfo == null) {
                mPInfo = mM.getShowEcpm();
            }
            if (mPInfo != null) {
                sdkName = mPInfo.getSdkName();
            }
            // Each field is normalized to an empty string when absent, so the log line never
            // prints "null".
            if (sdkName == null) {
                sdkName = "";
            }
            if (mPInfo != null) {
                customSdkName = mPInfo.getCustomSdkName();
            }
            if (customSdkName == null) {
                customSdkName = "";
            }
            if (mPInfo != null) {
                slotId = mPInfo.getSlotId();
            }
            if (slotId == null) {
                slotId = "";
            }
            Logger.info(
                    "GdtDownloadConfirm",
                    "激励广告 ADN[" + scene + "] sdkName=" + sdkName
                            + " customSdkName=" + customSdkName
                            + " slotId=" + slotId
            );
        } catch (Throwable t) {
            Logger.warn(
                    "GdtDownloadConfirm",
                    "读取激励 ADN 信息失败: " + t.getMessage()
            );
        }
    }
}
