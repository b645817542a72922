/*
 * Reports whether the app may post notifications, read usage stats, draw overlays and skip battery
 * optimization, and opens the notification settings screen. The notification check runs three
 * gates in order: the runtime permission on API 33 and up, the app-wide switch, then the
 * foreground service channel's importance. The app-ops checks count only MODE_ALLOWED as granted,
 * and most checks return false when a system call throws. The settings opener swallows launch
 * failures, so callers never see an exception from it.
 */
package app.permission

import app.system.ForegroundServiceHelper
import com.valriria.quitapp.MainActivity
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.provider.Settings

internal object PermissionChecks {

    /**
     * Read-only set of package names; nothing in this object reads it.
     */
    val settingsPackages = setOf(
        "com.android.settings",
        "com.android.permissioncontroller",
        "com.google.android.permissioncontroller",
        "com.samsung.android.permissioncontroller",
        "com.miui.securitycenter",
        "com.lbe.security.miui",
        "com.huawei.systemmanager",
        "com.hihonor.systemmanager",
        "com.coloros.safecenter",
        "com.oplus.safecenter",
        "com.oplus.securitypermission",
        "com.vivo.permissionmanager",
        "com.iqoo.secure",
    )

    fun canPostNotifications(context: Context): Boolean {
        // Below API 33 there is no runtime notification permission, so only the app-wide switch
        // and the channel decide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return false
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (!notificationManager.areNotificationsEnabled()) return false
        // Channels exist only from API 26, and the channel importance is checked only when the
        // channel id is not blank. A channel that was never created counts as postable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !"blocker_service_high_silent_channel".isBlank()) {
            val serviceChannel = ForegroundServiceHelper.getServiceChannel(notificationManager) ?: return true
            // Only a channel the user has blocked fails here; every other importance level passes.
            if (serviceChannel.importance == NotificationManager.IMPORTANCE_NONE) return false
        }
        return true
    }

    fun hasUsageStatsPermission(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all count as not granted, and any
        // RuntimeException from the lookup returns false.
        return try { appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED } catch (e: RuntimeException) { false }
    }

    fun isBatteryOptimizationIgnored(context: Context): Boolean {
        // If the service is missing, the inner return yields true, but if the call throws, the
        // catch yields false.
        return try { (context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return true).isIgnoringBatteryOptimizations(context.packageName) } catch (e: Exception) { false }
    }

    fun canDrawOverlays(context: Context): Boolean {
        return try {
            // Unlike the battery check, a missing AppOpsManager yields false here.
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager ?: return false
            // From API 29 the mode comes from unsafeCheckOpNoThrow; older releases use the
            // deprecated call.
            @Suppress("DEPRECATION") val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.packageName) else appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.packageName)
            mode == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) { false }
    }

    fun openNotificationSettings(activity: MainActivity) {
        // From API 26 this opens the app's notification settings, with the channel extra added
        // under the same non-blank condition as the check above. Older releases open the app
        // details screen.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply { putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName); if (!"blocker_service_high_silent_channel".isBlank()) putExtra(Settings.EXTRA_CHANNEL_ID, "blocker_service_high_silent_channel") } else Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply { data = Uri.fromParts("package", activity.packageName, null) }
        // The intent is started with FLAG_ACTIVITY_NEW_TASK whichever screen was chosen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A missing settings screen or a refused launch is ignored, so the call simply does
        // nothing.
        try { activity.startActivity(intent) } catch (_: android.content.ActivityNotFoundException) {} catch (_: SecurityException) {}
    }
}
