/*
 * Turns alarm broadcasts into a block re-check sent only to this app. Short-use expiry alarms
 * first expire the stored grant; other alarms need a valid task ID.
 */
package com.valriria.quitapp.receivers;

import kotlin.jvm.internal.Intrinsics;

import app.permission.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * AlarmReceiver - Receives alarm broadcasts and asks the app to check blocking again.
 */
public final class AlarmReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNull(context, "context");
        Intrinsics.checkNotNull(intent, "intent");
        // SHORT_USE_EXPIRY: 短暂使用到期广播
        if (Intrinsics.areEqual(intent.getStringExtra("ALARM_TYPE"), "SHORT_USE_EXPIRY")) {
            Logger.info("ShortUseGrantStore", "收到短暂使用到期广播");
            app.shortuse.ShortUseGrantStore.onExpired(context);
            // The grant is expired before the re-check goes out, so the check sees the expired
            // state; setPackage limits delivery to this app's own receivers.
            Intent blockIntent = new Intent("com.valriria.quitapp.ACTION_CHECK_BLOCK");
            blockIntent.setPackage(context.getPackageName());
            context.sendBroadcast(blockIntent);
            return;
        }
        
        // With no TASK_ID extra the default -1 is returned, so such an intent is logged and
        // dropped with no re-check broadcast.
        int taskId = intent.getIntExtra("TASK_ID", -1);
        if (taskId < 0) {
            Logger.warn("AlarmReceiver", "忽略无效闹钟广播: 缺少 TASK_ID");
            return;
        }
        
        Logger.info("AlarmReceiver", "⏰ Schedule任务开始! Task: " + taskId);
        
        Intent blockIntent = new Intent("com.valriria.quitapp.ACTION_CHECK_BLOCK");
        blockIntent.setPackage(context.getPackageName());
        context.sendBroadcast(blockIntent);
    }
}
