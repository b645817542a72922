/*
 * Adapts Android's dialog cancel event to the ad SDK's download confirmation callback.
 */
package ads.gromore;

import android.content.DialogInterface;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

/**
 * 用户在弹窗点击"取消 / 返回"按钮时触发的回调
 * 直接转发给 SDK 提供的 callback.onCancel()
 */
public final class DownloadConfirmCancelListener implements DialogInterface.OnCancelListener {
    public final DownloadConfirmCallBack callback;

    public DownloadConfirmCancelListener(DownloadConfirmCallBack callback) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        // A null callback is allowed; cancelling the dialog then reports nothing to the SDK.
        if (callback != null) {
            callback.onCancel();
        }
    }
}
