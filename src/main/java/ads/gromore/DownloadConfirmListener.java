/*
 * Dialog click listener that forwards to a DownloadConfirmCallBack: mode 0 calls onConfirm and any
 * other mode calls onCancel. The index of the pressed button is ignored, and a null callback makes
 * every click do nothing.
 */
package ads.gromore;

import android.content.DialogInterface;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

public final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DownloadConfirmCallBack callback;

    public DownloadConfirmListener(DownloadConfirmCallBack callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                if (callback != null) {
                    callback.onConfirm();
                    return;
                }
                return;
            default:
                if (callback != null) {
                    callback.onCancel();
                    return;
                }
                return;
        }
    }
}
