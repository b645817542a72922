package com.valriria.quitapp

import ads.gromore.GroMoreBridgeHolder
import com.bytedance.sdk.openadsdk.TTAdSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardedAdTest {
    private val h = AppHarness()
    private fun show() = h.call("sync", "showGroMoreRewardedAd", mapOf("codeId" to "9001"))

    @After
    fun reset() {
        TTAdSdk.testMode = TTAdSdk.NORMAL
        GroMoreBridgeHolder.bridge.initialized.set(false)
    }

    @Test
    fun initialisesOnceAndAnAdEarnsItsRewardOnce() {
        TTAdSdk.testMode = TTAdSdk.INIT_FAILS
        assertEquals("success false", h.call("sync", "initializeGroMoreAds", mapOf("appId" to "5001")))
        TTAdSdk.testMode = TTAdSdk.NORMAL
        assertEquals("success true", h.call("sync", "initializeGroMoreAds", mapOf("appId" to "5001")))
        assertEquals("5001", TTAdSdk.config.appId)
        assertEquals("success true", h.call("sync", "initializeGroMoreAds"))
        assertEquals("success true", show())
        assertEquals("9001", GroMoreBridgeHolder.bridge.rewardAd.mediationManager.bestEcpm.slotId)
        h.advance(60_000)
        assertEquals(emptyList<String>(), h.lateReplies)
    }

    @Test
    fun failuresCancelAndTimeoutAnswerEachRequestOnce() {
        TTAdSdk.testMode = TTAdSdk.LOAD_FAILS
        assertEquals("error GROMORE_REWARDED_FAILED: Reward load failed: 20001 no ad", show())
        TTAdSdk.testMode = TTAdSdk.LOAD_SILENT
        assertEquals("pending", show())
        assertEquals("success null", h.call("sync", "cancelGroMoreRewardedAd"))
        assertEquals("success null", h.call("sync", "cancelGroMoreRewardedAd"))
        assertEquals(listOf("showGroMoreRewardedAd -> error GROMORE_REWARDED_FAILED: Reward not earned"), h.lateReplies)
        h.lateReplies.clear()
        assertEquals("pending", show())
        assertEquals("pending", show())
        assertEquals(listOf("showGroMoreRewardedAd -> error GROMORE_REWARDED_FAILED: Reward not earned"), h.lateReplies)
        h.advance(45_000)
        assertEquals("showGroMoreRewardedAd -> error GROMORE_REWARDED_FAILED: Reward ad load timed out", h.lateReplies.last())
        h.advance(60_000)
        assertEquals(2, h.lateReplies.size)
    }
}
