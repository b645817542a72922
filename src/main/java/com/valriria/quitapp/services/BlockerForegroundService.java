/*
 * Enters the foreground with an ongoing notification, then keeps a self-rescheduling Runnable on
 * the main thread that calls check. Alongside it, a BlockerReceiver is registered for the check
 * action and for screen on and off broadcasts. SessionManager.appContext is set here for other
 * classes to use. onDestroy undoes the loop, the receiver and the page that onCreate set up.
 */
package com.valriria.quitapp.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.permission.Logger;
import app.permission.UsageResult;
import app.permission.UsageStatsHelper;
import app.protection.BlockerReceiver;
import app.protection.BlockInfo;
import app.protection.ProtectionAlertKt;
import app.protection.RuleManager;
import app.protection.SessionManager;
import app.system.ForegroundServiceHelper;
import com.valriria.quitapp.MainActivity;
import com.valriria.quitapp.R;

/**
 * The foreground service that enforces the rules: every second, and at once on
 * ACTION_CHECK_BLOCK, it finds the foreground app and shows the block page over it while
 * RuleManager says so.
 */
public final class BlockerForegroundService extends Service {
    public static final int NOTIFICATION_ID = 101;
    public static final String ACTION_CHECK_BLOCK = "com.valriria.quitapp.ACTION_CHECK_BLOCK";
    public static final long CHECK_INTERVAL_MILLIS = 1000L;

    /**
     * Posting to the main looper keeps check, and therefore every BlockPage window call, on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BlockerReceiver receiver = new BlockerReceiver(this);
    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            check();
            // Rescheduling after each check keeps exactly one run pending, and removeCallbacks in
            // onDestroy ends the chain.
            handler.postDelayed(this, CHECK_INTERVAL_MILLIS);
        }
    };
    public BlockPage blockPage;

    public static void requestRefresh(Context context, String reason) {
        Logger.debug("BlockerService", "请求立即检查: " + reason);
        // setPackage limits delivery to this app's own receivers.
        context.sendBroadcast(new Intent(ACTION_CHECK_BLOCK).setPackage(context.getPackageName()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        blockPage = new BlockPage(this);
        NotificationManager manager = getSystemService(NotificationManager.class);
        NotificationChannel channel = ForegroundServiceHelper.createServiceChannel(getString(R.string.service_channel_name));
        ForegroundServiceHelper.silenceChannel(channel);
        ForegroundServiceHelper.disableVibration(channel);
        ForegroundServiceHelper.hideBadge(channel);
        manager.createNotificationChannel(channel);
        Notification notification = new Notification.Builder(this, channel.getId())
                .setSmallIcon(android.R.drawable.ic_lock_idle_lock)
                .setContentTitle(getString(R.string.service_notification_title))
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .build();
        // startForeground comes after the channel is created, since the notification refers to it
        // by id.
        startForeground(NOTIFICATION_ID, notification);
        // SessionManager receives the application context rather than the service itself.
        SessionManager.appContext = getApplicationContext();
        IntentFilter filter = new IntentFilter(ACTION_CHECK_BLOCK);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        ForegroundServiceHelper.registerReceiverCompat(this, receiver, filter);
        handler.post(loop);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and rules are
        // restored on every start command.
        RuleManager.restoreRules(this);
        return START_STICKY;
    }

    /** One check: heartbeat, foreground app, session clock, and the block page shown or hidden. */
    public void check() {
        long now = System.currentTimeMillis();
        ProtectionAlertKt.recordServiceHeartbeat(this, now);
        UsageResult usage = UsageStatsHelper.queryUsageState(this);
        String packageName = usage.getForegroundPackage();
        // A null package or this app's own package hides the page and skips both the session
        // update and the rule lookup.
        if (packageName == null || packageName.equals(getPackageName())) {
            blockPage.hide();
            return;
        }
        SessionManager.onPackageForeground(packageName);
        BlockInfo info = RuleManager.shouldBlock(this, packageName);
        if (info.blocked) blockPage.show(info);
        else blockPage.hide();
    }

    @Override
    public void onDestroy() {
        // The loop is stopped first so that no later check shows the page again after it has been
        // hidden.
        handler.removeCallbacks(loop);
        unregisterReceiver(receiver);
        blockPage.hide();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
