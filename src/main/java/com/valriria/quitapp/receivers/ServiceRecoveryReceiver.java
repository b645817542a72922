/*
 * Keeps the blocking service in step with the stored rules when it gets unlock or watchdog
 * broadcasts. It stops the service if no rules are cached, otherwise restarts it and, for the
 * watchdog, re-arms it.
 */
package com.valriria.quitapp.receivers;

import kotlin.jvm.internal.Intrinsics;

import app.protection.RuleManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ServiceRecoveryReceiver - 在解锁和看门狗广播时恢复拦截服务；没有缓存规则时停止服务。
 */
public final class ServiceRecoveryReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNull(context, "context");
        Intrinsics.checkNotNull(intent, "intent");
        // Rules are reloaded before the null-action check, so this runs even for intents without
        // an action.
        RuleManager.restoreRules(context);
        String action = intent.getAction();
        if (action == null) return;
        
        // Any non-null action stops the service when no rules are cached, even one not listed
        // below.
        if (!RuleManager.hasCachedRules(context)) {
            service.ServiceController.stop(context);
            return;
        }
        
        if (action.equals("android.intent.action.USER_PRESENT")) {
            service.ServiceController.start(context, "user_present");
        } else if (action.equals("com.valriria.quitapp.ACTION_RESTORE_BLOCKER_SERVICE")) {
            service.ServiceController.start(context, "screen_on_watchdog");
            service.ServiceController.scheduleWatchdog(context);
        }
    }
}
