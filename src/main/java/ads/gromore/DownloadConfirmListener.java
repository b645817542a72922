package ads.gromore;

import android.content.DialogInterface;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

public final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DownloadConfirmCallBack callback;

    public DownloadConfirmListener(DownloadConfirmCallBack downloadConfirmCallBack, int i) {
        this.mode = i;
        this.callback = downloadConfirmCallBack;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        DownloadConfirmCallBack downloadConfirmCallBack = this.callback;
        // Mode 0 confirms and any other mode cancels; with a null callback the click does nothing.
        // The clicked button index is ignored.
        switch (i2) {
            case 0:
                if (downloadConfirmCallBack != null) {
                    downloadConfirmCallBack.onConfirm();
                    return;
                }
                return;
            default:
                if (downloadConfirmCallBack != null) {
                    downloadConfirmCallBack.onCancel();
                    return;
                }
                return;
        }
    }
}
