/*
 * Reads two daily counts per group. One is the ms stored in preferences under a key built from
 * dayKey and the group id. The other is a sum rebuilt from the system's resume and pause events
 * from local midnight to now. retainDays prunes stored keys by the same day string, so dayKey and
 * the key layout must stay in step.
 */
package util;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.valriria.quitapp.models.NativeGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.permission.Logger;

/**
 * Daily usage per group: "daily_usage_prefs" holds "usage_<yyyy-MM-dd>_<groupId>" in ms, written by
 * SessionManager. The system's usage events give the other count.
 */
public final class UsageStore {
    private static final String PREFS = "daily_usage_prefs";

    private UsageStore() {
    }

    public static String dayKey(long millis) {
        // Locale.US keeps the digits ASCII under any device locale. The day follows the default
        // time zone, as startOfDay does.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    public static long startOfDay(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static long getTodayUsageMs(Context context, int groupId) {
        // Returns 0 when nothing was stored under today's key. The day turns at local midnight.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getLong("usage_" + dayKey(System.currentTimeMillis()) + "_" + groupId, 0L);
    }

    /** Today's foreground time of the group's apps as the system recorded it. */
    public static long getStoredUsageMs(Context context, NativeGroup group) {
        long now = System.currentTimeMillis();
        // The package list is copied into a set for the lookup made on every event.
        return sumForegroundUsage(context, new HashSet<>(group.getPackageNames()), startOfDay(now), now, "today group " + group.getId());
    }

    /** Drops every day's entries but those of the given days. */
    public static void retainDays(Context context, Set<String> days) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            // lastIndexOf splits off the group id after the final underscore, and the day sits
            // between index 6 (the end of "usage_") and that underscore. end > 6 skips keys with
            // an empty day, and keys without the prefix are always kept.
            int end = key.lastIndexOf('_');
            if (key.startsWith("usage_") && end > 6 && !days.contains(key.substring(6, end))) editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Foreground ms of the packages between startMs and endMs, from resume/pause events. A package
     * whose first event in the window is a pause was in front from startMs; one still in front
     * counts to endMs. A failed query counts 0.
     */
    public static long sumForegroundUsage(Context context, Set<String> packages, long startMs, long endMs, String label) {
        long total = 0L;
        try {
            UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            UsageEvents events = manager.queryEvents(startMs, endMs);
            // One Event object is refilled by each getNextEvent call.
            UsageEvents.Event event = new UsageEvents.Event();
            // Per package: when it came to the front, or -1 once it left.
            Map<String, Long> since = new HashMap<>();
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                String pkg = event.getPackageName();
                if (pkg == null || !packages.contains(pkg)) continue;
                // Clamping keeps every span inside the window, even for timestamps just outside
                // it.
                long t = Math.min(Math.max(event.getTimeStamp(), startMs), endMs);
                Long open = since.get(pkg);
                if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                    // A resume while the package is already open keeps the earlier start, so a
                    // repeated resume does not shorten the span.
                    if (open == null || open < 0) since.put(pkg, t);
                } else if (event.getEventType() == UsageEvents.Event.ACTIVITY_PAUSED) {
                    // No entry yet means the first event is a pause, so the span starts at
                    // startMs. Example: window 1000 to 5000. A pause at 1500 adds 500, a resume at
                    // 2000 and pause at 2600 add 600, and a resume at 4000 with no pause adds 1000
                    // at the end, for a total of 2100 ms.
                    long from = open == null ? startMs : open;
                    if (from >= 0) total += t - from;
                    since.put(pkg, -1L);
                }
            }
            for (long from : since.values()) if (from >= 0) total += endMs - from;
        } catch (RuntimeException e) {
            Logger.warn("UsageStore", label + ": usage query failed: " + e);
            return 0L;
        }
        Logger.debug("UsageStore", label + ": " + total + "ms in " + packages.size() + " packages");
        return total;
    }
}
