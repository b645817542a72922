package com.valriria.quitapp

import android.app.AlarmManager
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShortUseTest {
    private val h = AppHarness().apply { grant("android:get_usage_stats") }

    private fun syncRules() {
        val now = h.now()
        h.call(
            "sync", "syncRules",
            """{"tasks":[{"id":7,"name":"Focus","type":0,"startTime":${now - 1000},"endTime":${now + 3_600_000},
            "isRepeating":false,"groupIds":[1]}],"groups":[{"id":1,"name":"G1","limitMode":3,"packageNames":["com.game"]},
            {"id":2,"name":"G2","limitMode":2,"packageNames":["com.never"]}]}""",
        )
    }

    private fun checkBroadcasts() =
        shadowOf(h.app).broadcastIntents.count { it.action == "com.valriria.quitapp.ACTION_CHECK_BLOCK" }

    @Test
    fun grantsStackLiftAllButNeverModeAndEndWithTheAlarm() {
        syncRules()
        h.foreground("com.game")
        assertTrue(h.blockPage().startsWith("Focus"))
        assertEquals("success true", h.call("sync", "grantShortUseMinutes", 5))
        h.advance(60_000)
        assertEquals("success true", h.call("sync", "grantShortUseMinutes", 5))
        val remaining = h.call("sync", "getShortUseRemainingMillis").removePrefix("success ").toLong()
        assertTrue(remaining in 539_000..540_000)
        h.foreground("com.game")
        assertEquals("none", h.blockPage())
        h.foreground("com.never")
        assertTrue(h.blockPage().startsWith("G2"))
        h.foreground("com.game")
        h.advance(540_000)
        assertTrue(h.blockPage().startsWith("Focus"))
        assertEquals("success 0", h.call("sync", "getShortUseRemainingMillis"))
    }

    @Test
    fun aGrantOfNothingIsIgnoredAndStillAnswersTrue() {
        assertEquals("success true", h.call("sync", "grantShortUseMinutes", 0))
        assertEquals("success true", h.call("sync", "grantShortUseMinutes", "5"))
        assertEquals("success 0", h.call("sync", "getShortUseRemainingMillis"))
    }

    @Test
    fun theBlockPageAsksForShortUseAndTheAppHandsTheRequestToDartOnce() {
        syncRules()
        h.foreground("com.never")
        val page = h.service!!.blockPage.view!!
        (0 until page.childCount).map { page.getChildAt(it) }.filterIsInstance<Button>().last().performClick()
        assertEquals("none", h.blockPage())
        assertEquals(MainActivity::class.java.name, shadowOf(h.app).nextStartedActivity.component!!.className)
        h.resume()
        assertEquals(listOf("onNativeAppResumed", "onPendingShortUseRequest"), h.sentToDart())
        assertEquals("success true", h.call("sync", "consumePendingShortUseRequest"))
        assertEquals("success false", h.call("sync", "consumePendingShortUseRequest"))
        h.resume()
        assertEquals(listOf("onNativeAppResumed"), h.sentToDart())
    }

    @Test
    fun alarmsRecheckABadTaskIdIsIgnoredAndBootRestoresTheExpiryAlarm() {
        h.broadcast("AlarmReceiver", mapOf("TASK_ID" to -3))
        assertEquals(0, checkBroadcasts())
        h.broadcast("AlarmReceiver", mapOf("TASK_ID" to 7))
        assertEquals(1, checkBroadcasts())
        h.call("sync", "grantShortUseMinutes", 5)
        val alarms = shadowOf(h.app.getSystemService(AlarmManager::class.java))
        val expiry = alarms.scheduledAlarms.single().triggerAtTime
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        h.broadcast("android.intent.action.BOOT_COMPLETED")
        assertEquals(expiry, alarms.scheduledAlarms.single().triggerAtTime)
    }
}
