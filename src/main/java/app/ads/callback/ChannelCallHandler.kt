/*
 * Connects Flutter method-channel calls to Android features of a blocking app. These cover
 * permission checks and settings screens, the blocker foreground service, short-use grants,
 * protection and reinstall alerts, rule syncing, device information, feedback and store rating,
 * GroMore rewarded ads and vibration. A single handler class dispatches first on its constructor's
 * kind and then on the method name, and each branch reports through the supplied result. Most
 * branches answer at once. The notification-permission, installed-apps and GroMore branches hand
 * the result to the activity, a stored callback or the ad bridge, which answer it later. Branches
 * share state through the SharedPreferences files named in the companion object and through the
 * RuleManager and GroMoreBridgeHolder.bridge singletons, so a value written by one call is what a
 * later call reads.
 */
package app.ads.callback

import app.permission.Logger
import app.permission.PermissionChecks
import app.permission.UsageStatsHelper
import app.protection.BlockBackgroundCache
import app.protection.RuleManager
import app.protection.SessionManager
import app.protection.clearAlertState
import app.protection.getActiveAlert
import app.protection.getTimeSettingsAlert
import app.protection.recordAckCheckpoint
import app.reinstall.ReinstallProtection
import app.shortuse.ShortUseGrantStore
import app.system.ForegroundServiceHelper
import ads.gromore.GroMoreBridgeHolder
import ads.gromore.RewardCancelTask
import ads.gromore.RewardLoadAction
import com.umeng.commonsdk.UMConfigure
import com.valriria.quitapp.MainActivity
import com.valriria.quitapp.R
import com.valriria.quitapp.services.BlockerForegroundService
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import java.io.File
import java.lang.ref.WeakReference

/**
 * The constructor's kind selects the handler's scope: kind 0 serves only the policy-grant call,
 * and any other value serves the full method set in onMethodCall.
 */
class ChannelCallHandler(
    private val activity: MainActivity,
    private val kind: Int
) : MethodChannel.MethodCallHandler {

    /**
     * Preference file names and keys used by several branches. For example, PROTECTION_ALERT_PREFS
     * is written by requestOverlayPermission, acknowledgeProtectionAlert and
     * areProtectionAlertsArmed, so the names must match wherever these files are read.
     */
    companion object {
        private const val PROTECTION_ALERT_PREFS = "protection_alert_prefs"
        private const val PENDING_SHORT_USE_REQUEST_PREFS = "pending_short_use_request_prefs"
        private const val BLOCKER_PREFS = "blocker_prefs"
        private const val ACK_CHECKPOINT_MILLIS_KEY = "ack_checkpoint_millis"
        private const val ALERTS_ARMED_KEY = "alerts_armed"
        private const val SERVICE_LAST_OFFLINE_EVALUATED_AT_MILLIS_KEY =
            "service_last_offline_evaluated_at_millis"
        private const val PENDING_SHORT_USE_REQUEST_KEY = "pending_short_use_request"
        private const val SHORT_USE_EXPIRES_AT_KEY = "short_use_expires_at"
    }

    /**
     * Used only when kind is 0; every method name other than submitPolicyGrantResult gets
     * notImplemented.
     */
    private fun handleSubmitPolicyGrantResult(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "submitPolicyGrantResult" -> {
                // A missing or non-boolean granted argument is treated as not granted.
                val isGranted = call.argument<Boolean>("granted") ?: false
                val appCtx = activity.applicationContext
                try {
                    UMConfigure.umDebugLog
                    // Looks up the static UMConfigure.submitPolicyGrantResult(Context, boolean) by
                    // reflection and invokes it with a null receiver. Any failure, such as the
                    // method being absent or the call throwing, is swallowed.
                    UMConfigure::class.java.getMethod(
                        "submitPolicyGrantResult",
                        Context::class.java,
                        java.lang.Boolean.TYPE
                    ).invoke(null, appCtx.applicationContext, isGranted)
                } catch (ignored: Throwable) {
                }
                // The caller always gets a null success, whether or not the reflective call ran.
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Entry point from the channel; it routes on kind before looking at the method name.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            0 -> handleSubmitPolicyGrantResult(call, result)
            else -> {
        // Each name maps to one branch, and unknown names fall through to notImplemented at the
        // end.
        when (call.method) {
            "checkUsageStatsPermission" -> {
                val granted = PermissionChecks.hasUsageStatsPermission(activity)
                result.success(granted)
            }

            // --- 开启使用情况访问权限 ---
            "requestUsageStatsPermission" -> {
                // The first attempt targets this app's own usage-access entry, passing the package
                // both as a package: data URI and under two extra names.
                val directIntent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).apply {
                    data = Uri.fromParts("package", activity.packageName, null)
                    putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    putExtra(Intent.EXTRA_PACKAGE_NAME, activity.packageName)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                val opened = UsageStatsHelper.startIntentSafely(
                    context = activity,
                    intent = directIntent,
                    label = "direct_usage_access_settings"
                )
                // If the app-specific screen could not be started, the generic usage-access list
                // without package data is tried instead.
                if (!opened) {
                    val fallback = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    UsageStatsHelper.startIntentSafely(activity, fallback, "usage_access_settings_fallback")
                }
                // Reports true even when neither intent opened, so the caller must recheck the
                // permission afterwards.
                result.success(true)
            }

            "checkNotificationPermission" -> {
                val granted = PermissionChecks.canPostNotifications(activity)
                result.success(granted)
            }

            "requestNotificationPermission" -> {
                // The activity owns the result here and answers it after its permission flow
                // completes.
                activity.requestNotificationPermission(result)
            }

            "checkOverlayPermission" -> {
                // Both the Settings check and the PermissionChecks check must pass for the
                // permission to be reported as granted. A disagreement between them is visible in
                // the warning log.
                val settingsGranted = Settings.canDrawOverlays(activity)
                val appOpsGranted = PermissionChecks.canDrawOverlays(activity)
                val granted = settingsGranted && appOpsGranted
                Logger.warn(
                    "ProtectionAlert",
                    "checkOverlayPermission settings=$settingsGranted appOps=$appOpsGranted => $granted"
                )
                result.success(granted)
            }

            "requestOverlayPermission" -> {
                val appContext = activity.applicationContext
                val nowMillis = System.currentTimeMillis()
                // Records a checkpoint and the time the overlay settings were opened, and drops
                // any stored overlay_candidate_since_millis, before the settings screen is
                // launched.
                recordAckCheckpoint(appContext, nowMillis)
                appContext.getSharedPreferences(PROTECTION_ALERT_PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .putLong("overlay_settings_opened_at_millis", nowMillis)
                    .remove("overlay_candidate_since_millis")
                    .apply()
                // Opens the overlay permission screen for this package only, identified by a
                // package: URI.
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
                    data = Uri.parse("package:${activity.packageName}")
                }
                activity.startActivity(intent)
                result.success(true)
            }

            "openAppPermissionSettings" -> {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", activity.packageName, null)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Falls back to the general Settings screen when no activity handles the
                // app-details intent.
                try {
                    activity.startActivity(intent)
                } catch (ignored: ActivityNotFoundException) {
                    activity.startActivity(
                        Intent(Settings.ACTION_SETTINGS).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    )
                }
                result.success(true)
            }

            "openHuaweiHonorBackgroundRunSettings" -> {
                // The package URI is reused by the battery-settings candidates further down the
                // list.
                val packageName = activity.packageName
                val packageUri = Uri.parse("package:$packageName")
                // Candidates are tried in order until one of them opens.
                val candidates = listOf(
                    UsageStatsHelper.createComponentIntent(
                        "com.hihonor.systemmanager",
                        "com.hihonor.systemmanager.appcontrol.activity.StartupAppControlActivity",
                        packageName
                    ),
                    UsageStatsHelper.createComponentIntent(
                        "com.hihonor.systemmanager",
                        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity",
                        packageName
                    ),
                    UsageStatsHelper.createComponentIntent(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity",
                        packageName
                    ),
                    UsageStatsHelper.createComponentIntent(
                        "com.hihonor.systemmanager",
                        "com.hihonor.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
                        packageName
                    ),
                    UsageStatsHelper.createComponentIntent(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
                        packageName
                    ),
                    Intent("huawei.intent.action.HSM_PROTECTED_APPS"),
                    UsageStatsHelper.createComponentIntent(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity",
                        packageName
                    ),
                    Intent("android.settings.APP_BATTERY_SETTINGS").apply {
                        // The package is supplied as data and under three different extra names.
                        data = packageUri
                        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                        putExtra("packageName", packageName)
                        putExtra("package_name", packageName)
                    },
                    Intent().apply {
                        // An explicit component in the stock settings app, used when the
                        // battery-settings action above is not resolved.
                        component = ComponentName(
                            "com.android.settings",
                            "com.android.settings.Settings\$AppBatterySettingsActivity"
                        )
                        data = packageUri
                        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                        putExtra("packageName", packageName)
                        putExtra("package_name", packageName)
                    },
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", packageName, null)
                    }
                )
                // True only if some candidate started; it is the value reported back.
                var opened = false
                // Each candidate gets FLAG_ACTIVITY_NEW_TASK and a label made from its list
                // position, such as candidate_0. The first candidate that starts without throwing
                // ends the loop. ActivityNotFoundException, SecurityException and any other
                // Exception are each logged, and the next candidate is tried.
                for ((index, candidate) in candidates.withIndex()) {
                    candidate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val label = "candidate_$index"
                    try {
                        activity.startActivity(candidate)
                        Logger.info("HwHonorBgSettings", "opened $label")
                        opened = true
                        break
                    } catch (e: ActivityNotFoundException) {
                        Logger.warn("HwHonorBgSettings", "failed to open $label: activity not found")
                    } catch (e: SecurityException) {
                        Logger.warn("HwHonorBgSettings", "failed to open $label: security exception")
                    } catch (e: Exception) {
                        Logger.warn("HwHonorBgSettings", "failed to open $label: ${e.javaClass.simpleName}")
                    }
                }
                // False means every candidate threw, including the final app-details intent.
                result.success(opened)
            }

            "startBlockerService" -> {
                activity.startBlockerService()
                result.success(true)
            }

            "stopBlockerService" -> {
                // The service is left running; this branch only logs and then reports true.
                Logger.info("MainActivity", "stopBlockerService 已禁用，前台拦截服务保持常驻")
                result.success(true)
            }

            "grantShortUseMinutes" -> {
                // Any argument that is not an Int becomes 0, which falls into the ignored branch
                // below.
                val minutes = call.arguments as? Int ?: 0
                val appContext = activity.applicationContext
                if (minutes <= 0) {
                    Logger.info("ShortUseGrantStore", "忽略无效短暂使用时长: $minutes")
                } else {
                    val nowMillis = System.currentTimeMillis()
                    val prefs = appContext.getSharedPreferences(BLOCKER_PREFS, Context.MODE_PRIVATE)
                    val currentExpiresAt = prefs.getLong(SHORT_USE_EXPIRES_AT_KEY, 0L)
                    // The grant extends from whichever is later, now or the stored expiry. For
                    // example, with now at 1,000,000 ms, a stored expiry of 1,300,000 and minutes
                    // of 5, the new expiry is 1,300,000 + 300,000 = 1,600,000. With an expired or
                    // absent value (0), it is 1,000,000 + 300,000. Multiplying by 60_000L makes
                    // the product a Long.
                    val extendedExpiresAt = maxOf(nowMillis, currentExpiresAt) + minutes * 60_000L
                    prefs.edit()
                        .putLong(SHORT_USE_EXPIRES_AT_KEY, extendedExpiresAt)
                        .apply()
                    // Schedules the expiry handling for the new time, then broadcasts a check
                    // request to this package only, so blocking is re-evaluated at once.
                    ShortUseGrantStore.scheduleShortUseExpiry(appContext, extendedExpiresAt)
                    appContext.sendBroadcast(
                        Intent("com.valriria.quitapp.ACTION_CHECK_BLOCK").apply {
                            `package` = appContext.packageName
                        }
                    )
                    Logger.debug(
                        "ShortUseGrantStore",
                        "已发放短暂使用: minutes=$minutes, expiresAt=$extendedExpiresAt"
                    )
                }
                // Reports true even when a non-positive duration was ignored.
                result.success(true)
            }

            "getShortUseRemainingMillis" -> {
                val appContext = activity.applicationContext
                // The remaining time is computed by ShortUseGrantStore from its own stored state.
                result.success(ShortUseGrantStore.remainingShortUseMillis(appContext))
            }

            "consumePendingShortUseRequest" -> {
                val appContext = activity.applicationContext
                val prefs = appContext.getSharedPreferences(PENDING_SHORT_USE_REQUEST_PREFS, Context.MODE_PRIVATE)
                // A read-once flag: it is returned and then removed, so a second call reports
                // false until something sets it again.
                val hasPendingRequest = prefs.getBoolean(PENDING_SHORT_USE_REQUEST_KEY, false)
                if (hasPendingRequest) {
                    prefs.edit()
                        .remove(PENDING_SHORT_USE_REQUEST_KEY)
                        .apply()
                }
                result.success(hasPendingRequest)
            }

            "checkAutomaticTimeSettings" -> {
                // Each Settings.Global flag counts as enabled only when it reads 1; a missing
                // value defaults to 0 and is reported as disabled.
                val autoTime = Settings.Global.getInt(
                    activity.contentResolver,
                    Settings.Global.AUTO_TIME,
                    0
                ) == 1
                val autoTimeZone = Settings.Global.getInt(
                    activity.contentResolver,
                    Settings.Global.AUTO_TIME_ZONE,
                    0
                ) == 1
                // allEnabled is true only when both automatic time and automatic time zone are on.
                result.success(
                    mapOf(
                        "autoTimeEnabled" to autoTime,
                        "autoTimeZoneEnabled" to autoTimeZone,
                        "allEnabled" to (autoTime && autoTimeZone)
                    )
                )
            }

            "requestAutomaticTimeSettings" -> {
                // Opens the date settings from the activity without a result; the caller must
                // recheck via checkAutomaticTimeSettings.
                val intent = Intent(Settings.ACTION_DATE_SETTINGS)
                activity.startActivity(intent)
                result.success(true)
            }

            "getPendingTimeProtectionAlert" -> {
                val appContext = activity.applicationContext
                // The pending alert object is converted to a map for the channel; the same is done
                // for the active alert below.
                result.success(getTimeSettingsAlert(appContext).toMap())
            }

            "getPendingProtectionAlert" -> {
                val appContext = activity.applicationContext
                result.success(getActiveAlert(appContext).toMap())
            }

            "acknowledgeProtectionAlert" -> {
                val appContext = activity.applicationContext
                val nowMillis = System.currentTimeMillis()
                // Arms alerts and stamps the acknowledgement checkpoint with the current time in
                // the same editor that clearAlertState fills, so all of these values are applied
                // together.
                recordAckCheckpoint(appContext, nowMillis)
                val editor = appContext.getSharedPreferences(PROTECTION_ALERT_PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(ALERTS_ARMED_KEY, true)
                    .putLong(ACK_CHECKPOINT_MILLIS_KEY, nowMillis)
                    .putLong(
                        SERVICE_LAST_OFFLINE_EVALUATED_AT_MILLIS_KEY,
                        maxOf(
                            appContext.getSharedPreferences(PROTECTION_ALERT_PREFS, Context.MODE_PRIVATE)
                                .getLong(SERVICE_LAST_OFFLINE_EVALUATED_AT_MILLIS_KEY, -1L),
                            nowMillis
                        )
                    )
                clearAlertState(editor)
                editor.apply()
                // Asks the foreground service to refresh after the prefs are written, so it reads
                // the cleared alert state.
                BlockerForegroundService.requestRefresh(
                    activity.applicationContext,
                    "protection_alert_acknowledged"
                )
                result.success(true)
            }

            "areProtectionAlertsArmed" -> {
                val appContext = activity.applicationContext
                val nowMillis = System.currentTimeMillis()
                val preferences = appContext.getSharedPreferences(PROTECTION_ALERT_PREFS, Context.MODE_PRIVATE)
                // The first call seeds the acknowledgement checkpoint with the current time. Later
                // calls leave an existing checkpoint unchanged.
                if (!preferences.contains(ACK_CHECKPOINT_MILLIS_KEY)) {
                    preferences.edit()
                        .putLong(ACK_CHECKPOINT_MILLIS_KEY, nowMillis)
                        .apply()
                }
                // Alerts count as unarmed until acknowledgeProtectionAlert has set the armed flag.
                result.success(
                    appContext.getSharedPreferences(PROTECTION_ALERT_PREFS, Context.MODE_PRIVATE)
                        .getBoolean(ALERTS_ARMED_KEY, false)
                )
            }

            "getPendingReinstallProtectionAlert" -> {
                val appContext = activity.applicationContext.applicationContext
                // Where reinstall protection is not supported, the state is prepared and
                // acknowledged right away, and no alert is shown.
                val shouldShowAlert = if (!ReinstallProtection.isSupported()) {
                    ReinstallProtection.prepareReinstallState(appContext)
                    ReinstallProtection.acknowledgeReinstall(appContext)
                    false
                } else {
                    val ackFile = File(
                        appContext.noBackupFilesDir,
                        "reinstall_protection_current_ack"
                    )
                    // The alert stays pending unless the acknowledgement file exists in the
                    // no-backup directory and, trimmed, reads exactly acknowledged. A read error
                    // counts as not acknowledged, so the alert is shown.
                    val isAcknowledged = try {
                        ackFile.exists() && ackFile.readText().trim() == "acknowledged"
                    } catch (e: Exception) {
                        false
                    }
                    !isAcknowledged
                }
                // The caller receives a map whose type is either reinstall or none.
                result.success(
                    if (shouldShowAlert) {
                        mapOf("type" to "reinstall")
                    } else {
                        mapOf("type" to "none")
                    }
                )
            }

            "acknowledgeReinstallProtectionAlert" -> {
                val appContext = activity.applicationContext.applicationContext
                // State is prepared before acknowledging, and the caller receives
                // acknowledgeReinstall's own return value.
                ReinstallProtection.prepareReinstallState(appContext)
                result.success(ReinstallProtection.acknowledgeReinstall(appContext))
            }

            "syncRules" -> {
                // Only a String argument is accepted. Anything else, including null, gets an
                // INVALID_ARGS error.
                val jsonString = call.arguments as? String
                if (jsonString != null) {
                    val appContext = activity.applicationContext
                    try {
                        // The diff must be taken against the old config before RuleManager.config
                        // is replaced, since it compares the previous and new limit modes.
                        val config = RuleManager.jsonParser.parse(jsonString)
                        val changedGroupIds = RuleManager.diffLimitModeGroups(RuleManager.config, config)
                        RuleManager.config = config
                        // Clears the shared dedupe set under its own lock, so it is not emptied
                        // while another thread holds that lock.
                        synchronized(Logger.dedupeKeys) {
                            Logger.dedupeKeys.clear()
                        }
                        // The raw JSON is cached only after it parsed successfully, so a malformed
                        // payload never replaces the stored rules.
                        appContext.getSharedPreferences(BLOCKER_PREFS, Context.MODE_PRIVATE)
                            .edit()
                            .putString("cached_rules_json", jsonString)
                            .apply()
                        // Clears the rest state of every group whose limit mode changed,
                        // converting each ID to Int.
                        for (groupId in changedGroupIds) {
                            RuleManager.clearRest(appContext, groupId.toInt())
                        }
                        if (changedGroupIds.isNotEmpty()) {
                            Logger.debug(
                                "RuleManager",
                                "检测到 LimitMode 变化，已清理旧休息封禁: " + changedGroupIds.joinToString()
                            )
                        }
                        Logger.debug(
                            "RuleManager",
                            "规则更新成功! 包含 ${config.tasks.size} 个任务, ${config.groups.size} 个组"
                        )
                        config.blockPageBackground
                        // After the new config is installed, the background cache, the
                        // reinstall-protection config and the session state are refreshed from it
                        // in turn.
                        BlockBackgroundCache.refresh(appContext)
                        ReinstallProtection.syncConfig(appContext, RuleManager.config!!)
                        SessionManager.onRulesUpdated(appContext)
                    } catch (e: Exception) {
                        Logger.error("RuleManager", "规则解析失败: " + e.message)
                    }
                    // The service is started on every string payload, whether or not parsing
                    // succeeded.
                    activity.startBlockerService()
                    result.success(true)
                } else {
                    result.error("INVALID_ARGS", "Json string is null", null)
                }
            }

            "getDeviceInfo" -> {
                // Several keys carry the same value: vendor and manufacturer, systemVersion and
                // androidVersion, and osVersionCode and sdkVersion. A null versionName is sent as
                // an empty string.
                val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                result.success(
                    mapOf(
                        "platform" to "android",
                        "vendor" to Build.MANUFACTURER.orEmpty(),
                        "manufacturer" to Build.MANUFACTURER.orEmpty(),
                        "model" to Build.MODEL.orEmpty(),
                        "modelIdentifier" to Build.DEVICE.orEmpty(),
                        "systemVersion" to Build.VERSION.RELEASE.orEmpty(),
                        "androidVersion" to Build.VERSION.RELEASE.orEmpty(),
                        "osVersionCode" to Build.VERSION.SDK_INT,
                        "sdkVersion" to Build.VERSION.SDK_INT,
                        "appVersion" to (packageInfo.versionName ?: "")
                    )
                )
            }

            "getGroMoreAdsConfig" -> {
                // Returns a constant map; nothing is read from storage or from the ad bridge.
                result.success(
                    mapOf(
                        "market" to "china",
                        "androidAppId" to "YOUR_GROMORE_APP_ID",
                        "blockNativeCodeId" to "YOUR_GROMORE_BLOCK_NATIVE_CODE_ID",
                        "rewardedCodeId" to "YOUR_GROMORE_REWARDED_CODE_ID"
                    )
                )
            }

            "getPlatformCapabilities" -> {
                // Constant capability flags for this platform; the Flutter side can use them to
                // choose which flows to offer.
                result.success(
                    mapOf(
                        "platform" to "android",
                        "usesAndroidPermissionFlow" to true,
                        "supportsInstalledAppPicker" to true,
                        "supportsScreenTimeAuthorization" to false,
                        "supportsBlockPromptMessage" to true,
                        "supportsPendingShortUseRequests" to true,
                        "supportsProtectionAlerts" to true,
                        "supportsReinstallProtectionAlerts" to true
                    )
                )
            }

            "getInstalledAppsWithUsage" -> {
                // getPermissionInfo succeeds only when the installed-apps permission is defined on
                // this device. If it is not defined, no request is needed and the list is returned
                // directly.
                val hasInstalledAppsPermission = try {
                    activity.packageManager.getPermissionInfo(activity.installedAppsPermission, 0)
                    true
                } catch (ignored: PackageManager.NameNotFoundException) {
                    false
                }
                val hasInstalledAppsPermissionGranted = hasInstalledAppsPermission &&
                    activity.checkSelfPermission(activity.installedAppsPermission) == PackageManager.PERMISSION_GRANTED

                // When the permission exists but is not granted, any earlier waiting caller is
                // answered with the current list, so it is not left open. This result is then
                // stored and the permission is requested.
                if (hasInstalledAppsPermission && !hasInstalledAppsPermissionGranted) {
                    activity.pendingInstalledAppsCallback?.let { pendingCallback ->
                        activity.invokeCallbackSafely(
                            pendingCallback,
                            MainActivity.listLaunchableAppUsage(activity.applicationContext)
                        )
                    }
                    activity.pendingInstalledAppsCallback = result
                    activity.requestPermissions(
                        arrayOf(activity.installedAppsPermission),
                        activity.installedAppsRequestCode
                    )
                    // Returns without answering; the stored pendingInstalledAppsCallback is
                    // answered later, and returning here avoids a second reply.
                    return
                }

                // The list is built and sent through invokeCallbackSafely on this path.
                activity.invokeCallbackSafely(
                    result,
                    MainActivity.listLaunchableAppUsage(activity.applicationContext)
                )
            }

            "checkInstalledAppsPermissionBlocked" -> {
                val hasInstalledAppsPermission = try {
                    activity.packageManager.getPermissionInfo(activity.installedAppsPermission, 0)
                    true
                } catch (ignored: PackageManager.NameNotFoundException) {
                    false
                }
                // Blocked means the permission is defined on the device but not granted. A device
                // that does not define it is never reported as blocked.
                val blocked = hasInstalledAppsPermission &&
                    activity.checkSelfPermission(activity.installedAppsPermission) != PackageManager.PERMISSION_GRANTED
                result.success(blocked)
            }

            "setBlockPromptMessage" -> {
                val message = call.arguments as? String
                if (message != null) {
                    val appContext = activity.applicationContext
                    // A message that is empty or only whitespace is replaced by the default prompt
                    // string resource before it is stored.
                    val resolvedMessage = message.trim().ifEmpty {
                        appContext.getString(R.string.default_block_prompt_message)
                    }
                    appContext.getSharedPreferences(BLOCKER_PREFS, Context.MODE_PRIVATE)
                        .edit()
                        .putString("block_prompt_message", resolvedMessage)
                        .apply()
                    result.success(true)
                } else {
                    result.error("INVALID_ARGS", "Message is null", null)
                }
            }

            "openFeedbackEmailChooser" -> {
                // Without a chooserTitle argument, the fixed English title is used.
                val chooserTitle = call.argument<String>("chooserTitle") ?: "Choose Email App"
                val sendToUri = Uri.parse("mailto:")
                val selectorIntent = Intent(Intent.ACTION_SENDTO).apply {
                    data = sendToUri
                }
                // Opens a chooser over apps that handle a bare mailto: SENDTO intent. Any
                // exception, such as no activity being found, is reported as false.
                val opened = try {
                    activity.startActivity(Intent.createChooser(selectorIntent, chooserTitle))
                    true
                } catch (ignored: Exception) {
                    false
                }
                result.success(opened)
            }

            "composeFeedbackEmail" -> {
                val payload = call.arguments as? Map<*, *>
                // A non-map argument is passed on as null, and the caller receives whatever
                // openEmailComposer returns.
                result.success(activity.openEmailComposer(payload))
            }

            "openAppRating" -> {
                val marketPackageId = activity.appPackageName
                val localizedAppName = activity.appName

                // Set by the first URL that opens; it decides both whether the fallback runs and
                // what the caller receives.
                var openedRatingPage = false

                // Detail pages first, search pages only when a store builds no detail link.
                storeLoop@ for (target in activity.defaultItems) {
                    // Each store first builds detail URLs from the package ID. Only when that list
                    // is empty are search URLs built from the app name. Each URL is opened with
                    // the store's own package, and the first success exits both loops.
                    var storeUrls = target.detailBuilder(marketPackageId)
                    if (storeUrls.isEmpty()) {
                        storeUrls = target.searchBuilder(localizedAppName)
                    }
                    for (storeUrl in storeUrls) {
                        if (activity.openUrl(storeUrl, target.packageName)) {
                            openedRatingPage = true
                            break@storeLoop
                        }
                    }
                }

                if (!openedRatingPage) {
                    // Used only if no store-specific URL opened. These URLs are tried in order
                    // without restricting the handling package: two market: searches, then a web
                    // search.
                    val fallbackUrls = listOf(
                        "market://search?q=$localizedAppName",
                        "market://search?q=pname:$marketPackageId",
                        "https://play.google.com/store/search?q=$localizedAppName&c=apps"
                    )
                    for (fallbackUrl in fallbackUrls) {
                        if (activity.openUrl(fallbackUrl, null)) {
                            openedRatingPage = true
                            break
                        }
                    }
                }

                // False means the store-specific URLs and all three fallback URLs failed to open.
                if (!openedRatingPage) {
                    result.success(false)
                    return
                }
                result.success(true)
            }

            "initializeGroMoreAds" -> {
                // A missing appId becomes an empty string. The result is wrapped in
                // ResultDispatchAction and answered when the bridge finishes initializing.
                GroMoreBridgeHolder.bridge.initialize(
                    activity.applicationContext,
                    call.argument<String>("appId").orEmpty(),
                    ResultDispatchAction(activity, 0, result)
                )
            }

            "showGroMoreRewardedAd" -> {
                // A missing codeId becomes an empty string, so the blank check below catches it.
                val codeId = call.argument<String>("codeId") ?: ""
                val callback = RewardedAdCallback(activity, result)
                val bridge = GroMoreBridgeHolder.bridge
                // The caller's codeId takes precedence. The configured rewarded code ID is used
                // only when that value is blank.
                var rewardedCodeId = codeId.trim()
                if (rewardedCodeId.isBlank()) {
                    rewardedCodeId = "YOUR_GROMORE_REWARDED_CODE_ID".trim()
                }
                // With no usable code ID, the callback is failed at once and no load is started.
                if (rewardedCodeId.isBlank()) {
                    callback.invoke(false, IllegalStateException("GroMore rewarded codeId is empty"))
                    return
                }
                // Before a new request is taken on, the timeout is cancelled and any earlier
                // waiting callback is detached. The earlier callback is answered by a
                // RewardCancelTask posted to the bridge handler, carrying the reward flag as it
                // stood.
                val handler = bridge.handler
                handler.removeCallbacks(bridge.timeoutTask)
                val pendingCallback = bridge.pendingCallback
                val rewardVerified = bridge.rewarded
                bridge.pendingCallback = null
                if (pendingCallback != null) {
                    handler.post(RewardCancelTask(rewardVerified, pendingCallback))
                }
                // Resets the per-request reward and showing state so nothing carries over from the
                // previous request.
                bridge.rewarded = false
                bridge.showing.set(false)
                // The load action holds the activity through a WeakReference, so the pending load
                // does not keep the activity from being collected.
                val activityRef = WeakReference(activity)
                bridge.pendingCallback = callback
                bridge.handler.removeCallbacks(bridge.timeoutTask)
                // Arms a 45,000 ms timeout for the new callback. It is stored in
                // bridge.pendingCallback so that a later show or cancel call can find and end it.
                bridge.handler.postDelayed(bridge.timeoutTask, 45000L)
                // Initializes the bridge with an empty app ID, then runs RewardLoadAction with the
                // chosen code ID and callback.
                bridge.initialize(
                    activity.applicationContext,
                    "",
                    RewardLoadAction(bridge, activityRef, rewardedCodeId, callback)
                )
            }

            "cancelGroMoreRewardedAd" -> {
                // Uses the same detach-and-cancel sequence as the show branch, without starting a
                // new load. The channel call itself is answered at once with null.
                val bridge = GroMoreBridgeHolder.bridge
                val handler = bridge.handler
                handler.removeCallbacks(bridge.timeoutTask)
                val pendingCallback = bridge.pendingCallback
                val rewardVerified = bridge.rewarded
                bridge.pendingCallback = null
                if (pendingCallback != null) {
                    handler.post(RewardCancelTask(rewardVerified, pendingCallback))
                }
                result.success(null)
            }

            "vibrate" -> {
                // Reads durationMs from a map argument, using 2000 ms when it is absent, and
                // clamps the value to 50 to 3000 ms. For example, 10 becomes 50 and 10,000 becomes
                // 3000.
                val durationMs = (call.arguments as? Map<*, *>)?.get("durationMs") as? Number
                val clampedDurationMs = (durationMs?.toLong() ?: 2000L)
                    .coerceAtLeast(50L)
                    .coerceAtMost(3000L)
                // On Android 12 (S) and later, the vibrator comes from VibratorManager's default
                // vibrator; older versions use the VIBRATOR_SERVICE Vibrator.
                val vibrator = when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
                        (activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager)
                            .defaultVibrator
                    else ->
                        @Suppress("DEPRECATION")
                        activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                }
                // Devices without a vibrator still report true; nothing is attempted.
                if (!vibrator.hasVibrator()) {
                    result.success(true)
                } else {
                    // From Android O onward, the one-shot effect built by ForegroundServiceHelper
                    // is used; earlier versions use the duration-only call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(ForegroundServiceHelper.createOneShotVibration(clampedDurationMs))
                    } else {
                        @Suppress("DEPRECATION")
                        vibrator.vibrate(clampedDurationMs)
                    }
                    result.success(true)
                }
            }

            "hasBlockedLimitedGroup" -> {
                val appContext = activity.applicationContext
                // Rules are restored into RuleManager before config is read; a config that is
                // still null yields false.
                RuleManager.restoreRules(appContext)
                val config = RuleManager.config
                val hasLimitedBlockedGroup = config?.groups?.any { group ->
                    when (group.limitMode) {
                        // Limit mode 0 checks an active rest or the session limit and mode 1 checks
                        // the daily limit. Any other mode never counts as blocked.
                        0 -> RuleManager.getActiveRest(group.id) != null ||
                            SessionManager.isSessionLimitReached(appContext, group)
                        1 -> RuleManager.isDailyLimitBlocked(group.id) ||
                            SessionManager.isDailyLimitReached(appContext, group)
                        else -> false
                    }
                } ?: false
                result.success(hasLimitedBlockedGroup)
            }

            else -> result.notImplemented()
        }
            }
        }
    }

}
