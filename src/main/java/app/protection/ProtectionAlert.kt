/*
 * Tracks protection alerts in the protection_alert_prefs SharedPreferences file. refreshAlertState
 * samples the overlay, usage, notification and battery permissions and the automatic time
 * settings. Once alerts_armed is set, it records each lapse as a sticky flag with its first-seen
 * time. checkServiceOffline compares restricted-app usage with the gap since the last heartbeat.
 * getActiveAlert and getTimeSettingsAlert run these first and turn the flags into maps keyed by
 * type, while clearAlertState lists every flag that arming or a loss of rules wipes.
 */
package app.protection

import android.app.AppOpsManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Process
import android.provider.Settings
import app.permission.Logger
import app.permission.PermissionChecks
import app.permission.UsageStatsHelper
import app.service.ServiceScheduler
import util.UsageStore
import java.util.Locale

/**
 * Returns whether the battery-optimization alert is raised after this pass, writing the flag, its
 * first detection time and the latest exemption reading. refreshAlertState calls it last, after
 * applying its own edits.
 */
fun updateBatteryAlert(context: Context, nowMillis: Long): Boolean {
    // Runs before every early return, so even a call with no rules leaves ack_checkpoint_millis
    // set.
    recordAckCheckpoint(context, nowMillis)
    // 没规则时本动作不采样，维持"无预警"语义。
    if (!RuleManager.hasCachedRules(context)) return false
    // 华为/荣耀：不跟踪电池优化，清除已记录的状态。
    if (UsageStatsHelper.isHuaweiDevice()) {
        // This clearing comes before the armed check, so on Huawei devices it happens whether or
        // not alerts are armed.
        context.getSharedPreferences("protection_alert_prefs", Context.MODE_PRIVATE)
            .edit()
            .remove("battery_optimization_disabled_since_ack")
            .remove("battery_optimization_detected_since_millis")
            .remove("battery_last_seen_ignored")
            .apply()
        return false
    }
    val preferences = context.getSharedPreferences("protection_alert_prefs", Context.MODE_PRIVATE)
    // While unarmed, the stored battery keys are left exactly as they are.
    if (!preferences.getBoolean("alerts_armed", false)) {
        return false
    }
    // This returns the stored flag rather than false, so a disable seen earlier keeps being
    // reported after the exemption returns.
    if (PermissionChecks.isBatteryOptimizationIgnored(context)) {
        // The exemption reading is stored even when no alert is pending.
        preferences.edit()
            .putBoolean("battery_last_seen_ignored", true)
            .apply()
        return preferences.getBoolean("battery_optimization_disabled_since_ack", false)
    }
    // One editor sets both keys, so the flag and the last reading change together when it is
    // applied.
    val editor = preferences.edit()
        .putBoolean("battery_last_seen_ignored", false)
        .putBoolean("battery_optimization_disabled_since_ack", true)
    // The first detection time is kept. Later passes never move it forward.
    if (!preferences.contains("battery_optimization_detected_since_millis")) {
        editor.putLong("battery_optimization_detected_since_millis", nowMillis)
    }
    editor.apply()
    return true
}

/**
 * Same result as updateBatteryAlert, sampled at the current wall-clock time.
 */
fun updateBatteryAlertNow(context: Context): Boolean {
    return updateBatteryAlert(context, System.currentTimeMillis())
}

fun clearAlertState(editor: SharedPreferences.Editor) {
    // Only queues removals on the caller's editor, which must still be applied. It leaves alone
    // alerts_armed, ack_checkpoint_millis, heartbeats, screen times, app times, the offline
    // evaluation time and battery_last_seen_ignored.
    editor
        .remove("time_settings_disabled_since_ack")
        .remove("time_settings_detected_since_millis")
        .remove("overlay_disabled_since_ack")
        .remove("overlay_detected_since_millis")
        .remove("overlay_candidate_since_millis")
        .remove("overlay_settings_opened_at_millis")
        .remove("usage_disabled_since_ack")
        .remove("usage_detected_since_millis")
        .remove("notification_disabled_since_ack")
        .remove("notification_detected_since_millis")
        .remove("battery_optimization_disabled_since_ack")
        .remove("battery_optimization_detected_since_millis")
        .remove("service_offline_detected_since_ack")
        .remove("service_offline_detected_since_millis")
        .remove("service_offline_ended_at_millis")
        .remove("service_offline_usage_duration_millis")
}

/**
 * This writes only once. Arming in refreshAlertState is what overwrites it.
 */
fun recordAckCheckpoint(context: Context, nowMillis: Long) {
    val preferences = context.getSharedPreferences("protection_alert_prefs", Context.MODE_PRIVATE)
    // Presence decides, not the stored value, so any recorded checkpoint, even 0, blocks a
    // rewrite.
    if (preferences.contains("ack_checkpoint_millis")) {
        return
    }
    preferences.edit().putLong("ack_checkpoint_millis", nowMillis).apply()
}

/**
 * Only one alert is returned, in priority order: overlay, usage stats, notification, battery
 * optimization, service offline. Time settings are reported by getTimeSettingsAlert.
 */
fun getActiveAlert(context: Context): Map<String, Any?> {
    // One timestamp drives the refresh, the offline check and the fallback times in the returned
    // map.
    val now = System.currentTimeMillis()
    // State is refreshed and the offline check is run before reading, so the flags below reflect
    // this moment.
    refreshAlertState(context, now)
    // On the pass where refreshAlertState arms, it sets the offline evaluation time to now. This
    // check's window therefore starts at now on that pass, and it cannot get as far as measuring.
    checkServiceOffline(context, now)
    // 没规则 / 未武装时一律"无预警"。
    if (!RuleManager.hasCachedRules(context)) {
        return mapOf("type" to "none", "detectedSinceMillis" to null)
    }
    val preferences = context.getSharedPreferences("protection_alert_prefs", Context.MODE_PRIVATE)
    if (!preferences.getBoolean("alerts_armed", false)) {
        return mapOf("type" to "none", "detectedSinceMillis" to null)
    }
    if (preferences.getBoolean("overlay_disabled_since_ack", false)) {
        // If the flag is present but its time is missing, the query's own now is reported.
        return mapOf(
            "type" to "overlay",
            "detectedSinceMillis" to preferences.getLong("overlay_detected_since_millis", now),
        )
    }
    if (preferences.getBoolean("usage_disabled_since_ack", false)) {
        return mapOf(
            "type" to "usageStats",
            "detectedSinceMillis" to preferences.getLong("usage_detected_since_millis", now),
        )
    }
    if (preferences.getBoolean("notification_disabled_since_ack", false)) {
        return mapOf(
            "type" to "notification",
            "detectedSinceMillis" to preferences.getLong("notification_detected_since_millis", now),
        )
    }
    if (preferences.getBoolean("battery_optimization_disabled_since_ack", false)) {
        return mapOf(
            "type" to "batteryOptimization",
            "detectedSinceMillis" to preferences.getLong("battery_optimization_detected_since_millis", now),
        )
    }
    if (preferences.getBoolean("service_offline_detected_since_ack", false)) {
        // The offline map adds two keys: the end time defaults to now and the usage duration to 0.
        return mapOf(
            "type" to "serviceOffline",
            "detectedSinceMillis" to preferences.getLong("service_offline_detected_since_millis", now),
            "offlineEndedAtMillis" to preferences.getLong("service_offline_ended_at_millis", now),
            "offlineUsageDurationMillis" to preferences.getLong("service_offline_usage_duration_millis", 0L),
        )
    }
    return mapOf("type" to "none", "detectedSinceMillis" to null)
}

/**
 * Unlike getActiveAlert, this runs no offline check, so the time alert is read apart from the
 * other five.
 */
fun getTimeSettingsAlert(context: Context): Map<String, Any?> {
    val now = System.currentTimeMillis()
    refreshAlertState(context, now)
    if (!RuleManager.hasCachedRules(context)) {
        return mapOf("type" to "none", "detectedSinceMillis" to null)
    }
    val preferences = context.getSharedPreferences("protection_alert_prefs", Context.MODE_PRIVATE)
    if (!preferences.getBoolean("alerts_armed", false)) {
        return mapOf("type" to "none", "detectedSinceMillis" to null)
    }
    if (preferences.getBoolean("time_settings_disabled_since_ack", false)) {
        return mapOf(
            "type" to "timeSettings",
            "detectedSinceMillis" to preferences.getLong("time_settings_detected_since_millis", now),
        )
    }
    return mapOf("type" to "none", "detectedSinceMillis" to null)
}

/**
 * Each call below runs refreshAlertState, so one query refreshes state twice and also runs the
 * offline check.
 */
fun hasActiveAlert(context: Context): Boolean {
    // The time alert is checked first. When it is active, true is returned without calling
    // getActiveAlert or its offline check.
    if (getTimeSettingsAlert(context)["type"] != "none") {
        return true
    }
    return getActiveAlert(context)["type"] != "none"
}

/**
 * 将悬浮窗记为"已关闭"，并以候选时刻（无效时取当前时刻）作为检测时间基线。
 */
fun markOverlayDisabled(
    preferences: SharedPreferences,
    editor: SharedPreferences.Editor,
    candidateSinceMillis: Long,
    nowMillis: Long,
) {
    // An existing detected time is kept. A candidate of 0 or less falls back to nowMillis.
    editor.putBoolean("overlay_disabled_since_ack", true)
    if (!preferences.contains("overlay_detected_since_millis")) {
        editor.putLong(
            "overlay_detected_since_millis",
            if (candidateSinceMillis > 0L) candidateSinceMillis else nowMillis,
        )
    }
    // Dropping the candidate ends the observation. On later passes with the switch still off, the
    // already-disabled branch applies instead of a new clock.
    editor.remove("overlay_candidate_since_millis")
}

fun recordOpenTime(context: Context, nowMillis: Long) = recordAppTime(context, nowMillis, "app_last_opened_at_millis")

fun recordActiveTime(context: Context, nowMillis: Long) = recordAppTime(context, nowMillis, "app_last_active_at_millis")

/**
 * Makes sure the first-run checkpoint exists before storing nowMillis under the given key.
 */
private fun recordAppTime(context: Context, nowMillis: Long, key: String) {
    recordAckCheckpoint(context, nowMillis)
    context.getSharedPreferences("protection_alert_prefs", Context.MODE_PRIVATE).edit().putLong(key, nowMillis).apply()
}

/**
 * The stored heartbeat is the earliest start of the window that checkServiceOffline measures, so a
 * heartbeat within the last 30 seconds makes that check return before measuring.
 */
fun recordServiceHeartbeat(context: Context, nowMillis: Long) {
    recordAckCheckpoint(context, nowMillis)
    context.getSharedPreferences("protection_alert_prefs", Context.MODE_PRIVATE)
        .edit()
        .putLong("service_last_heartbeat_millis", nowMillis)
        .apply()
}

/**
 * Samples the current permissions and writes alert state in one of three modes: wipe when no rules
 * are cached, possibly arm when unarmed, otherwise record each lapse. In the armed mode the usage,
 * notification, time and overlay flags are only ever set, never reset, so restoring a permission
 * leaves its alert standing until clearAlertState runs.
 */
fun refreshAlertState(context: Context, nowMillis: Long) {
    recordAckCheckpoint(context, nowMillis)
    val preferences = context.getSharedPreferences("protection_alert_prefs", Context.MODE_PRIVATE)

    // 没有任何业务规则：跳过采样，清空已积累的预警状态。
    if (!RuleManager.hasCachedRules(context)) {
        // With no rules, all alert state, heartbeats and screen timestamps are dropped.
        // alerts_armed and ack_checkpoint_millis are kept.
        preferences
            .edit()
            .apply { clearAlertState(this) }
            .remove("service_last_heartbeat_millis")
            .remove("service_last_offline_evaluated_at_millis")
            .remove("last_screen_on_millis")
            .remove("last_screen_off_millis")
            .apply()
        return
    }

    // The foreground package is lowercased before the lookup below, so only lowercase entries in
    // this set can match.
    val settingsPackageNames = PermissionChecks.settingsPackages
    // Both checks must pass for the overlay to count as on. When only the Settings check reads
    // false, PermissionChecks.canDrawOverlays alone later decides between immediate disabling and
    // the 20-second candidate clock.
    val overlayPermissionOn =
        Settings.canDrawOverlays(context) && PermissionChecks.canDrawOverlays(context)
    val usagePermissionOn = PermissionChecks.hasUsageStatsPermission(context)
    val notificationPermissionOn = PermissionChecks.canPostNotifications(context)
    // 华为/荣耀：不把电池优化纳入"是否完全就绪"的判断。
    val isHuawei = UsageStatsHelper.isHuaweiDevice()
    // Huawei devices count as exempt, so battery optimization never blocks arming there.
    val batteryOptimizationIgnored = isHuawei || PermissionChecks.isBatteryOptimizationIgnored(context)
    // A missing or unreadable setting counts as active, so a read failure never raises a time
    // alert.
    val autoTimeActive = try {
        Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 1) == 1
    } catch (_: Exception) { true }
    val autoTimeZoneActive = try {
        Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME_ZONE, 1) == 1
    } catch (_: Exception) { true }
    // A single false value keeps an unarmed state unarmed and writes nothing; once armed, each
    // value is judged on its own below.
    val permissionsReady = overlayPermissionOn &&
        usagePermissionOn &&
        notificationPermissionOn &&
        batteryOptimizationIgnored &&
        autoTimeActive &&
        autoTimeZoneActive

    // Arming happens only once everything is ready. It resets the checkpoint and
    // offline-evaluation time and wipes stale alert state. No sampling happens on the arming pass.
    if (!preferences.getBoolean("alerts_armed", false)) {
        if (permissionsReady) {
            preferences.edit()
                .putBoolean("alerts_armed", true)
                .putLong("ack_checkpoint_millis", nowMillis)
                .putLong("service_last_offline_evaluated_at_millis", nowMillis)
                .apply {
                    clearAlertState(this)
                }
                .apply()
        }
        return
    }

    // All writes of this pass go into this one editor, while the contains and get checks read
    // stored state. A key queued earlier in the pass is therefore not seen yet:
    // markOverlayDisabled's contains check sees only what earlier passes applied.
    val editor = preferences.edit()

    // 华为/荣耀：清除已记录的电池优化预警状态
    if (isHuawei) {
        editor.remove("battery_optimization_disabled_since_ack")
            .remove("battery_optimization_detected_since_millis")
            .remove("battery_last_seen_ignored")
    }

    // This function sets the time flag but never resets it. It stays until clearAlertState runs.
    if (!autoTimeActive || !autoTimeZoneActive) {
        // Either setting being off raises the flag, so auto time on with auto time zone off still
        // sets it.
        editor.putBoolean("time_settings_disabled_since_ack", true)
        if (!preferences.contains("time_settings_detected_since_millis")) {
            editor.putLong("time_settings_detected_since_millis", nowMillis)
        }
    }

    // 悬浮窗权限的预警判定采用"持续观察"机制:
    // 1. 权限开启 -> 清除候选计时。
    // 2. AppOps 已关闭 -> 直接记为"已关闭"。
    // 3. 开关读到关闭但 AppOps 仍允许 -> 先记录候选时刻,持续关闭 20 秒以上且不在设置页时才记为"已关闭"。
    if (overlayPermissionOn) {
        // 授权已恢复:候选计时作废
        if (preferences.contains("overlay_candidate_since_millis")) {
            // Logs only when a candidate was pending, so a steady on state stays quiet.
            Logger.debug(
                "ProtectionAlert",
                "悬浮窗又读到开启，确认计时清零"
            )
        }
        // Only the candidate goes; an overlay_disabled_since_ack already set stays true while the
        // switch is back on.
        editor.remove("overlay_candidate_since_millis")
    } else if (preferences.getBoolean("overlay_disabled_since_ack", false)) {
        // 已记录过关闭,维持 + 补标时间基线
        if (!preferences.contains("overlay_detected_since_millis")) {
            editor.putLong("overlay_detected_since_millis", nowMillis)
        }
    } else if (!PermissionChecks.canDrawOverlays(context)) {
        // AppOps 已关闭:直接记关闭基线
        markOverlayDisabled(preferences, editor, nowMillis, nowMillis)
        // This branch passes nowMillis as the candidate, so the recorded time is this pass and no
        // 20-second wait applies.
        Logger.warn("ProtectionAlert", "悬浮窗 AppOps 已关闭，记为待确认惩罚")
    } else {
        // 首次观察到关闭:只启动观察时钟,不写"已关闭"
        val candidateSince = preferences.getLong("overlay_candidate_since_millis", -1L)
        // A missing key reads as -1, so both a first sighting and an invalid stored value restart
        // the clock here.
        if (candidateSince <= 0L) {
            // Only the candidate time is written and the disabled flag stays unset, so
            // getActiveAlert reports no overlay alert yet.
            editor.putLong("overlay_candidate_since_millis", nowMillis)
            Logger.debug(
                "ProtectionAlert",
                "悬浮窗开关读到关闭（AppOps 仍允许），开始确认计时"
            )
        } else {
            // Below 20 seconds nothing is written, and the stored candidate carries over to the
            // next pass.
            val candDuration = nowMillis - candidateSince
            // A closed read must persist at least 20 seconds. A candidate at 10_000 upgrades at
            // 31_000 (21_000 elapsed), but not at 25_000.
            if (candDuration >= 20_000L) {
                // 持续关闭已达 20 秒:
                // 前台仍在设置页时暂缓升级;前台包未知且 75 秒内打开过设置页时也暂缓;
                // 否则升级为"已关闭"。
                val fg = UsageStatsHelper.queryUsageState(context).foregroundPackage
                // Lowercasing with Locale.ROOT keeps the match independent of the device language,
                // so a package ending in .PermCenter matches too.
                val inSettings = fg != null && (fg.lowercase(Locale.ROOT) in settingsPackageNames || fg.lowercase(Locale.ROOT).endsWith(".permissioncontroller") || fg.lowercase(Locale.ROOT).endsWith(".permcenter"))
                val openedAt = preferences.getLong("overlay_settings_opened_at_millis", -1L)
                // With no recorded open time the gap becomes Long.MAX_VALUE, so recentlyOpened is
                // false. For example, opened at 100_000 and now 160_000 gives 60_000, which is
                // under 75_000, so it counts as recent.
                val timeSinceOpen = if (openedAt > 0L) nowMillis - openedAt else Long.MAX_VALUE
                val recentlyOpened = timeSinceOpen < 75_000L

                // The upgrade is deferred only when the foreground package is a settings or
                // permission screen, or is unknown while settings were opened under 75 seconds
                // ago. The candidate key stays, so a later pass checks again.
                if (inSettings || (recentlyOpened && fg == null)) {
                    Logger.debug(
                        "ProtectionAlert",
                        "悬浮窗开关已关闭 ${candDuration}ms，但仍在设置页，暂缓落账"
                    )
                } else {
                    // The baseline is candidateSince, not now, so the reported time is when the
                    // closed switch was first seen. A candidate at 10_000 confirmed at 35_000
                    // reports 10_000.
                    markOverlayDisabled(preferences, editor, candidateSince, nowMillis)
                    editor.remove("overlay_candidate_since_millis")
                    Logger.warn(
                        "ProtectionAlert",
                        "悬浮窗权限已连续关闭 ${candDuration}ms，记为待确认惩罚"
                    )
                }
            }
        }
    }

    // Set whenever usage access is off and never reset here; the detection time is kept from the
    // first lapse.
    if (!usagePermissionOn) {
        editor.putBoolean("usage_disabled_since_ack", true)
        if (!preferences.contains("usage_detected_since_millis")) {
            editor.putLong("usage_detected_since_millis", nowMillis)
        }
    }
    // Same sticky pattern for notifications: a later pass with the permission back keeps the flag
    // and its first time.
    if (!notificationPermissionOn) {
        editor.putBoolean("notification_disabled_since_ack", true)
        if (!preferences.contains("notification_detected_since_millis")) {
            editor.putLong("notification_detected_since_millis", nowMillis)
        }
    }
    // This is applied before updateBatteryAlert, which opens its own editor on the same
    // preferences file.
    editor.apply()

    // 最后单独更新电池优化预警状态
    updateBatteryAlert(context, nowMillis)
}

/**
 * 检测前台保护服务是否掉线。
 *
 * 判定逻辑:
 * 1. 服务此时本应运行时才评估。
 * 2. 距上次心跳 / 上次评估 / 屏幕亮起均超过 30 秒才评估。
 * 3. 被限制应用在该区间内的前台使用时长超过 35 秒才升级预警。
 */
fun checkServiceOffline(context: Context, nowMillis: Long) {
    // The checkpoint is recorded before the no-rules branch, and the wipe leaves it in place.
    recordAckCheckpoint(context, nowMillis)
    val preferences = context.getSharedPreferences("protection_alert_prefs", Context.MODE_PRIVATE)
    // 没规则:不评估掉线,清空预警状态。
    if (!RuleManager.hasCachedRules(context)) {
        // The same keys as the wipe in refreshAlertState, so either function fully resets alert
        // state once rules are gone.
        preferences.edit()
            .apply { clearAlertState(this) }
            .remove("service_last_heartbeat_millis")
            .remove("service_last_offline_evaluated_at_millis")
            .remove("last_screen_on_millis")
            .remove("last_screen_off_millis")
            .apply()
        return
    }
    // This early return, and the ones after it up to the 30-second gate, leave the evaluation time
    // unchanged. A later eligible pass then measures from the older start, so its window covers
    // the skipped time.
    if (!preferences.getBoolean("alerts_armed", false)) return
    if (!PermissionChecks.hasUsageStatsPermission(context)) return

    // 仅在"服务此时本应运行"的场景下才评估掉线;否则 heartbeat 缺失是正常状态。
    if (!ServiceScheduler.shouldRun(context)) return

    val lastHeartbeat = preferences.getLong("service_last_heartbeat_millis", -1L)
    // Without any heartbeat there is no baseline to measure an outage from.
    if (lastHeartbeat <= 0L) return // 从未记录过心跳,不评估

    // A missing evaluation time reads as -1, so the heartbeat alone sets the start.
    val lastEvaluatedAt = preferences.getLong("service_last_offline_evaluated_at_millis", -1L)
    // BlockerReceiver writes this key on screen-on broadcasts; a missing one reads as -1 and is
    // skipped below.
    val screenOnAt = preferences.getLong("last_screen_on_millis", -1L)
    // 只看自上次心跳/评估以来的区间,避免反复重算已检查过的时段
    var checkStart = maxOf(lastHeartbeat, lastEvaluatedAt)
    // 屏幕刚亮的 30s 内放过。
    if (screenOnAt > 0L) {
        checkStart = maxOf(checkStart, screenOnAt)
    }
    // Every window boundary must be more than 30 seconds old. With heartbeat 1_000_000, evaluation
    // 1_010_000, screen on 1_020_000 and now 1_045_000, the window is 25_000 and nothing is
    // evaluated. A checkStart later than now also returns here.
    if (nowMillis - checkStart <= 30_000L) return

    var usageMs = 0L
    if (nowMillis > checkStart) {
        // Package names of all rule groups, merged so duplicates count once. A null config or
        // group list gives an empty set, and the usage stays 0.
        val restrictedPackages =
            RuleManager.config?.groups?.flatMap { it.packageNames }?.toSet() ?: emptySet()
        if (restrictedPackages.isNotEmpty()) {
            // Usage access is checked again through AppOps. Only MODE_ALLOWED lets the sum run;
            // any other mode leaves the usage at 0.
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val mode = try {
                appOps.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(),
                    context.packageName,
                )
            } catch (_: RuntimeException) {
                // If the AppOps check throws, usage stats are treated as unavailable and the
                // window counts as zero usage.
                AppOpsManager.MODE_ERRORED
            }
            if (mode == AppOpsManager.MODE_ALLOWED) {
                val endMs = nowMillis.coerceAtLeast(
                    checkStart,
                )
                if (endMs > checkStart) {
                    // Sums the foreground time of the restricted packages between checkStart and
                    // now. With checkStart 1_000_000 and now 1_100_000, 36_000 ms of use raises
                    // the alert below, but exactly 35_000 does not, because the test is strictly
                    // greater.
                    usageMs = UsageStore.sumForegroundUsage(
                        context,
                        restrictedPackages,
                        checkStart,
                        endMs,
                        "离线区间",
                    )
                }
            }
        }
    }

    // The evaluation time advances on every pass that gets this far, even with zero usage. Each
    // window is judged alone and usage never adds up across windows.
    val editor = preferences.edit().putLong("service_last_offline_evaluated_at_millis", nowMillis)
    // Once raised, the first detection, end time and duration are left untouched.
    if (preferences.getBoolean("service_offline_detected_since_ack", false)) {
        // 已升级,保留初次升级时刻,不覆写。
    } else if (usageMs > 35_000L) {
        // The detection time is the window start, not now. A window from 1_000_000 to 1_100_000
        // with 40_000 ms of use stores detected 1_000_000, ended 1_100_000 and duration 40_000.
        editor.putBoolean("service_offline_detected_since_ack", true)
            .putLong("service_offline_detected_since_millis", checkStart)
            .putLong("service_offline_ended_at_millis", nowMillis)
            .putLong("service_offline_usage_duration_millis", usageMs)
    }
    // One apply writes the new evaluation time together with any raised alert.
    editor.apply()
}
