/*
 * Stores a short-use grant's expiry time in shared preferences and drives its alarm.
 * scheduleShortUseExpiry sets the alarm, onExpired clears the stored time when it fires, and
 * restore re-arms or clears it after a restart. All of them use the same key and decide through
 * remainingShortUseMillis whether the grant is still running.
 */
package app.shortuse;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.permission.Logger;
import com.valriria.quitapp.receivers.AlarmReceiver;

/**
 * The short-use grant's end time in blocker_prefs short_use_expires_at, and the alarm that reaches
 * AlarmReceiver with ALARM_TYPE=SHORT_USE_EXPIRY when it runs out.
 */
public abstract class ShortUseGrantStore {
    private static final String KEY = "short_use_expires_at";

    public static long remainingShortUseMillis(Context context) {
        long expiresAt = context.getSharedPreferences("blocker_prefs", Context.MODE_PRIVATE).getLong(KEY, 0L);
        // A missing time reads as 0, so the difference is negative and clamps to 0; an expiry
        // 90000 ms ahead returns 90000.
        return Math.max(expiresAt - System.currentTimeMillis(), 0L);
    }

    public static void scheduleShortUseExpiry(Context context, long expiresAtMillis) {
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra("ALARM_TYPE", "SHORT_USE_EXPIRY");
        // The fixed request code and equal intent yield the same PendingIntent on every call, and
        // FLAG_UPDATE_CURRENT reuses it instead of creating a second one.
        scheduling.AlarmScheduler.setAlarm(context, expiresAtMillis, PendingIntent.getBroadcast(context, 2001, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /** The alarm fired: a grant that has run out is removed; one extended since then stays. */
    public static void onExpired(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("blocker_prefs", Context.MODE_PRIVATE);
        if (!prefs.contains(KEY) || remainingShortUseMillis(context) > 0) return;
        prefs.edit().remove(KEY).apply();
        Logger.info("ShortUseGrantStore", "短暂使用已到期");
    }

    /** After a restart: a grant still running gets its alarm back, a lapsed one is removed. */
    public static void restore(Context context) {
        if (remainingShortUseMillis(context) > 0) {
            scheduleShortUseExpiry(context, context.getSharedPreferences("blocker_prefs", Context.MODE_PRIVATE).getLong(KEY, 0L));
        } else {
            onExpired(context);
        }
    }
}
