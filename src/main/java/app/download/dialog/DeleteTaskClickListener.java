/*
 * Click handler for the dialogs of DownloadTaskDeleteActivity, branching on kind; every branch
 * finishes the activity before returning. For kind 0 a checked state calls a with the task and
 * option before finishing, and an unchecked state only finishes. The button index passed to
 * onClick is ignored.
 */
package app.download.dialog;

import app.ads.ResumeDownloadTask;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.byazt.fu.DownloadInfo;
import com.byazt.yk.Downloader;
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;

public final class DeleteTaskClickListener implements DialogInterface.OnClickListener {
    public final DownloadTaskDeleteActivity activity;
    public final boolean checked;
    public final DownloadInfo info;
    public final int option;
    public final int kind;

    public DeleteTaskClickListener(DownloadTaskDeleteActivity activity, boolean checked, DownloadInfo info, int option, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.checked = checked;
        this.info = info;
        this.option = option;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only 0 selects the first branch; every other value takes the Wi-Fi and pause path below.
        int i2 = this.kind;
        if (i2 == 0) {
            DownloadTaskDeleteActivity downloadTaskDeleteActivity = this.activity;
            if (this.checked) {
                DownloadTaskDeleteActivity.a(downloadTaskDeleteActivity, this.info, this.option);
            }
            downloadTaskDeleteActivity.finish();
            return;
        }
        DownloadInfo downloadInfo = this.info;
        boolean z = this.checked;
        DownloadTaskDeleteActivity downloadTaskDeleteActivity = this.activity;
        // Other kinds: when checked, set the task to Wi-Fi only, pause it and post
        // ResumeDownloadTask after 100 ms; otherwise call a. The activity is finished either way,
        // before the posted runnable runs.
        if (z) {
            downloadInfo.setOnlyWifi(true);
            // The Downloader is looked up from the activity when the click happens, and the task
            // is paused by its id.
            Downloader.getInstance(downloadTaskDeleteActivity).pause(downloadInfo.getId());
            new Handler(Looper.getMainLooper()).postDelayed(new ResumeDownloadTask(2, this), 100L);
        } else {
            DownloadTaskDeleteActivity.a(downloadTaskDeleteActivity, downloadInfo, this.option);
        }
        downloadTaskDeleteActivity.finish();
    }
}
