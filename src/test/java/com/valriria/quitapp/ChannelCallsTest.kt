/*
 * Checks channel replies against the system state the harness sets: permissions and AppOps,
 * resolvable settings pages, usage stats, the vibrator and notifications. Each test gets a fresh
 * app through AppHarness. Replies are compared as the text AppHarness.describe builds, so
 * "pending" means the call has not answered yet, and later answers appear in lateReplies.
 */
package com.valriria.quitapp

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PermissionInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.PowerManager
import android.os.Vibrator
import android.provider.Settings
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowUsageStatsManager
import org.robolectric.shadows.ShadowVibrator

@RunWith(RobolectricTestRunner::class)
class ChannelCallsTest {
    private val h = AppHarness()
    private fun sync(method: String, args: Any? = null) = h.call("sync", method, args)
    private fun started(): Intent = shadowOf(h.app).nextStartedActivity
    /**
     * A ResolveInfo naming "<package>.Main", used to make an intent resolve.
     */
    private fun resolved(pkg: String) = ResolveInfo().apply {
        activityInfo = android.content.pm.ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" }
    }

    @Test
    fun theAppStartsAndAnswersOnBothChannels() {
        assertTrue(h.app is ChinaQuitAppApplication)
        assertTrue(sync("getPlatformCapabilities").contains("supportsBlockPromptMessage=true"))
        assertTrue(sync("getDeviceInfo").contains("platform=android"))
        // An unknown method answers notImplemented rather than an error.
        assertEquals("notImplemented", sync("noSuchMethod"))
        assertEquals("success null", h.call("umeng", "submitPolicyGrantResult", mapOf("granted" to true)))
        // Submitting the grant result sets the SDK's policy flag. The second channel has no
        // getDeviceInfo.
        assertTrue(UMConfigure.policyGranted)
        assertEquals("notImplemented", h.call("umeng", "getDeviceInfo"))
    }

    @Test
    fun usageAccessAndOverlayChecksFollowTheUsersGrants() {
        // The check follows the AppOps mode alone.
        h.grant("android:get_usage_stats", false)
        assertEquals("success false", sync("checkUsageStatsPermission"))
        h.grant("android:get_usage_stats")
        assertEquals("success true", sync("checkUsageStatsPermission"))
        // the package page does not resolve here, so the general list opens
        shadowOf(h.app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), resolved("com.android.settings"))
        assertEquals("success true", sync("requestUsageStatsPermission"))
        assertEquals(null, started().data)
        assertEquals("success false", sync("checkOverlayPermission"))
        h.grant("android:system_alert_window")
        assertEquals("success true", sync("checkOverlayPermission"))
        assertEquals("success true", sync("requestOverlayPermission"))
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, h.activity.let { shadowOf(it).nextStartedActivity.action })
        // Opening the overlay page records the time it was opened in protection_alert_prefs.
        assertTrue(h.prefs("protection_alert_prefs").contains("overlay_settings_opened_at_millis"))
    }

    @Test
    fun notificationRequestAnswersAfterTheTimeoutThenFromTheSettingsPage() {
        assertEquals("success false", sync("checkNotificationPermission"))
        // The request does not answer at first; after 15 s it answers true on its own. A later
        // request answers at once and opens the app's notification settings.
        assertEquals("pending", sync("requestNotificationPermission"))
        h.advance(15_000)
        assertEquals(listOf("requestNotificationPermission -> success true"), h.lateReplies)
        assertEquals("success true", sync("requestNotificationPermission"))
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(h.activity).nextStartedActivity.action)
        h.grant("android.permission.POST_NOTIFICATIONS")
        assertEquals("success true", sync("checkNotificationPermission"))
    }

    @Test
    fun anOpenNotificationRequestAnswersFalseOnDestroy() {
        assertEquals("pending", sync("requestNotificationPermission"))
        h.destroy()
        // The answer comes during destroy's settle, so it lands in lateReplies.
        assertEquals(listOf("requestNotificationPermission -> success false"), h.lateReplies)
    }

    @Test
    fun settingsPagesOpenTheFirstCandidateThatStarts() {
        assertEquals("success true", sync("openAppPermissionSettings"))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(h.activity).nextStartedActivity.action)
        assertEquals("success true", sync("requestAutomaticTimeSettings"))
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(h.activity).nextStartedActivity.action)
        // With checkActivities on, starting an intent that resolves nowhere throws. The
        // background-run page therefore fails until its vendor intent resolves.
        shadowOf(h.app).checkActivities(true)
        assertEquals("success false", sync("openHuaweiHonorBackgroundRunSettings"))
        shadowOf(h.app.packageManager).addResolveInfoForIntent(
            Intent("huawei.intent.action.HSM_PROTECTED_APPS"), resolved("com.huawei.systemmanager"))
        assertEquals("success true", sync("openHuaweiHonorBackgroundRunSettings"))
    }

    @Test
    fun protectionAlertsArmOnceAllIsReadyAndReportWhatWasSwitchedOff() {
        // One group in limit mode 2 for one package, with no tasks.
        sync("syncRules", """{"tasks":[],"groups":[{"id":1,"name":"G","limitMode":2,"packageNames":["com.game"]}]}""")
        assertEquals("success {type=none, detectedSinceMillis=null}", sync("getPendingProtectionAlert"))
        // Alerts are still unarmed here. They are armed after the four grants below plus one more
        // pending-alert read.
        assertEquals("success false", sync("areProtectionAlertsArmed"))
        h.grant("android:get_usage_stats")
        h.grant("android:system_alert_window")
        h.grant("android.permission.POST_NOTIFICATIONS")
        shadowOf(h.app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(h.app.packageName, true)
        sync("getPendingProtectionAlert")
        assertEquals("success true", sync("areProtectionAlertsArmed"))
        ShadowSettings.setCanDrawOverlays(false)
        // A lost overlay is not reported at once; it is reported after 21 s of looper time.
        assertTrue(sync("getPendingProtectionAlert").contains("type=none"))
        h.advance(21_000)
        assertTrue(sync("getPendingProtectionAlert").contains("type=overlay"))
        // Acknowledging clears the alert, and with the overlay back nothing is pending.
        assertEquals("success true", sync("acknowledgeProtectionAlert"))
        ShadowSettings.setCanDrawOverlays(true)
        assertTrue(sync("getPendingProtectionAlert").contains("type=none"))
        h.grant("android.permission.POST_NOTIFICATIONS", false)
        // Lost notification access and lost usage access are reported without a wait. With both
        // off, the reply names usageStats.
        assertTrue(sync("getPendingProtectionAlert").contains("type=notification"))
        h.grant("android:get_usage_stats", false)
        assertTrue(sync("getPendingProtectionAlert").contains("type=usageStats"))
        // Time settings have their own call: AUTO_TIME off gives timeSettings there and
        // allEnabled=false in the check.
        assertTrue(sync("getPendingTimeProtectionAlert").contains("type=none"))
        h.grant(Settings.Global.AUTO_TIME, false)
        assertTrue(sync("getPendingTimeProtectionAlert").contains("type=timeSettings"))
        assertTrue(sync("checkAutomaticTimeSettings").contains("allEnabled=false"))
        sync("acknowledgeProtectionAlert")
        h.grant("android:get_usage_stats")
        h.grant("android.permission.POST_NOTIFICATIONS")
        h.grant(Settings.Global.AUTO_TIME)
        // With every grant restored after the acknowledgment, nothing is pending.
        assertTrue(sync("getPendingProtectionAlert").contains("type=none"))
    }

    @Test
    fun reinstallAlertShowsUntilAcknowledged() {
        // A fresh install starts with the reinstall alert pending.
        assertEquals("success {type=reinstall}", sync("getPendingReinstallProtectionAlert"))
        assertEquals("success true", sync("acknowledgeReinstallProtectionAlert"))
        assertEquals("success {type=none}", sync("getPendingReinstallProtectionAlert"))
    }

    @Test
    fun installedAppsComeLeastUsedFirstAndWaitForThePermissionWhereItExists() {
        h.install("com.busy", "Busy")
        h.install("com.idle", "Idle")
        h.grant("android:get_usage_stats", false)
        val now = h.now()
        // com.busy gets 50,000 ms in front over the last minute; com.idle gets no stats.
        shadowOf(h.app.getSystemService(android.app.usage.UsageStatsManager::class.java)).addUsageStats(
            android.app.usage.UsageStatsManager.INTERVAL_BEST,
            ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.busy").setFirstTimeStamp(now - 60_000)
                .setLastTimeStamp(now - 1000).setTotalTimeInForeground(50_000).build(),
        )
        // Without usage access the list is empty.
        assertEquals("success []", sync("getInstalledAppsWithUsage"))
        h.grant("android:get_usage_stats")
        val apps = sync("getInstalledAppsWithUsage")
        // With access, the least-used app comes first: Idle with 0, then Busy with 50000, each
        // icon shown as a byte count.
        assertTrue(apps, apps.matches(Regex("success \\[\\{name=Idle, packageName=com.idle, usageTime=0, icon=<\\d+ bytes>}, \\{name=Busy.*usageTime=50000.*")))
        // Registering the permission makes it exist on the device, so the list call waits for the
        // permission request. A denied result (-1, PERMISSION_DENIED) still answers with the list.
        shadowOf(h.app.packageManager).addPermissionInfo(PermissionInfo().apply { name = h.activity.installedAppsPermission })
        assertEquals("success true", sync("checkInstalledAppsPermissionBlocked"))
        assertEquals("pending", sync("getInstalledAppsWithUsage"))
        h.activity.onRequestPermissionsResult(h.activity.installedAppsRequestCode, arrayOf(h.activity.installedAppsPermission), intArrayOf(-1))
        assertTrue(h.lateReplies.single().startsWith("getInstalledAppsWithUsage -> success [{name=Idle"))
    }

    @Test
    fun feedbackMailRatingAndVibration() {
        assertEquals("success true", sync("openFeedbackEmailChooser", mapOf("chooserTitle" to "Mail")))
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        // The mail goes out wrapped in a chooser and is read back through EXTRA_INTENT. A missing
        // body becomes empty text, and missing arguments answer false.
        assertEquals("success true", sync("composeFeedbackEmail", mapOf("recipient" to "a@b.c", "subject" to "Hi")))
        val mail = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("", mail.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("success false", sync("composeFeedbackEmail"))
        // Rating fails until a store app resolves its details link; after that, that link is
        // started.
        assertEquals("success false", sync("openAppRating"))
        val xiaomi = Intent(Intent.ACTION_VIEW, Uri.parse("mimarket://details?id=com.valriria.quitapp")).setPackage("com.xiaomi.market")
        shadowOf(h.app.packageManager).addResolveInfoForIntent(xiaomi, resolved("com.xiaomi.market"))
        assertEquals("success true", sync("openAppRating"))
        assertEquals("mimarket://details?id=com.valriria.quitapp", started().dataString)
        val vibrator = shadowOf(h.app.getSystemService(Vibrator::class.java)) as ShadowVibrator
        vibrator.setHasVibrator(true)
        // Durations are clamped: 10 ms becomes 50 and 5000 ms becomes 3000.
        sync("vibrate", mapOf("durationMs" to 10))
        assertEquals(50L, vibrator.milliseconds)
        sync("vibrate", mapOf("durationMs" to 5000))
        assertEquals(3000L, vibrator.milliseconds)
    }

    @Test
    fun resumeTellsDartAndClearsAdDownloadNotifications() {
        val notifications = h.app.getSystemService(NotificationManager::class.java)!!
        fun post(id: Int, text: String) = notifications.notify(id, Notification.Builder(h.app, "ads")
            .setSmallIcon(android.R.drawable.ic_lock_idle_lock).setContentTitle("App").setContentText(text).build())
        // Only notification 6 is left after the resume, so id 5 is cancelled. The resume is also
        // announced to Dart as onNativeAppResumed.
        post(5, "点击安装")
        post(6, "新消息")
        h.resume()
        assertEquals(listOf("onNativeAppResumed"), h.sentToDart())
        assertEquals(listOf(6), notifications.activeNotifications.map { it.id })
    }
}
