// Stand-in for Pangle's delete-task activity: a plain activity whose a() deletes the task.
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;

import com.byazt.fu.DownloadInfo;
import com.byazt.yk.Downloader;

public class DownloadTaskDeleteActivity extends Activity {
    /** Stops the task and removes it with its files; option is the dialog's button (unused). */
    public static void a(DownloadTaskDeleteActivity activity, DownloadInfo info, int option) {
        Downloader downloader = Downloader.getInstance(activity);
        downloader.cancel(info.getId(), true);
        downloader.clearDownloadData(info.getId(), true);
    }
}
