/*
 * Deletes APK download tasks left by ads and empties leftover files in an ad SDK cache folder, in
 * two separate passes. cleanUncompletedApks gets tasks from collectApkTasks, which merges four
 * Downloader lists by task id and keeps only APK-like entries, then passes each to
 * deleteDownloadTask. That method cancels the task, clears its data and deletes its files.
 * cleanQqDownloadCache does not use the Downloader; it deletes plain files under com_qq_e_download
 * in the external and internal cache directories. ApkCleanupTask task 0 runs both passes in that
 * order, then resets the shared running flag.
 */
package ads.gromore;

import android.content.Context;

import app.permission.Logger;
import app.sequence.LambdaGroup;

import com.byazt.fu.DownloadInfo;
import com.byazt.yk.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public abstract class ApkCleaner {
    /**
     * Used as subfolder names under com_qq_e_download, not as MIME strings; each named folder is
     * emptied of plain files.
     */
    public static final List cleanableMimeTypes = ArraysKt.asList(new String[]{"apk", "video"});
    /**
     * Nothing here sets this flag; ApkCleanupTask task 0 sets it back to false in a finally block,
     * whether the passes succeed or throw.
     */
    public static final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * A single worker built by DaemonThreadFactory, so submitted jobs run one after another and
     * never keep the process alive.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new DaemonThreadFactory());

    /**
     * A task counts as cleaned when deleteDownloadTask returns true, and only a nonzero count is
     * logged. Every Throwable is caught and logged with its message, including a null Downloader
     * failing checkNotNull, so callers never see an exception.
     */
    public static void cleanUncompletedApks(Context context) {
        try {
            Downloader downloader = Downloader.getInstance(context);
            Intrinsics.checkNotNull(downloader);
            Iterator it = collectApkTasks(downloader).iterator();
            int cleaned = 0;
            while (it.hasNext()) {
                if (deleteDownloadTask(downloader, (DownloadInfo) it.next())) {
                    cleaned++;
                }
            }
            if (cleaned > 0) {
                Logger.i("AdDownloadApkCleaner", "\u5df2\u6e05\u7406\u672a\u5b89\u88c5\u5e7f\u544a APK tasks=" + cleaned);
            }
        } catch (Throwable th) {
            Logger.e("AdDownloadApkCleaner", "\u6e05\u7406\u5e7f\u544a APK \u5931\u8d25: " + th.getMessage());
        }
    }

    /**
     * Counts only files whose delete succeeded and adds their sizes. For example, two 100-byte
     * files in the external cache's apk folder and one 50-byte file in the internal cache's video
     * folder give files=3 bytes=250. Subfolders are not entered, and unlike cleanUncompletedApks
     * nothing here catches a failure from the directory calls.
     */
    public static void cleanQqDownloadCache(Context context) {
        int files = 0;
        long bytes = 0;
        // filterNotNull drops a missing cache directory, so with no external storage only the
        // internal cache is scanned; the external one goes first.
        for (File file : (ArrayList<File>) ArraysKt.filterNotNull(new File[]{context.getExternalCacheDir(), context.getCacheDir()})) {
            File file2 = new File(file, "com_qq_e_download");
            if (file2.isDirectory()) {
                for (String str : (List<String>) cleanableMimeTypes) {
                    File file3 = new File(file2, str);
                    // Stays (0, 0) when the folder is absent or listFiles returns null, so that
                    // folder adds nothing to the totals.
                    Pair pair = new Pair(0, 0L);
                    if (file3.isDirectory()) {
                        File[] listFiles = file3.listFiles();
                        if (listFiles != null) {
                            long j2 = 0L;
                            int i2 = 0;
                            for (File file4 : listFiles) {
                                if (file4.isFile()) {
                                    long size = file4.length();
                                    // The length is read before deletion, because a deleted file
                                    // reports 0; coerceAtLeast clamps any negative value to 0.
                                    long coerceAtLeast = RangesKt.coerceAtLeast(size, 0L);
                                    try {
                                        // isFile is checked again right before deleting; a delete
                                        // that returns false or throws leaves both counts
                                        // unchanged.
                                        if (file4.isFile() && file4.delete()) {
                                            i2++;
                                            j2 += coerceAtLeast;
                                        }
                                    } catch (Throwable unused) {
                                    }
                                }
                            }
                            pair = new Pair(Integer.valueOf(i2), Long.valueOf(j2));
                        }
                    }
                    files += ((Number) pair.getFirst()).intValue();
                    bytes += ((Number) pair.getSecond()).longValue();
                }
            }
        }
        if (files > 0) {
            Logger.i("AdDownloadApkCleaner", "\u5df2\u6e05\u7406\u4f18\u91cf\u6c47\u4e0b\u8f7d\u6b8b\u7559 files=" + files + " bytes=" + bytes);
        }
    }

    /**
     * Returns false without touching anything when id is 0 or less. The package name comes from
     * packageName, else filePackageName, with blank treated as missing, and is only logged. Cancel
     * and clear are each tried on their own, so one failing does not skip the other. The result is
     * true when either call returned without throwing or when at least one file was deleted.
     */
    public static boolean deleteDownloadTask(Downloader downloader, DownloadInfo downloadInfo) {
        int id = downloadInfo.id;
        if (id <= 0) {
            return false;
        }
        String packageName = downloadInfo.packageName;
        if (packageName == null || StringsKt.isBlank(packageName)) {
            packageName = null;
        }
        if (packageName == null) {
            packageName = downloadInfo.filePackageName;
            if (packageName == null || StringsKt.isBlank(packageName)) {
                packageName = null;
            }
        }
        String targetFilePath = downloadInfo.getTargetFilePath();
        if (targetFilePath == null || StringsKt.isBlank(targetFilePath)) {
            targetFilePath = null;
        }
        String str2 = downloadInfo.savePath;
        String absolutePath = null;
        if (str2 != null && !StringsKt.isBlank(str2)) {
            String str3 = downloadInfo.name;
            if (str3 == null || StringsKt.isBlank(str3)) {
                str3 = null;
            }
            absolutePath = str3 != null ? new File(str2, str3).getAbsolutePath() : null;
        }
        String tempFilePath = downloadInfo.getTempFilePath();
        // Up to three paths: the target path, savePath joined with name (only when both are
        // nonblank), and the temp path. Nulls are dropped and distinct removes repeats, so when
        // the target path equals savePath/name that file is tried only once.
        List distinct = CollectionsKt.distinct(ArraysKt.filterNotNull(new String[]{targetFilePath, absolutePath, (tempFilePath == null || StringsKt.isBlank(tempFilePath)) ? null : tempFilePath}));
        boolean taskCleared = false;
        try {
            // The true argument is passed to both cancel and clearDownloadData.
            downloader.cancel(id, true);
            taskCleared = true;
        } catch (Throwable th) {
            Logger.e("AdDownloadApkCleaner", "\u53d6\u6d88\u4efb\u52a1\u5931\u8d25 id=" + id + ": " + th.getMessage());
        }
        try {
            downloader.clearDownloadData(id, true);
            taskCleared = true;
        } catch (Throwable th2) {
            Logger.e("AdDownloadApkCleaner", "\u6e05\u9664\u4efb\u52a1\u6570\u636e\u5931\u8d25 id=" + id + ": " + th2.getMessage());
        }
        Iterator it = distinct.iterator();
        boolean deletedFile = false;
        while (it.hasNext()) {
            File file = new File((String) it.next());
            try {
                // Only regular files are deleted; a failed or throwing delete leaves deletedFile unchanged.
                if (file.isFile() && file.delete()) {
                    deletedFile = true;
                }
            } catch (Throwable unused) {
            }
        }
        Logger.e("AdDownloadApkCleaner", "\u6e05\u7406\u4e0b\u8f7d\u4efb\u52a1 id=" + id + " pkg=" + packageName + " deletedFile=" + deletedFile + " status=" + downloadInfo.status);
        // True even when no file existed, as long as cancel or clearDownloadData ran without
        // throwing.
        return taskCleared || deletedFile;
    }

    /**
     * Order matters, because collectApkInfos keeps the first entry seen for an id. If id 7 appears
     * in the full list and again in the failed list, the result holds the object from the full
     * list, and the LinkedHashMap keeps first-seen order.
     */
    public static List collectApkTasks(Downloader downloader) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        collectApkInfos(linkedHashMap, downloader.getAllDownloadInfo());
        // These three lists are filtered by the APK MIME type; getAllDownloadInfo above is not, so
        // collectApkInfos filters its entries itself.
        collectApkInfos(linkedHashMap, downloader.getSuccessedDownloadInfosWithMimeType("application/vnd.android.package-archive"));
        collectApkInfos(linkedHashMap, downloader.getFailedDownloadInfosWithMimeType("application/vnd.android.package-archive"));
        collectApkInfos(linkedHashMap, downloader.getUnCompletedDownloadInfosWithMimeType("application/vnd.android.package-archive"));
        Collection values = linkedHashMap.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        return CollectionsKt.toList(values);
    }

    /**
     * A null list is ignored, and elements that are not DownloadInfo are skipped. Entries whose
     * mimeType is not the APK type are kept only when name, target path or temp path, after the
     * LambdaGroup(0) filter, ends in .apk; case is ignored, so "Game.APK" matches.
     */
    public static final void collectApkInfos(LinkedHashMap linkedHashMap, List list) {
        DownloadInfo downloadInfo;
        DownloadInfo downloadInfo2;
        if (list != null) {
            for (Object obj : list) {
                if (obj instanceof DownloadInfo) {
                    downloadInfo = (DownloadInfo) obj;
                } else {
                    downloadInfo = null;
                }
                if (downloadInfo != null) {
                    // Entries without the APK mime type only count when one of their paths ends with ".apk".
                    if (!Intrinsics.areEqual(downloadInfo.mimeType, "application/vnd.android.package-archive")) {
                        Iterator it = SequencesKt.filter(ArraysKt.asSequence(new String[]{downloadInfo.name, downloadInfo.getTargetFilePath(), downloadInfo.getTempFilePath()}), new LambdaGroup(0)).iterator();
                        while (true) {
                            if (it.hasNext()) {
                                // Locale.ROOT keeps the lowercasing the same on every device
                                // locale.
                                String lowerCase = ((String) it.next()).toLowerCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                                if (lowerCase.endsWith(".apk")) {
                                    downloadInfo2 = downloadInfo;
                                    break;
                                }
                            } else {
                                downloadInfo2 = null;
                                break;
                            }
                        }
                        if (downloadInfo2 == null) {
                            continue;
                        }
                    }
                    // putIfAbsent keeps the first entry for an id; a later list's duplicate does
                    // not replace it.
                    linkedHashMap.putIfAbsent(downloadInfo.id, downloadInfo);
                }
            }
        }
    }
}
