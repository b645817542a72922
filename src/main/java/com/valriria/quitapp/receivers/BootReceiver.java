/*
 * Restores blocking after boot. It reloads rules and short-use grants from storage, then
 * reschedules alarms, starts the service and arms the watchdog, but only if a config was restored.
 */
package com.valriria.quitapp.receivers;

import kotlin.jvm.internal.Intrinsics;

import app.protection.RuleManager;

import app.permission.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valriria.quitapp.models.BlockingConfig;

/**
 * BootReceiver - 监听系统启动完成广播，自动恢复拦截服务。
 *
 * <p>仅在 RuleManager 中存在有效配置时恢复服务。</p>
 */
public final class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNull(context, "context");
        Intrinsics.checkNotNull(intent, "intent");
        String action = intent.getAction();
        if (action == null) return;
        // Any other action, including a null one, returns before anything is restored.
        if (!(action.equals("android.intent.action.BOOT_COMPLETED") ||
              action.equals("android.intent.action.QUICKBOOT_POWERON")))
            return;
        try {
            Logger.info("BootReceiver", "手机重启完成，正在恢复服务... action=" + action);
            // 从持久化存储恢复规则
            RuleManager.restoreRules(context);
            app.shortuse.ShortUseGrantStore.restore(context);
            // The config is read only after restoreRules, because it comes from the rules just
            // loaded.
            BlockingConfig config = RuleManager.config;
            // With no restored config nothing is scheduled or started.
            if (config == null) return;
            scheduling.AlarmScheduler.schedule(context, config);
            service.ServiceController.start(context, "boot_completed");
            service.ServiceController.scheduleWatchdog(context);
        } catch (Throwable e) {
            Logger.error("BootReceiver", "开机恢复失败: " + e.getMessage(), e);
        }
    }
}
