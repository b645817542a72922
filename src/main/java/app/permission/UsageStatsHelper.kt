/*
 * Works out which package is in the foreground by reading recent usage events, and keeps the last
 * answer between calls in shared state guarded by one lock. Each query first checks the
 * usage-stats app op, then scans events since shortly before the previous query. The query folds
 * resume and pause or stop events into a single candidate package and a UsageState. The other
 * helpers check Build fields for a manufacturer, build explicit-component intents carrying the
 * target package, and launch intents, logging and returning false when an intent cannot be
 * resolved or started.
 */
package app.permission

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import android.provider.Settings

internal object UsageStatsHelper {

    /**
     * Guards lastForegroundPackage and lastQueryTime, which persist across calls for the life of
     * the process.
     */
    private val lock = Any()
    private var lastForegroundPackage: String? = null
    private var lastQueryTime: Long = 0L

    @JvmStatic
    fun queryUsageState(context: Context): UsageResult {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val hasPermission = try { appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED } catch (e: RuntimeException) { false }
        // Returning early leaves the cached package and query time unchanged.
        if (!hasPermission) return UsageResult(null, UsageState.UNKNOWN, "no_permission")

        val usageManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val now = System.currentTimeMillis()
        val windowMillis = 15_000L

        return try {
            synchronized(lock) {
                // With now=100000 and lastQueryTime=95000, the start is max(85000, 93000)=93000,
                // which overlaps the previous scan by 2 seconds; after a 60 second gap it is
                // max(85000, 38000)=85000, so the window never exceeds 15 seconds.
                val queryStart = if (lastQueryTime > 0) maxOf(now - windowMillis, lastQueryTime - 2000L) else now - windowMillis
                val usageEvents = usageManager.queryEvents(queryStart, now)
                // One Event object is reused, and getNextEvent overwrites it on each step.
                val event = UsageEvents.Event()
                // Start from the last known foreground package so it is retained when no new events arrive.
                var foregroundCandidate: String? = lastForegroundPackage
                var state = if (foregroundCandidate != null) UsageState.CACHED_STATE else UsageState.UNKNOWN
                var hasRelevantEvent = false
                var lastSource = if (foregroundCandidate != null) "retained:$foregroundCandidate" else "no_relevant_events"

                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(event)
                    val pkg = event.packageName ?: continue
                    when (event.eventType) {
                        UsageEvents.Event.ACTIVITY_RESUMED -> { state = UsageState.USAGE_EVENT; lastSource = "foreground:ACTIVITY_RESUMED:$pkg"; hasRelevantEvent = true; foregroundCandidate = pkg }
                        UsageEvents.Event.ACTIVITY_PAUSED, UsageEvents.Event.ACTIVITY_STOPPED -> {
                            // A pause or stop clears the candidate only if it names that same
                            // package, so backgrounding some other app does not erase a later
                            // resume.
                            if (foregroundCandidate == pkg) { state = UsageState.UNKNOWN; lastSource = "background:${if (event.eventType == UsageEvents.Event.ACTIVITY_PAUSED) "ACTIVITY_PAUSED" else "ACTIVITY_STOPPED"}:$pkg"; hasRelevantEvent = true; foregroundCandidate = null }
                        }
                    }
                }

                // Storing these only after a full scan means a thrown exception leaves the
                // previous package and time in place for the next call.
                lastForegroundPackage = foregroundCandidate
                lastQueryTime = now

                val source = if (!hasRelevantEvent && state == UsageState.CACHED_STATE) "retained:$foregroundCandidate" else lastSource
                UsageResult(foregroundCandidate, state, source)
            }
        } catch (e: SecurityException) { UsageResult(null, UsageState.UNKNOWN, "security_exception") }
        catch (e: RuntimeException) { UsageResult(null, UsageState.UNKNOWN, "runtime_exception:${e.javaClass.simpleName}") }
    }

    fun isHuaweiDevice(): Boolean {
        // orEmpty guards against null fields, and lowercase makes the match case-insensitive.
        val m = Build.MANUFACTURER.orEmpty().lowercase()
        val b = Build.BRAND.orEmpty().lowercase()
        return m.contains("huawei") || m.contains("honor") || b.contains("huawei") || b.contains("honor")
    }

    /**
     * No action is set, so the explicit component alone picks the screen, and the target package
     * goes in under three different extra keys.
     */
    fun createComponentIntent(pkg: String, cls: String, targetPackage: String) = Intent().apply {
        component = ComponentName(pkg, cls)
        putExtra(Settings.EXTRA_APP_PACKAGE, targetPackage)
        putExtra("packageName", targetPackage)
        putExtra("package_name", targetPackage)
    }

    fun startIntentSafely(context: Context, intent: Intent, label: String): Boolean {
        return try {
            // An unresolvable intent is logged and reported as false without any launch attempt.
            when (intent.resolveActivity(context.packageManager)) {
                null -> { Logger.log("UsageStatsHelper", "unable to resolve $label intent"); false }
                else -> { context.startActivity(intent); true }
            }
        } catch (_: android.content.ActivityNotFoundException) { Logger.log("UsageStatsHelper", "failed to open $label: activity not found"); false }
        catch (_: SecurityException) { Logger.log("UsageStatsHelper", "failed to open $label: security exception"); false }
    }
}
