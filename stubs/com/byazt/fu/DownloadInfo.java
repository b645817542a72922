// Stand-in for Pangle's download task record: id, names, paths, mime type, status, Wi-Fi rule.
package com.byazt.fu;

import java.io.File;

public class DownloadInfo {
    public static final int PENDING = 0, RUNNING = 1, PAUSED = 2, SUCCEEDED = 3, FAILED = 4, CANCELED = 5;
    public int id;
    public String name;
    public String savePath;
    public String mimeType;
    public String packageName;
    public String filePackageName;
    public int status = PENDING;
    public boolean onlyWifi;

    public DownloadInfo(int id, String name, String savePath, String mimeType, String packageName) {
        this.id = id;
        this.name = name;
        this.savePath = savePath;
        this.mimeType = mimeType;
        this.packageName = packageName;
    }

    public int getId() { return id; }

    public void setOnlyWifi(boolean onlyWifi) { this.onlyWifi = onlyWifi; }

    /** The finished file: savePath/name, or null without both. */
    public String getTargetFilePath() {
        return savePath == null || name == null ? null : new File(savePath, name).getAbsolutePath();
    }

    /** The partial file beside it while the download runs. */
    public String getTempFilePath() {
        return savePath == null || name == null ? null : new File(savePath, name + ".tmp").getAbsolutePath();
    }
}
