/*
 * Hosts the Flutter UI and connects it to native Android features through two method channels,
 * each handled by a ChannelCallHandler built with a different integer argument. The sync channel
 * is also kept in nativeBridge so native code can push resume and short-use events to Dart.
 * Permission requests made from Dart park their MethodChannel.Result in fields, and exactly one of
 * the system result, a main-thread timeout or onDestroy answers it and clears the field. On every
 * resume it records times, cancels this app's ad install reminder notifications and starts the APK
 * cleanup at most once per process. The companion lists launchable user apps with their foreground
 * time over roughly the last week.
 */
package com.valriria.quitapp

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import app.ads.callback.StoreTarget
import ads.gromore.ApkCleaner
import ads.gromore.ApkCleanupTask
import ads.gromore.DownloadKeywords
import ads.gromore.GroMoreBridgeHolder
import ads.gromore.RewardCancelTask
import android.Manifest
import android.app.AppOpsManager
import android.app.NotificationManager
import android.app.usage.UsageStatsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import com.valriria.quitapp.services.BlockerForegroundService
import core.AppResumeHandler
import app.ads.callback.ChannelCallHandler
import app.protection.recordActiveTime
import app.protection.recordOpenTime
import app.system.ForegroundServiceHelper
import app.permission.Logger
import app.permission.PermissionChecks
import java.util.Calendar

class MainActivity : FlutterActivity() {
    // 向 Flutter 侧推送原生事件（回到前台、待处理的短时使用请求）的通道
    var nativeBridge: MethodChannel? = null
    // 系统通知权限的临时回调数据：
    // pendingNotificationCallback 暂存 requestNotificationPermission 的异步结果；
    // notificationPermissionTimeout 在系统迟迟没有回调时兜底完成请求。
    var pendingNotificationCallback: MethodChannel.Result? = null
    /**
     * Kept so the delayed task can be removed from mainHandler when the system result arrives,
     * when a new request replaces it, or in onDestroy.
     */
    var notificationPermissionTimeout: Runnable? = null
    // 已安装应用权限请求完成后要回传应用列表的回调
    var pendingInstalledAppsCallback: MethodChannel.Result? = null

    val syncChannel = "com.valriria.quitapp/sync"

    val umengChannel = "com.valriria.quitapp/umeng"

    val appPackageName = "com.valriria.quitapp"

    val appName = "QuitApp"

    val notificationPrefsName = "notification_permission_prefs"

    /**
     * Set to true just before the first runtime request, so later calls can tell a never-asked
     * state from a refusal.
     */
    val notificationRequestedKey = "post_notifications_requested"

    /**
     * The two request codes must differ because onRequestPermissionsResult routes results only by
     * code.
     */
    val notificationRequestCode = 1001

    /**
     * After 15 000 ms (15 s) without a system result, the pending notification callback is
     * answered with true.
     */
    val notificationTimeoutMillis = 15000L

    val installedAppsPermission = "com.android.permission.GET_INSTALLED_APPS"

    val installedAppsRequestCode = 1002

    val defaultItems: List<StoreTarget> =
        listOf(
            StoreTarget.googlePlayStore,
            StoreTarget.honorStore,
            StoreTarget.xiaomiStore,
            StoreTarget.oppoStore,
            StoreTarget.bbkStore,
            StoreTarget.samsungStore,
            StoreTarget.huaweiStore,
        )

    /**
     * The timeout runs on the main thread, the same thread as onRequestPermissionsResult and
     * onDestroy, so the pending fields are touched from one thread only.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // The same this@MainActivity is passed to both handlers, with 1 for sync and 0 for umeng,
        // and only the sync channel is stored.
        nativeBridge = MethodChannel(messenger, syncChannel).apply {
            setMethodCallHandler(ChannelCallHandler(this@MainActivity, 1))
        }
        MethodChannel(messenger, umengChannel).setMethodCallHandler(ChannelCallHandler(this, 0))
    }

    // 打开邮件应用选择器并预填收件人、主题与正文；无法启动时返回 false。
    fun openEmailComposer(args: Map<*, *>?): Boolean {
        // Null args return false without opening anything, and missing or non-String keys become
        // empty strings or the default chooser title.
        if (args == null) return false
        val recipient = args["recipient"] as? String ?: ""
        val subject = args["subject"] as? String ?: ""
        val body = args["body"] as? String ?: ""
        val chooserTitle = args["chooserTitle"] as? String ?: "Choose Email App"
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        // EXTRA_EMAIL needs an array, so an absent recipient still sends a one-element array
        // holding an empty string.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        // Any exception from startActivity is reported as false instead of being thrown to the
        // channel handler.
        return try {
            startActivity(Intent.createChooser(intent, chooserTitle))
            true
        } catch (e: Exception) {
            false
        }
    }

    // 用 ACTION_VIEW 打开链接，可指定目标应用包名；找不到可处理的页面时返回 false。
    fun openUrl(url: String, targetPackage: String?): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A null or blank package is ignored, so any app that handles the URI may be picked.
        if (targetPackage != null && !targetPackage.isBlank()) {
            intent.setPackage(targetPackage)
        }
        // A null resolution returns false before startActivity, and a resolved intent is pinned to
        // that exact component.
        val component = intent.resolveActivity(packageManager) ?: return false
        return try {
            startActivity(intent.setClassName(component.packageName, component.className))
            true
        } catch (e: ActivityNotFoundException) {
            false
        } catch (e: SecurityException) {
            false
        }
    }

    // 系统通知权限请求入口：
    // 需要时向系统弹出通知权限申请窗口，结束后通过回调通知调用方。
    fun requestNotificationPermission(callback: MethodChannel.Result) {
        // Below API 33 there is no runtime notification permission, so the settings page opens and
        // the call answers true at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            PermissionChecks.openNotificationSettings(this)
            callback.success(true)
            return
        }

        val postNotifications = Manifest.permission.POST_NOTIFICATIONS
        val permissionGranted = checkSelfPermission(postNotifications) == PackageManager.PERMISSION_GRANTED
        // Even when permission is already granted, the settings page is opened and true is
        // returned.
        if (permissionGranted) {
            PermissionChecks.openNotificationSettings(this)
            callback.success(true)
            return
        }

        val permissionPrefs = getSharedPreferences(
            notificationPrefsName,
            MODE_PRIVATE,
        )
        val hasRequestedPermission = permissionPrefs.getBoolean(
            notificationRequestedKey,
            false,
        )
        val shouldShowRationale = shouldShowRequestPermissionRationale(postNotifications)
        // After one earlier request, a false rationale means Android would no longer show the
        // dialog, so the user is sent to settings instead.
        if (hasRequestedPermission && !shouldShowRationale) {
            PermissionChecks.openNotificationSettings(this)
            callback.success(true)
            return
        }

        // Only one request can be pending: an earlier callback is answered with true before being
        // replaced, so its Dart future still completes.
        pendingNotificationCallback?.let { previousCallback ->
            invokeCallbackSafely(previousCallback, true)
        }
        pendingNotificationCallback = callback
        getSharedPreferences(notificationPrefsName, MODE_PRIVATE).edit()
            .putBoolean(notificationRequestedKey, true)
            .apply()
        requestPermissions(
            arrayOf(postNotifications),
            notificationRequestCode,
        )

        // Removing the old timeout stops it from firing later and completing the new callback
        // early.
        notificationPermissionTimeout?.let(mainHandler::removeCallbacks)
        // The timeout clears both fields and answers true whatever the user chose.
        val timeoutTask = Runnable {
            notificationPermissionTimeout = null
            val pendingCallback = pendingNotificationCallback
            if (pendingCallback != null) {
                pendingNotificationCallback = null
                invokeCallbackSafely(pendingCallback, true)
            }
        }
        notificationPermissionTimeout = timeoutTask
        mainHandler.postDelayed(timeoutTask, notificationTimeoutMillis)
    }

    // 回调的生命周期安全投递：
    // Activity 已结束或已销毁时不再回调，回调中抛出的异常被忽略。
    fun invokeCallbackSafely(callback: MethodChannel.Result, value: Any?) {
        // When the activity is finishing or destroyed the reply is skipped, so that Dart call gets
        // no answer from here.
        if (isFinishing || isDestroyed) return
        // Any exception thrown by success, such as from a second reply, is swallowed.
        try {
            callback.success(value)
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        // 清理广告桥接中挂起的超时任务，并把未完成的回调投递出去
        val bridge = GroMoreBridgeHolder.bridge
        val bridgeHandler = bridge.handler
        // The ad bridge timeout is removed first, and the rewarded flag is read before
        // pendingCallback is cleared so RewardCancelTask receives both.
        bridgeHandler.removeCallbacks(bridge.timeoutTask)
        val pendingCallback = bridge.pendingCallback
        val rewardVerified = bridge.rewarded
        bridge.pendingCallback = null
        if (pendingCallback != null) {
            bridgeHandler.post(RewardCancelTask(rewardVerified, pendingCallback))
        }
        notificationPermissionTimeout?.let(mainHandler::removeCallbacks)
        notificationPermissionTimeout = null
        val pendingNotification = pendingNotificationCallback
        if (pendingNotification != null) {
            pendingNotificationCallback = null
            // success is called directly because invokeCallbackSafely would drop the reply
            // whenever isFinishing is true, and here the result is false.
            pendingNotification.success(false)
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both codes are checked separately, and the notification branch answers true without
        // reading grantResults, so callers must re-check the permission.
        if (requestCode == notificationRequestCode) {
            notificationPermissionTimeout?.let(mainHandler::removeCallbacks)
            notificationPermissionTimeout = null
            val pendingNotification = pendingNotificationCallback
            if (pendingNotification != null) {
                pendingNotificationCallback = null
                invokeCallbackSafely(pendingNotification, true)
            }
        }
        if (requestCode == installedAppsRequestCode) {
            val installedAppsCallback = pendingInstalledAppsCallback
            pendingInstalledAppsCallback = null
            if (installedAppsCallback != null) {
                // The app list, icons included, is built synchronously on the main thread before
                // the reply.
                invokeCallbackSafely(installedAppsCallback, listLaunchableAppUsage(applicationContext))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Opening and active times each take their own currentTimeMillis reading, and both are
        // recorded before Flutter is told about the resume.
        AppResumeHandler.onAppResumed(applicationContext)
        recordOpenTime(applicationContext, System.currentTimeMillis())
        recordActiveTime(applicationContext, System.currentTimeMillis())
        nativeBridge?.invokeMethod("onNativeAppResumed", null)
        // This method only reads the flag, so every resume while it is true sends
        // onPendingShortUseRequest again.
        if (applicationContext.getSharedPreferences("pending_short_use_request_prefs", MODE_PRIVATE)
                .getBoolean("pending_short_use_request", false)
        ) {
            nativeBridge?.invokeMethod("onPendingShortUseRequest", null)
        }

        // 清理广告下载/安装提醒类通知：跳过本应用前台服务的通知，
        // 其余通知按渠道或标题、正文中的关键字匹配后取消。
        val appContext = applicationContext
        val notificationManager = appContext.getSystemService(NotificationManager::class.java)
        if (notificationManager != null) {
            // activeNotifications only returns notifications posted by this app; a read failure is
            // logged and the cleanup is skipped.
            val activeNotifications = try {
                notificationManager.activeNotifications
            } catch (e: Throwable) {
                Logger.error("AdDownloadNotifyCleaner", "\u8bfb\u53d6\u901a\u77e5\u5931\u8d25: " + e.message)
                null
            }
            if (activeNotifications != null) {
                var cancelledCount = 0
                for (notification in activeNotifications) {
                    // The blocker service notification is kept by its id, and notifications on the
                    // service's silent channel are also kept.
                    if (notification.id == BlockerForegroundService.NOTIFICATION_ID) continue
                    // Before API 26 there are no channels, so the empty string forces the text
                    // check.
                    val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notification.notification.channelId ?: ""
                    } else {
                        ""
                    }
                    if (channelId == "blocker_service_high_silent_channel") continue
                    // A channel listed in installSignals cancels the notification at once.
                    // Otherwise title, text and bigText are joined with spaces and must contain a
                    // button text; notifications without extras are skipped.
                    if (!DownloadKeywords.installSignals.contains(channelId)) {
                        val extras = notification.notification.extras ?: continue
                        val title = extras.getCharSequence("android.title")?.toString() ?: ""
                        val text = extras.getCharSequence("android.text")?.toString() ?: ""
                        val bigText = extras.getCharSequence("android.bigText")?.toString() ?: ""
                        val content = "$title $text $bigText"
                        if (DownloadKeywords.buttonTexts.none { content.contains(it) }) continue
                    }
                    try {
                        // Cancelling by both tag and id removes only that entry, and a failure is
                        // logged for that id only, so the loop continues.
                        notificationManager.cancel(notification.tag, notification.id)
                        cancelledCount++
                    } catch (e: Throwable) {
                        Logger.error(
                            "AdDownloadNotifyCleaner",
                            "\u53d6\u6d88\u901a\u77e5\u5931\u8d25 id=" + notification.id + ": " + e.message,
                        )
                    }
                }
                if (cancelledCount > 0) {
                    Logger.info(
                        "AdDownloadNotifyCleaner",
                        "\u5df2\u6e05\u7406\u5e7f\u544a\u5b89\u88c5\u63d0\u9192\u901a\u77e5 count=" + cancelledCount,
                    )
                }
            }
        }
        // 每个进程只启动一次安装包清理任务
        if (ApkCleaner.running.compareAndSet(false, true)) {
            ApkCleaner.executor.execute(ApkCleanupTask(appContext.applicationContext, 0))
        }
    }

    fun startBlockerService() {
        // A missing permission is only logged once under the warnOnce key, and the service is
        // still started.
        if (!PermissionChecks.canPostNotifications(this)) {
            Logger.warnOnce(
                "main:notification_permission",
                "MainActivity",
                "\u901a\u77e5\u6743\u9650\u6216\u901a\u77e5\u6e20\u9053\u672a\u5c31\u7eea\uff0c\u524d\u53f0\u670d\u52a1\u4ecd\u5c1d\u8bd5\u542f\u52a8",
            )
        }
        val intent = Intent(this, BlockerForegroundService::class.java)
        // From API 26 a background-capable start needs startForegroundService, and the service
        // must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }

    companion object {
        @JvmField
        val DEFAULT_STATE = 0

        /**
         * 查询已安装、可启动的非系统应用及其最近 7 天的前台使用时长与图标。
         *
         * 需要使用情况访问授权；未授权或查询失败时返回空列表。
         */
        @JvmStatic
        fun listLaunchableAppUsage(context: Context): List<Map<String, Any?>> {
            val packageManager = context.packageManager

            // The check uses this app's uid and package name, and an exception counts as not
            // allowed, giving an empty list.
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val usageStatsAllowed = try {
                appOps.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(),
                    context.packageName,
                ) == AppOpsManager.MODE_ALLOWED
            } catch (e: RuntimeException) {
                false
            }
            if (!usageStatsAllowed) return emptyList()

            val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            val usageStatsMap = try {
                // The window starts at local midnight seven days back: a call at 15:30 covers
                // seven days plus 15.5 hours.
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_YEAR, -7)
                calendar[Calendar.HOUR_OF_DAY] = 0
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0
                calendar[Calendar.MILLISECOND] = 0
                val startTime = calendar.timeInMillis
                // The aggregated map is keyed by package name, and each entry holds that app's
                // total foreground time in the window.
                usageStatsManager.queryAndAggregateUsageStats(startTime, System.currentTimeMillis())
            } catch (e: RuntimeException) {
                return emptyList()
            }
            val installedApps = try {
                packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            } catch (e: RuntimeException) {
                return emptyList()
            }

            val result = ArrayList<Map<String, Any?>>()
            for (app in installedApps) {
                // This app, system apps and apps without a launch intent are skipped, a missing
                // usage entry counts as 0 ms, and any RuntimeException here discards the whole
                // list.
                val usageTimeMillis = try {
                    val isSelf = app.packageName == context.packageName
                    val isSystemApp = (app.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                    if (isSelf || isSystemApp) continue

                    val launchIntent = packageManager.getLaunchIntentForPackage(app.packageName)
                    if (launchIntent == null) continue

                    usageStatsMap[app.packageName]?.totalTimeInForeground ?: 0L
                } catch (e: RuntimeException) {
                    return emptyList()
                }

                // An icon failure leaves icon null, but the app stays in the list.
                val iconBytes = try {
                    ForegroundServiceHelper.iconBytes(
                        app.packageName,
                        app.loadIcon(packageManager),
                    )
                } catch (e: Exception) {
                    null
                }

                try {
                    result.add(
                        mapOf(
                            "name" to app.loadLabel(packageManager).toString(),
                            "packageName" to app.packageName,
                            "usageTime" to usageTimeMillis,
                            "icon" to iconBytes,
                        ),
                    )
                } catch (e: RuntimeException) {
                    return emptyList()
                }
            }

            // Sorting is ascending, so least-used apps come first (0 ms before 60 000 ms), and
            // being stable it keeps installed-list order for ties.
            return result.sortedWith(compareBy<Map<String, Any?>> { it["usageTime"] as Long })
        }
    }
}
