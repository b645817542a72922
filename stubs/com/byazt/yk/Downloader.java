// Stand-in for Pangle's downloader: an in-memory registry of download tasks whose files lie on
// disk; cancel and clear delete those files.
package com.byazt.yk;

import android.content.Context;

import com.byazt.fu.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Downloader {
    private static Downloader instance;
    private final Map<Integer, DownloadInfo> tasks = new LinkedHashMap<>();

    public static synchronized Downloader getInstance(Context context) {
        if (instance == null) instance = new Downloader();
        return instance;
    }

    public synchronized void add(DownloadInfo info) { tasks.put(info.id, info); }

    public synchronized DownloadInfo get(int id) { return tasks.get(id); }

    public synchronized List<DownloadInfo> getAllDownloadInfo() { return new ArrayList<>(tasks.values()); }

    public List<DownloadInfo> getSuccessedDownloadInfosWithMimeType(String mimeType) {
        return filter(mimeType, DownloadInfo.SUCCEEDED);
    }

    public List<DownloadInfo> getFailedDownloadInfosWithMimeType(String mimeType) {
        return filter(mimeType, DownloadInfo.FAILED);
    }

    /** Pending, running and paused tasks. */
    public List<DownloadInfo> getUnCompletedDownloadInfosWithMimeType(String mimeType) {
        return filter(mimeType, -1);
    }

    private synchronized List<DownloadInfo> filter(String mimeType, int status) {
        List<DownloadInfo> out = new ArrayList<>();
        for (DownloadInfo info : tasks.values()) {
            boolean match = status >= 0 ? info.status == status : info.status <= DownloadInfo.PAUSED;
            if (match && mimeType.equals(info.mimeType)) out.add(info);
        }
        return out;
    }

    public synchronized void pause(int id) { setStatus(id, DownloadInfo.PAUSED); }

    public synchronized void resume(int id) { setStatus(id, DownloadInfo.RUNNING); }

    /** Stops the task; with deleteFile its partial file goes too. */
    public synchronized void cancel(int id, boolean deleteFile) {
        DownloadInfo info = tasks.get(id);
        if (info == null) return;
        if (info.status != DownloadInfo.SUCCEEDED) info.status = DownloadInfo.CANCELED;
        if (deleteFile) delete(info.getTempFilePath());
    }

    /** Forgets the task; with deleteFile its files go too. */
    public synchronized void clearDownloadData(int id, boolean deleteFile) {
        DownloadInfo info = tasks.remove(id);
        if (info != null && deleteFile) {
            delete(info.getTempFilePath());
            delete(info.getTargetFilePath());
        }
    }

    private void setStatus(int id, int status) {
        DownloadInfo info = tasks.get(id);
        if (info != null) info.status = status;
    }

    private static void delete(String path) {
        if (path != null) new File(path).delete();
    }
}
