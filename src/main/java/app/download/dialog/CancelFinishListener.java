/*
 * Finishes the given DownloadTaskDeleteActivity when its dialog is cancelled, for example by the
 * back key, so a dismissed dialog also closes the activity.
 */
package app.download.dialog;

import android.content.DialogInterface;

import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;

public final class CancelFinishListener implements DialogInterface.OnCancelListener {
    public final DownloadTaskDeleteActivity activity;

    public CancelFinishListener(DownloadTaskDeleteActivity downloadTaskDeleteActivity) {
        this.activity = downloadTaskDeleteActivity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
