/*
 * Tracks how long apps of one limited group stay in the foreground and enforces two quota kinds: a
 * per-round quota kept as an accumulated counter in preferences, and a daily quota kept per
 * calendar day. onPackageForeground and onRulesUpdated open, switch or stop the single tracked
 * session, which lives in static fields shared by all methods. flushUsage moves the open interval
 * into storage, and callers run it before stopTracking clears the session. scheduleLimit posts one
 * expiry task on the main-thread handler, and onTimerFired then starts a rest or a block until
 * midnight through RuleManager and broadcasts a check. appContext, set by onRulesUpdated, must
 * exist before foreground events or timers do anything.
 */
package app.protection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.valriria.quitapp.models.NativeGroup;

import java.util.Calendar;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.ranges.RangesKt;

import app.permission.Logger;
import util.UsageStore;

public abstract class SessionManager {

    private static final String TAG = "SessionManager";

    // Per-round quota followed by a rest period
    private static final int LIMIT_MODE_ONLY_ONCE = 0;
    // Quota that resets at midnight
    private static final int LIMIT_MODE_DAILY = 1;

    /**
     * Runs expiry tasks on the main thread; pendingExpiry holds the one task that may be posted at
     * a time.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static Context appContext;
    public static Integer trackedGroupId;
    public static String trackedPackage;
    /**
     * Start of the open interval on the elapsedRealtime clock; 0 means no open interval even while
     * a group is still tracked.
     */
    public static long trackStartMs;
    public static RestEndTask pendingExpiry;
    public static boolean active = true;

    /**
     * Returns only the live part of the current session, never stored usage: 0 for another group,
     * for no open interval or while inactive, and negative differences clamp to 0.
     */
    public static long elapsedForGroup(int groupId) {
        if (trackedGroupId == null || trackedGroupId != groupId) return 0;
        if (trackStartMs <= 0 || !active) return 0;
        long elapsed = android.os.SystemClock.elapsedRealtime() - trackStartMs;
        return RangesKt.coerceAtLeast(elapsed, 0L);
    }

    public static void scheduleLimit(NativeGroup group, long nowMs) {
        Context appcon = appContext;
        if (appcon == null) return;
        // Cancelling first leaves at most one expiry pending after each reschedule.
        if (pendingExpiry != null) {
            handler.removeCallbacks(pendingExpiry);
        }
        pendingExpiry = null;

        // Stays null when the group has no positive duration or an unknown mode, and then no timer
        // is posted.
        Long remaining = null;

        int lm = group.getLimitMode();
        Integer limitDuration = group.getLimitDuration();
        if (limitDuration != null && limitDuration > 0) {
            long totalMs = limitDuration * 1000L;
            if (lm == LIMIT_MODE_ONLY_ONCE) {
                SharedPreferences prefs = appcon.getSharedPreferences("session_state_prefs", Context.MODE_PRIVATE);
                long acc = RangesKt.coerceAtLeast(prefs.getLong("session_accumulated_ms_group_" + group.getId(), 0L), 0L);
                long current = trackedGroupId != null && trackedGroupId == group.getId() && trackStartMs > 0
                        ? Math.max(0L, nowMs - trackStartMs)
                        : 0L;
                // For example a 600 s limit with 240000 ms stored and 60000 ms live leaves 300000
                // ms.
                remaining = totalMs - (acc + current);
            } else if (lm == LIMIT_MODE_DAILY) {
                int groupId = group.getId();
                long dailyUsed = UsageStore.getTodayUsageMs(appcon, groupId);
                long currentElapsed = trackedGroupId != null && trackedGroupId == groupId && trackStartMs > 0
                        ? Math.max(0L, nowMs - trackStartMs)
                        : 0L;
                long currentTotal = dailyUsed + currentElapsed;
                long storedTotal = UsageStore.getStoredUsageMs(appcon, group);
                // Whichever source reports more usage wins, the live sum or
                // UsageStore.getStoredUsageMs.
                remaining = totalMs - Math.max(currentTotal, storedTotal);
            }
        }

        if (remaining != null) {
            long r = remaining;
            // Quota already spent, so expiry runs at once instead of posting a zero or negative
            // delay.
            if (r <= 0) {
                onTimerFired(group.getId());
                return;
            }
            int groupId = group.getId();
            RestEndTask task = new RestEndTask(groupId);
            pendingExpiry = task;
            handler.postDelayed(task, r);
            Logger.debug(TAG, "预约到点 group=" + groupId + " remainingMs=" + r);
        }
    }

    /**
     * Usage is not saved here; without an earlier flushUsage the open interval is dropped.
     */
    public static void stopTracking(String reason) {
        if (pendingExpiry != null) {
            handler.removeCallbacks(pendingExpiry);
        }
        pendingExpiry = null;
        if (trackedGroupId != null || trackStartMs > 0) {
            Logger.debug(TAG, "结束追踪: " + reason);
        }
        trackedGroupId = null;
        trackedPackage = null;
        trackStartMs = 0;
    }

    /**
     * endMs must come from elapsedRealtime, like trackStartMs. Group and package stay set, only
     * the interval is closed.
     */
    public static void flushUsage(Context context, long endMs) {
        if (trackedGroupId == null) {
            trackStartMs = 0;
            return;
        }
        int groupId = trackedGroupId;
        long startMs = trackStartMs;
        if (startMs <= 0) return;
        long durationMs = RangesKt.coerceAtLeast(endMs - startMs, 0L);
        // Clearing the start before storing makes a second flush add nothing.
        trackStartMs = 0;
        if (durationMs <= 0) return;
        NativeGroup group = RuleManager.findGroupById(groupId);
        if (group == null) return;

        int lm = group.getLimitMode();
        if (lm == LIMIT_MODE_ONLY_ONCE) {
            if (durationMs <= 0) return;
            String key = "session_accumulated_ms_group_" + groupId;
            SharedPreferences prefs = context.getSharedPreferences("session_state_prefs", Context.MODE_PRIVATE);
            long acc = RangesKt.coerceAtLeast(prefs.getLong(key, 0L) + durationMs, 0L);
            prefs.edit().putLong(key, acc).apply();
        } else if (lm == LIMIT_MODE_DAILY) {
            // Day keys follow the wall clock, so the span measured on the monotonic clock is
            // re-anchored to end now.
            long endMsActual = System.currentTimeMillis();
            long startMsActual = endMsActual - durationMs;
            long clampedEndMs = RangesKt.coerceAtLeast(endMsActual, startMsActual);
            if (clampedEndMs > startMsActual) {
                // Only today and yesterday are kept in the daily usage store
                Set<String> keptDays = SetsKt.setOf(new String[]{
                        UsageStore.dayKey(clampedEndMs),
                        UsageStore.dayKey(UsageStore.startOfDay(clampedEndMs) - 1L)});
                // Pruning runs before adding, and the contains check below skips any slice dated
                // before yesterday.
                UsageStore.retainDays(context, keptDays);
                long sliceEndMs;
                // Split the session at midnight so each day gets its own share
                for (long sliceStartMs = startMsActual; sliceStartMs < clampedEndMs; sliceStartMs = sliceEndMs) {
                    String day = UsageStore.dayKey(sliceStartMs);
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(sliceStartMs);
                    // Next local midnight after the slice start bounds the slice; a session from
                    // 23:50 to 00:20 gives 10 minutes to the first day and 20 to the next.
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    sliceEndMs = Math.min(clampedEndMs, cal.getTimeInMillis());
                    long sliceMs = RangesKt.coerceAtLeast(sliceEndMs - sliceStartMs, 0L);
                    if (sliceMs > 0L && keptDays.contains(day)) {
                        SharedPreferences prefs = context.getSharedPreferences("daily_usage_prefs", Context.MODE_PRIVATE);
                        String key = "usage_" + day + "_" + groupId;
                        // Adds the slice to the value already stored for that day and group.
                        long total = sliceMs + prefs.getLong(key, 0L);
                        prefs.edit().putLong(key, total).apply();
                    }
                }
            }
        }
    }

    /**
     * True only with both a tracked group and an open interval.
     */
    public static boolean isTracking() {
        return trackedGroupId != null && trackStartMs > 0L;
    }

    /**
     * Compares the larger of today plus live time and stored usage with the limit in ms; a 3600 s
     * limit with 3000000 ms today and 700000 ms live gives 3700000 ≥ 3600000, so true.
     */
    public static boolean isDailyLimitReached(Context context, NativeGroup group) {
        if (group.getLimitMode() != LIMIT_MODE_DAILY) return false;
        Integer limitDuration = group.getLimitDuration();
        if (limitDuration == null || limitDuration <= 0) return false;
        long used = 0;
        if (group.getLimitMode() == LIMIT_MODE_DAILY) {
            int groupId = group.getId();
            long dailyUsed = UsageStore.getTodayUsageMs(context, groupId);
            long currentElapsed = elapsedForGroup(groupId);
            used = Math.max(dailyUsed + currentElapsed, UsageStore.getStoredUsageMs(context, group));
        }
        return used >= limitDuration * 1000L;
    }

    /**
     * Adds live time from elapsedForGroup, which reads 0 while inactive, to the stored round
     * counter.
     */
    public static boolean isSessionLimitReached(Context context, NativeGroup group) {
        if (group.getLimitMode() != LIMIT_MODE_ONLY_ONCE) return false;
        Integer limitDuration = group.getLimitDuration();
        if (limitDuration == null || limitDuration <= 0) return false;
        long used = 0;
        if (group.getLimitMode() == LIMIT_MODE_ONLY_ONCE) {
            int groupId = group.getId();
            long acc = RangesKt.coerceAtLeast(context.getSharedPreferences("session_state_prefs", Context.MODE_PRIVATE)
                    .getLong("session_accumulated_ms_group_" + groupId, 0L), 0L);
            used = elapsedForGroup(groupId) + acc;
        }
        return used >= limitDuration * 1000L;
    }

    /**
     * Flushing and stopping first commits the session before the block. A rest is started only
     * when none is active, so repeated calls don't extend it.
     */
    public static void blockUntilNextDay(Context context, NativeGroup group) {
        flushUsage(context, android.os.SystemClock.elapsedRealtime());
        stopTracking("每日额度用尽");
        if (!RuleManager.isSessionRestActive(group.getId())) {
            long nowMs = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(nowMs);
            cal.add(Calendar.DAY_OF_YEAR, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long targetMs = cal.getTimeInMillis();
            // Seconds to the next local midnight, at least 1 so a call in the last second still
            // blocks; at 23:59:30 this is 30.
            long remainingSec = RangesKt.coerceAtLeast((targetMs - nowMs) / 1000L, 1L);
            // Caps the value to the int range that RuleManager.startRest takes.
            int restSec = (int) (remainingSec > Integer.MAX_VALUE ? Integer.MAX_VALUE : remainingSec);
            RuleManager.startRest(context, group.getId(), restSec);
        }
    }

    /**
     * Returns false without resting when restDuration is zero or negative; tracking is already
     * stopped then and the round counter kept. A null restDuration means 60 seconds.
     */
    public static boolean startRest(Context context, NativeGroup group) {
        flushUsage(context, android.os.SystemClock.elapsedRealtime());
        stopTracking("每轮额度用尽");
        int restSeconds = group.getRestDuration() != null ? group.getRestDuration() : 60;
        if (restSeconds <= 0) {
            Logger.warn(TAG, "每轮用满但 restDuration 无效: groupId=" + group.getId() + ", rest=" + restSeconds);
            return false;
        }
        int groupId = group.getId();
        String key = "session_accumulated_ms_group_" + groupId;
        // Clearing the counter makes the round after the rest start from zero.
        context.getSharedPreferences("session_state_prefs", Context.MODE_PRIVATE).edit().remove(key).apply();
        RuleManager.startRest(context, group.getId(), restSeconds);
        return true;
    }

    /**
     * Returns early for a stale task whose group is no longer tracked or when no context is set.
     */
    public static void onTimerFired(int groupId) {
        if (appContext == null) return;
        if (trackedGroupId == null || trackedGroupId != groupId) return;
        NativeGroup group = RuleManager.findGroupById(groupId);
        if (group == null) {
            stopTracking("到点时组不存在");
            return;
        }
        Logger.info(TAG, "Handler 到点 group=" + groupId + " mode=" + group.getLimitMode());
        int lm = group.getLimitMode();
        if (lm == LIMIT_MODE_ONLY_ONCE) {
            startRest(appContext, group);
        } else if (lm == LIMIT_MODE_DAILY) {
            blockUntilNextDay(appContext, group);
        } else {
            stopTracking("到点但非计时模式");
        }
        // Sent after each handled mode, including the stop branch, and limited to this app's
        // package.
        Intent intent = new Intent("com.valriria.quitapp.ACTION_CHECK_BLOCK");
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    /**
     * Sets appContext, so it must run before foreground events count. The open interval is flushed
     * under the old rules, then the tracked group is rescheduled or dropped.
     */
    public static void onRulesUpdated(Context context) {
        appContext = context.getApplicationContext();
        long nowMs = android.os.SystemClock.elapsedRealtime();
        flushUsage(context.getApplicationContext(), nowMs);
        // After the flush trackStartMs is 0, so scheduleLimit counts only stored usage, and the
        // interval reopens on the next foreground event for the same group.
        if (trackedGroupId != null) {
            NativeGroup group = RuleManager.findGroupById(trackedGroupId);
            if (group != null && (group.getLimitMode() == LIMIT_MODE_ONLY_ONCE || group.getLimitMode() == LIMIT_MODE_DAILY)
                    && !RuleManager.isSessionRestActive(group.getId())) {
                scheduleLimit(group, nowMs);
            } else {
                stopTracking("规则更新后组不可用");
            }
        }
    }

    /**
     * Order matters: inactive, unlimited or resting groups end the session before any new one
     * starts.
     */
    public static void onPackageForeground(String packageName) {
        if (appContext == null) return;
        Context app = appContext;
        long nowMs = android.os.SystemClock.elapsedRealtime();
        if (!active) {
            flushUsage(app, nowMs);
            stopTracking("息屏停表");
            return;
        }
        NativeGroup group = RuleManager.findGroupByPackage(packageName);
        if (group == null
                || (group.getLimitMode() != LIMIT_MODE_ONLY_ONCE && group.getLimitMode() != LIMIT_MODE_DAILY)) {
            flushUsage(app, nowMs);
            stopTracking("离开受控组: " + packageName);
            return;
        }
        if (RuleManager.isSessionRestActive(group.getId())) {
            flushUsage(app, nowMs);
            stopTracking("组处于休息封禁");
            return;
        }
        // Switching groups books the old group's time to that group before the new session opens.
        if (trackedGroupId != null && trackedGroupId != group.getId()) {
            flushUsage(app, nowMs);
            stopTracking("切换受控组: " + packageName);
        }
        if (trackedGroupId == null) {
            trackedGroupId = group.getId();
            trackedPackage = packageName;
            trackStartMs = nowMs;
            scheduleLimit(group, nowMs);
            Logger.debug(TAG, "开始追踪 group=" + group.getId() + " package=" + packageName);
        } else {
            // Same group: only the package changes, and an interval closed by an earlier flush
            // reopens with a fresh timer.
            trackedPackage = packageName;
            if (trackStartMs <= 0) {
                trackStartMs = nowMs;
                scheduleLimit(group, nowMs);
            }
        }
    }
}
