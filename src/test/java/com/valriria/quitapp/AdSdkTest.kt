/*
 * Drives the ad adapter and download dialogs inside the real app under Robolectric, each test on a
 * fresh AppHarness. The native ad adapter is fed nested SparseArray messages and answers through a
 * recording callback. The other tests check the SDK callbacks, the files left on disk, the
 * registry, and which activities finish.
 */
package com.valriria.quitapp

import ads.gromore.ApkCleaner
import ads.gromore.RewardAdEcpmLogger
import android.content.DialogInterface
import android.os.Looper
import android.util.SparseArray
import android.webkit.WebView
import app.ads.GdtNativeAdWrapper
import app.download.dialog.CancelFinishListener
import app.download.dialog.DeleteTaskClickListener
import bridge.ValueBundle
import com.byazt.fu.DownloadInfo
import com.byazt.yk.Downloader
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.ss.android.downloadlib.activity.TTDelegateActivity
import com.ss.android.downloadlib.activity.a_2
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.util.function.Function

@RunWith(RobolectricTestRunner::class)
class AdSdkTest {
    private val h = AppHarness()
    /**
     * Runs all work posted to the main looper, so asynchronous callbacks have landed before an
     * assert.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** GroMore's side of the custom adapter: the slot, the extras, and a callback that records codes. */
    private fun load(slot: String, extras: Map<String, Any>, codes: MutableList<Int>): GdtNativeAdWrapper {
        // Records each message's code, stored under key -99999987, and answers 12.0 only for code
        // 8143. The win-price check later expects that 12.
        val callback = Function<Any?, Any?> { message ->
            val array = message as SparseArray<*>
            codes.add(array.get(-99999987) as Int)
            if (array.get(-99999987) == 8143) 12.0 else null
        }
        // The extras sit two levels down, under 8443 and then 8449, inside the privacy array.
        val privacy = SparseArray<Any>().apply { put(8443, SparseArray<Any>().apply { put(8449, extras) }) }
        val ad = SparseArray<Any>().apply { put(8007, slot); put(8011, callback); put(8089, privacy) }
        val top = SparseArray<Any>().apply { put(8009, h.app); put(8424, ValueBundle(ad)) }
        // The adapter gets the top bundle through call(8241). Idling afterwards lets its posted
        // callbacks add their codes before load returns.
        return GdtNativeAdWrapper().also { it.call(8241, ValueBundle(top), null); idle() }
    }

    @Test
    fun gdtAdapterLoadsBidsForwardsEventsWinsAndDestroys() {
        val codes = mutableListOf<Int>()
        val adapter = load("1020", emptyMap(), codes)
        // One code is recorded after loading, then one per reported exposure and click, in call
        // order.
        assertEquals(listOf(8107), codes)
        assertEquals(2, adapter.checkValidity())
        adapter.nativeAd.reportExposure()
        adapter.nativeAd.reportClick()
        assertEquals(listOf(8107, 1008, 1009), codes)
        adapter.sendWinNotification()
        idle()
        // 12, the callback's only non-null answer, shows up as the win price.
        assertEquals(12, adapter.nativeAd.winPrice)
        adapter.destroy()
        idle()
        assertEquals(4, adapter.checkValidity())
        val bidding = mutableListOf<Int>()
        // With a bidding token in the extras, no native ad is held and a different single code is
        // recorded. An empty slot records a third code.
        assertNull(load("1020", mapOf("bidding_token" to "true"), bidding).nativeAd)
        assertEquals(listOf(8138), bidding)
        val failed = mutableListOf<Int>()
        load("", emptyMap(), failed)
        assertEquals(listOf(8108), failed)
    }

    @Test
    fun downloadConfirmDialogAnswersTheSdk() {
        val answers = mutableListOf<String>()
        val callBack = object : DownloadConfirmCallBack {
            override fun onConfirm() { answers.add("confirm") }
            override fun onCancel() { answers.add("cancel") }
        }
        // Each call opens a fresh dialog and getLatestAlertDialog returns the newest, so each
        // action below hits its own dialog.
        fun dialog(): android.app.AlertDialog {
            RewardAdEcpmLogger.downloadConfirmListener.onDownloadConfirm(h.activity, 0, "https://example.invalid/app", callBack)
            return ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val last = dialog()
        last.cancel()
        // Dialog cancel and dismiss listeners run from posted messages, so the looper must idle
        // before the answers and the WebView are checked.
        idle()
        // OK confirms, while the negative button and cancel() both answer cancel, each exactly
        // once.
        assertEquals(listOf("confirm", "cancel", "cancel"), answers)
        val webView = shadowOf(last).view as WebView
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }

    @Test
    fun apkCleanupDeletesApkTasksAndLooseFilesAndKeepsTheRest() {
        val downloads = File(h.app.cacheDir, "downloads").apply { mkdirs() }
        val apk = DownloadInfo(1, "game.apk", downloads.path, "application/vnd.android.package-archive", "com.game")
        val movie = DownloadInfo(2, "clip.mp4", downloads.path, "video/mp4", null)
        val registry = Downloader.getInstance(h.app)
        for (info in listOf(apk, movie)) {
            registry.add(info)
            File(info.targetFilePath).writeText("x")
        }
        val apkDir = File(h.app.cacheDir, "com_qq_e_download/apk").apply { mkdirs() }
        val videoDir = File(h.app.cacheDir, "com_qq_e_download/video").apply { mkdirs() }
        val loose = listOf(File(apkDir, "a.apk"), File(videoDir, "v.mp4")).onEach { it.writeText("x") }
        // A file in a subdirectory of the apk folder must survive; only the files directly in the
        // two folders go.
        val kept = File(File(apkDir, "sub").apply { mkdirs() }, "k").apply { writeText("x") }
        // Resuming the activity is what starts the cleanup.
        h.resume()
        // Waits for an empty task on the cleaner's executor before reading the results, which the
        // asserts rely on to see the cleanup's work.
        ApkCleaner.executor.submit {}.get()
        // The APK task leaves the registry along with its file; the video task and its file stay.
        assertNull(registry.get(1))
        assertFalse(File(apk.targetFilePath).exists())
        assertTrue(File(movie.targetFilePath).exists())
        assertTrue(loose.none { it.exists() })
        assertTrue(kept.exists())
    }

    @Test
    fun pangleDownloadDialogsDeleteWaitForWifiAndFinish() {
        val registry = Downloader.getInstance(h.app)
        val activity = Robolectric.buildActivity(DownloadTaskDeleteActivity::class.java).setup().get()
        val wifi = DownloadInfo(11, "w.apk", h.app.cacheDir.path, "apk", "com.w").also { registry.add(it) }
        // With last argument 1 the task pauses at once, then runs again limited to Wi-Fi after 100
        // ms of looper time. With 0 it is removed from the registry and the activity finishes.
        DeleteTaskClickListener(activity, true, wifi, 0, 1).onClick(null, 0)
        assertEquals(DownloadInfo.PAUSED, wifi.status)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertTrue(wifi.onlyWifi)
        assertEquals(DownloadInfo.RUNNING, wifi.status)
        val gone = DownloadInfo(12, "g.apk", h.app.cacheDir.path, "apk", "com.g").also { registry.add(it) }
        DeleteTaskClickListener(activity, true, gone, 0, 0).onClick(null, 0)
        assertNull(registry.get(12))
        assertTrue(activity.isFinishing)
        val other = Robolectric.buildActivity(DownloadTaskDeleteActivity::class.java).setup().get()
        // Cancelling the dialog finishes its activity.
        CancelFinishListener(other).onCancel(null)
        assertTrue(other.isFinishing)
        val delegate = Robolectric.buildActivity(TTDelegateActivity::class.java).setup().get()
        val market = com.byazt.zv.l_2(h.app, "com.market.app")
        a_2(delegate, market).hp(android.app.AlertDialog.Builder(delegate).show())
        assertEquals("market://details?id=com.market.app", shadowOf(h.app).nextStartedActivity.dataString)
        a_2(delegate, market).l(android.app.AlertDialog.Builder(delegate).show())
        assertEquals("market_openapp_cancel com.market.app", com.byazt.r.hp.hp().events.last())
        assertTrue(delegate.isFinishing)
    }
}
