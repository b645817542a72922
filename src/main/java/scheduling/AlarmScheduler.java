/*
 * Computes each task's next start and sets one wake-up alarm per task through setAlarm, which
 * ServiceController also uses. Each PendingIntent's request code is the task id, so scheduling
 * again replaces a task's earlier alarm instead of adding one. A task with no future start gets no
 * alarm.
 */
package scheduling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valriria.quitapp.models.BlockingConfig;
import com.valriria.quitapp.models.NativeTask;
import com.valriria.quitapp.receivers.AlarmReceiver;

import java.util.Calendar;

/** Alarms: one per scheduled task, at its next start, carrying TASK_ID to AlarmReceiver. */
public abstract class AlarmScheduler {
    public static void schedule(Context context, BlockingConfig config) {
        long now = System.currentTimeMillis();
        for (NativeTask task : config.getTasks()) {
            long start = nextStart(task, now);
            // A -1 means there is no future start: a one-time start that has passed, or a weekly
            // task whose days never match.
            if (start < 0) continue;
            Intent intent = new Intent(context, AlarmReceiver.class).putExtra("TASK_ID", task.getId());
            setAlarm(context, start, PendingIntent.getBroadcast(context, task.getId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    /** The next start after now, or -1: a weekly task starts at its hour and minute on its days (Monday = 1). */
    public static long nextStart(NativeTask task, long now) {
        // Every task except a repeating type 1 task fires once, at its stored start, and only if
        // that start is still ahead.
        if (task.getType() != 1 || !task.isRepeating()) return task.getStartTime() > now ? task.getStartTime() : -1;
        if (task.getRepeatDays() == null) return -1;
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(task.getStartTime());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, start.get(Calendar.MINUTE));
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Eight passes cover today, the six days after it, and the same weekday next week, for
        // when today matches but its time has passed. Example: now is Monday 10:00, start is
        // 09:00, days are {1}. Monday 09:00 is not after now, Tuesday to Sunday are not listed, so
        // the eighth pass returns next Monday 09:00.
        for (int i = 0; i < 8; i++, day.add(Calendar.DAY_OF_YEAR, 1)) {
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            // Calendar counts Sunday as 1 and Saturday as 7. This mapping makes Monday 1 and
            // Sunday 7, so Saturday (7) becomes 6.
            if (day.getTimeInMillis() > now && task.getRepeatDays().contains(weekday == Calendar.SUNDAY ? 7 : weekday - 1)) {
                return day.getTimeInMillis();
            }
        }
        return -1;
    }

    public static void setAlarm(Context context, long atMillis, PendingIntent operation) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Below Android 12 exact alarms need no check. From Android 12 on, without the exact-alarm
        // grant the alarm is inexact and may fire late.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarms.canScheduleExactAlarms()) {
            alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, operation);
        } else {
            alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, operation);
        }
    }
}
