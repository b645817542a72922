/*
 * Keeps one app, one MainActivity controller and at most one BlockerForegroundService controller
 * per harness, all on one shared clock. The init block resets static state, sets the clock,
 * launches the activity, settles, and drains the launch-time Dart messages, so a test starts from
 * a quiet app. Every action ends in settle, which idles the main looper and turns requested
 * service starts and stops into real lifecycle calls.
 */
package com.valriria.quitapp

import android.app.AppOpsManager
import android.app.Application
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ApplicationInfo
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.widget.TextView
import app.permission.Logger
import app.permission.UsageStatsHelper
import app.protection.RuleManager
import app.protection.SessionManager
import com.valriria.quitapp.services.BlockerForegroundService
import io.flutter.plugin.common.MethodCall
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSystem
import java.util.concurrent.TimeUnit

/**
 * Plays the Dart side and the system around the real app under Robolectric: launches the
 * Application and MainActivity, sends channel calls through the registered channels, runs the
 * services the app starts, and plays the user's and the system's events.
 */
class AppHarness(startMillis: Long = java.time.Instant.now().toEpochMilli()) {
    val app: Application = RuntimeEnvironment.getApplication()
    val activityController = Robolectric.buildActivity(MainActivity::class.java)
    val activity: MainActivity get() = activityController.get()
    /**
     * Null while the app has no running service; settle creates and destroys it.
     */
    private var serviceController: ServiceController<BlockerForegroundService>? = null
    val service: BlockerForegroundService? get() = serviceController?.get()

    init {
        // the app's static state outlives a test in Robolectric's class loader
        RuleManager.config = null
        RuleManager.restUntilByGroup.clear()
        SessionManager.stopTracking("test")
        SessionManager.active = true
        Logger.dedupeKeys.clear()
        // Both fields are private statics of UsageStatsHelper, reached by reflection.
        // lastQueryTime goes back to 0 and lastForegroundPackage to null.
        for (field in listOf("lastForegroundPackage", "lastQueryTime")) {
            UsageStatsHelper::class.java.getDeclaredField(field).apply { isAccessible = true }
                .set(null, if (field == "lastQueryTime") 0L else null)
        }
        ShadowAlarmManager.setAutoSchedule(true)
        // Set before setup, so anything scheduled at launch counts from startMillis.
        android.os.SystemClock.setCurrentTimeMillis(startMillis)
        activityController.setup()
        settle()
        // The return value is dropped: this only empties what launch sent, so later reads show a
        // test's own traffic.
        sentToDart()
    }

    /** A channel call from the Dart side; the reply, or "pending" while none came. */
    fun call(channel: String, method: String, args: Any? = null): String {
        var reply = "pending"
        var returned = false
        val delivered = activity.flutterEngine.dartExecutor.dispatch("com.valriria.quitapp/$channel", MethodCall(method, args)) {
            // Once returned is set, any reply is a late one. It goes to lateReplies tagged with
            // the method, for example "requestNotificationPermission -> success true" after 15 s.
            if (returned) lateReplies.add("$method -> ${describe(it)}") else reply = describe(it)
        }
        settle()
        // Set only after settle, so replies posted during settle still count as the direct reply.
        returned = true
        return if (delivered) reply else "no handler"
    }

    /** Replies that came after their call had returned. */
    val lateReplies = mutableListOf<String>()

    /** What native code sent to Dart since the last read. */
    fun sentToDart(): List<String> {
        val sent = activity.flutterEngine.dartExecutor.sentToDart
        // Element 1 of each sent entry is the MethodCall, and only its method name is kept. The
        // list is cleared so the next read starts empty.
        return sent.map { (it[1] as MethodCall).method }.also { sent.clear() }
    }

    /** Runs what is due on the main looper, and starts or stops the services the app asked for. */
    fun settle() {
        // The first idle runs posted work, which may ask for services.
        shadowOf(Looper.getMainLooper()).idle()
        val shadowApp = shadowOf(app)
        while (true) {
            // Drains every start request. The first builds and creates the service with its
            // intent; later ones reuse it, so each request means one more startCommand.
            val started = shadowApp.nextStartedService ?: break
            if (serviceController == null) {
                serviceController = Robolectric.buildService(BlockerForegroundService::class.java, started).create()
            }
            serviceController!!.startCommand(0, 1)
        }
        // Any stop request destroys the service, and the next start builds a new one.
        while (shadowApp.nextStoppedService != null) {
            serviceController?.destroy()
            serviceController = null
        }
        // The second idle runs what the service's create, start or destroy posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun advance(millis: Long) {
        // idleFor moves the looper clock forward and runs the tasks due within it, such as the 15
        // s notification timeout or the 21 s overlay delay.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)
        settle()
    }

    fun resume() {
        // Pausing first makes the resume fire onResume again, as returning to the app does.
        activityController.pause().resume()
        settle()
    }

    fun destroy() {
        // A full teardown; an open notification request answers false here.
        activityController.pause().stop().destroy()
        settle()
    }

    /** A broadcast to the manifest's receivers; a receiver's class name sends it to that one. */
    fun broadcast(action: String, extras: Map<String, Any?> = emptyMap()) {
        // A name such as "AlarmReceiver" becomes an explicit component in the receivers package.
        // Any other string is an action matched by the manifest's filters.
        val intent = if (action.endsWith("Receiver")) {
            Intent().setComponent(ComponentName(app, "com.valriria.quitapp.receivers.$action"))
        } else {
            Intent(action)
        }
        for ((key, value) in extras) {
            // Int extras keep their type for getIntExtra. Everything else, null included, goes in
            // as a String.
            when (value) {
                is Int -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value?.toString())
            }
        }
        app.sendBroadcast(intent)
        settle()
    }

    /** A usage event for the package, then the service's check. */
    fun foreground(packageName: String) {
        val usage = app.getSystemService(UsageStatsManager::class.java)
        // Stamped one ms before the app's clock, so the event lies inside a query that ends now.
        shadowOf(usage).addEvent(packageName, now() - 1, UsageEvents.Event.ACTIVITY_RESUMED)
        // Without a running service, only the settle happens.
        service?.check()
        settle()
    }

    /** What a user allows in Settings: an AppOps op, a permission or a Settings.Global switch. */
    fun grant(what: String, allowed: Boolean = true) {
        // Names starting "android:" are AppOps ops and names holding "permission." are runtime
        // permissions. One name is the battery exemption, and the rest are Settings.Global
        // switches stored as 1 or 0, such as AUTO_TIME.
        when {
            what.startsWith("android:") -> {
                shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
                    what, Process.myUid(), app.packageName,
                    if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED,
                )
                // The shadow answers Settings.canDrawOverlays separately, so the overlay op also
                // flips that value.
                if (what == AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW) ShadowSettings.setCanDrawOverlays(allowed)
            }
            what.contains("permission.") ->
                if (allowed) shadowOf(app).grantPermissions(what) else shadowOf(app).denyPermissions(what)
            what == "ignore_battery_optimizations" -> shadowOf(app.getSystemService(android.os.PowerManager::class.java))
                .setIgnoringBatteryOptimizations(app.packageName, allowed)
            else -> Settings.Global.putInt(app.contentResolver, what, if (allowed) 1 else 0)
        }
    }

    /** An installed app with a launcher entry, which opens links of the given scheme if one is given. */
    fun install(packageName: String, label: String = packageName, scheme: String? = null) {
        val info = PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
            }
        }
        val pm = shadowOf(app.packageManager)
        pm.installPackage(info)
        // The activity is named "<package>.Main", and the launcher filter makes the app show up in
        // launcher queries.
        pm.addActivityIfNotPresent(ComponentName(packageName, "$packageName.Main"))
        pm.addIntentFilterForActivity(
            ComponentName(packageName, "$packageName.Main"),
            android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) },
        )
        if (scheme != null) {
            // A VIEW filter with the DEFAULT category, which implicit startActivity requires, lets
            // links of the scheme resolve to this app.
            pm.addIntentFilterForActivity(
                ComponentName(packageName, "$packageName.Main"),
                android.content.IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) },
            )
        }
    }

    /** The activities the app started since the last read, and the last vibration's length. */
    fun started(): List<String> = generateSequence { shadowOf(app).nextStartedActivity }
        .map { listOfNotNull(it.action, it.component?.flattenToShortString(), it.dataString, it.`package`).joinToString(" ") }.toList()

    fun vibratedMillis() = shadowOf(app.getSystemService(android.os.Vibrator::class.java)).milliseconds

    /** The block page's texts, or "none". */
    fun blockPage(): String {
        val page = service?.blockPage?.view ?: return "none"
        // Only direct children are read. Buttons are skipped even though they are TextViews, so
        // button labels never enter the text.
        return (0 until page.childCount).map { page.getChildAt(it) }
            .filter { it is TextView && it !is android.widget.Button }.joinToString(" | ") { (it as TextView).text }
    }

    /** The app's clock (the test's own code sees the machine's). */
    fun now() = ShadowSystem.currentTimeMillis()

    fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    companion object {
        fun describe(reply: Any?): String {
            // A reply is an array: "success" with the value, or "error" with code and message.
            // Anything else counts as notImplemented.
            val parts = reply as Array<*>
            return when (parts[0]) {
                "success" -> "success ${show(parts[1])}"
                "error" -> "error ${parts[1]}: ${parts[2]}"
                else -> "notImplemented"
            }
        }

        // Byte arrays print as their size, so icons can be matched by pattern, and maps and lists
        // print recursively, for example {name=Idle, icon=<120 bytes>}.
        fun show(value: Any?): String = when (value) {
            is ByteArray -> "<${value.size} bytes>"
            is Map<*, *> -> value.entries.joinToString(", ", "{", "}") { "${it.key}=${show(it.value)}" }
            is List<*> -> value.joinToString(", ", "[", "]") { show(it) }
            else -> value.toString()
        }
    }
}
