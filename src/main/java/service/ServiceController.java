/*
 * Starts or stops BlockerForegroundService by explicit intent. It also arms a one-shot watchdog
 * alarm that broadcasts a restore action to ServiceRecoveryReceiver. The watchdog goes through
 * AlarmScheduler.setAlarm, so it is exact where the exact-alarm grant allows and inexact
 * otherwise.
 */
package service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.permission.Logger;
import app.system.ForegroundServiceHelper;
import com.valriria.quitapp.receivers.ServiceRecoveryReceiver;
import com.valriria.quitapp.services.BlockerForegroundService;

/** Starts and stops the blocking service, and arms the watchdog that restores it. */
public abstract class ServiceController {
    /**
     * Fifteen minutes: 15 × 60,000 = 900,000 ms after each arming.
     */
    public static final long WATCHDOG_INTERVAL_MILLIS = 15 * 60_000L;

    public static void start(Context context, String reason) {
        Logger.info("ServiceController", "启动拦截服务: " + reason);
        ForegroundServiceHelper.startForegroundServiceCompat(context, new Intent(context, BlockerForegroundService.class));
    }

    public static void stop(Context context) {
        Logger.info("ServiceController", "没有缓存规则，停止拦截服务");
        context.stopService(new Intent(context, BlockerForegroundService.class));
    }

    public static void scheduleWatchdog(Context context) {
        Intent intent = new Intent(context, ServiceRecoveryReceiver.class)
                .setAction("com.valriria.quitapp.ACTION_RESTORE_BLOCKER_SERVICE");
        // The fixed request code 2002 and the same action make every arming reuse one
        // PendingIntent. A new call therefore moves the pending watchdog rather than adding a
        // second one.
        scheduling.AlarmScheduler.setAlarm(context, System.currentTimeMillis() + WATCHDOG_INTERVAL_MILLIS,
                PendingIntent.getBroadcast(context, 2002, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
