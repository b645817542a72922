/*
 * Resumes one paused download: it gets the Downloader instance for the owner's activity and tells
 * it to resume the task whose id comes from the owner's info.
 */
package app.ads;

import app.download.dialog.DeleteTaskClickListener;

import com.byazt.yk.Downloader;

/**
 * Kind 2: the task that was switched to Wi-Fi only and paused starts again under its new rule.
 */
public final class ResumeDownloadTask implements Runnable {
    public final int kind;
    public final DeleteTaskClickListener owner;

    public ResumeDownloadTask(int kind, DeleteTaskClickListener owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        Downloader.getInstance(owner.activity).resume(owner.info.getId());
    }
}
