/*
 * Runs one of four jobs. Task 0 runs both ApkCleaner passes and then always clears
 * ApkCleaner.running. Task 1 hands task 2 to a new one-thread pool and returns at once. Task 2
 * writes a profile through ProfileWriter. Any other id copies stored app locales into the platform
 * on API 33 and up, enables the metadata holder service, and then marks
 * CompatDelegate.localesSynced.
 */
package ads.gromore;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import app.compat.CompatDelegate;
import app.compat.CompatDelegateImpl;
import app.compat.LocaleApi24;
import app.compat.LocaleApi33;
import app.locale.LocaleListHolder;
import app.locale.PlatformLocaleList;
import app.profile.ProfileWriter;
import app.profile.WriteExecutor;
import app.storage.LocaleStorage;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs one of several background jobs, selected by taskId.
public final class ApkCleanupTask implements Runnable {
    public final int taskId;
    public final Context context;

    public ApkCleanupTask(Context context, int taskId) {
        this.taskId = taskId;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskId) {
            // cleanUncompletedApks catches its own errors but cleanQqDownloadCache does not, and
            // checkNotNull throws on a null context; the finally resets running in each of these
            // cases.
            case 0: {
                try {
                    Intrinsics.checkNotNull(context);
                    ApkCleaner.cleanUncompletedApks(context);
                    ApkCleaner.cleanQqDownloadCache(context);
                    return;
                } finally {
                    ApkCleaner.running.set(false);
                }
            }
            case 1:
                // The pool has no core threads and a zero keep-alive, so its single worker runs
                // task 2 and then ends, and the pool is never reused.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new ApkCleanupTask(context, 2));
                return;
            case 2: {
                ProfileWriter.writeProfile(context, new WriteExecutor(), ProfileWriter.defaultCallback, false);
                return;
            }
            default: {
                // Below API 33 nothing is synced, but localesSynced is still set to true.
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                    ComponentName className = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // Sync the stored app locales once, before enabling the metadata holder service.
                    if (context.getPackageManager().getComponentEnabledSetting(className) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        LocaleListHolder locales;
                        found: {
                            if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                                // Takes the first delegate that is still referenced and has a
                                // context, and asks that context for the locale service. If that
                                // service is null, the loop stops with EMPTY and does not try
                                // later delegates; an exhausted iterator also gives EMPTY.
                                Iterator iterator = CompatDelegate.activeDelegates.iterator();
                                while (true) {
                                    Object localeService;
                                    if (iterator.hasNext()) {
                                        CompatDelegate delegate = (CompatDelegate) ((WeakReference) iterator.next()).get();
                                        if (delegate == null) {
                                            continue;
                                        }
                                        Context delegateContext = ((CompatDelegateImpl) delegate).context;
                                        if (delegateContext == null) {
                                            continue;
                                        }
                                        localeService = delegateContext.getSystemService(Context.LOCALE_SERVICE);
                                    } else {
                                        localeService = null;
                                    }
                                    if (localeService != null) {
                                        LocaleList list = LocaleApi33.getLocales(localeService);
                                        locales = new LocaleListHolder(new PlatformLocaleList(list));
                                        break found;
                                    }
                                    break;
                                }
                                locales = LocaleListHolder.EMPTY;
                            } else {
                                locales = CompatDelegate.appLocales;
                                if (locales == null) {
                                    locales = LocaleListHolder.EMPTY;
                                }
                            }
                        }
                        // The stored language tags are pushed only when the framework reports no
                        // app locales; an existing framework list is left as it is.
                        if (locales.impl.list.isEmpty()) {
                            String storedLocales = LocaleStorage.readLocales(context);
                            Object systemService = context.getSystemService(Context.LOCALE_SERVICE);
                            if (systemService != null) {
                                LocaleApi33.setLocales(systemService, LocaleApi24.forLanguageTags(storedLocales));
                            }
                        }
                        // Once enabled, the check above skips all of this on later runs.
                        context.getPackageManager().setComponentEnabledSetting(className,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                }
                // Set on every path through this branch, whether or not any locales were copied.
                CompatDelegate.localesSynced = true;
                return;
            }
        }
    }
}
