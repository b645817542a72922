package com.valriria.quitapp

import ads.gromore.ApkCleanupTask
import android.app.LocaleManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.PrecomputedText
import android.text.TextPaint
import android.webkit.JsPromptResult
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.ads.callback.ResultDispatchAction
import app.compat.CompatDelegate
import app.compat.ReceiverCompat
import app.coroutine.flow.Emitter
import app.coroutine.flow.FlowKt
import app.fragment.error.FragmentContainerException
import app.system.TextPaintParams
import app.util.StringHelper
import app.web.CallResult
import app.web.EventReply
import app.web.WebBridge
import app.web.WebViewClientApi
import app.web.WebViewClientProxy
import app.web.WebViewRegistrar
import buffers.BufferText
import buffers.ByteQueue
import buffers.ByteStrings
import buffers.SegmentedBytes
import io.flutter.embedding.engine.dart.DartExecutor
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OtherPartsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun helpersParseNamesCheckValuesAndRegisterReceivers() {
        assertEquals(2, StringHelper.parseBrightness("Brightness.dark"))
        assertEquals(1, StringHelper.parseHapticFeedbackType(null))
        assertEquals(4, StringHelper.parseHapticFeedbackType("HapticFeedbackType.heavyImpact"))
        assertThrows(NoSuchFieldException::class.java) { StringHelper.parseBrightness("Brightness.dim") }
        assertThrows(NullPointerException::class.java) { StringHelper.requireNonNull(0) }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {}
        }
        ReceiverCompat.registerReceiverCompat(app, receiver, IntentFilter("x"), null, null, Context.RECEIVER_NOT_EXPORTED)
        ReceiverCompat.registerReceiverCompat(app, receiver, IntentFilter("y"), null, null, Context.RECEIVER_EXPORTED)
        assertEquals(listOf(Context.RECEIVER_NOT_EXPORTED, Context.RECEIVER_EXPORTED),
            shadowOf(app).registeredReceivers.filter { it.broadcastReceiver === receiver }.map { it.flags })
        val paint = TextPaint().apply { textSize = 12f }
        fun params(size: Float) = TextPaintParams(PrecomputedText.Params.Builder(TextPaint(paint).apply { textSize = size }).build())
        assertEquals(params(12f), params(12f))
        assertTrue(params(12f) != params(14f))
    }

    @Test
    fun containerExceptionNamesTheWayTheFragmentWasAdded() {
        val container = FrameLayout(app)
        assertTrue(FragmentContainerException(Fragment(), container, 1).message!!.endsWith("which is not a FragmentContainerView"))
        assertTrue(FragmentContainerException(Fragment(), container, 2).message!!.startsWith("Attempting to use <fragment> tag"))
    }

    @Test
    fun hexDigitsLinesAndSegmentsFromTheByteHelpers() {
        assertEquals(11, ByteStrings.decodeHexDigit('B'))
        assertThrows(IllegalArgumentException::class.java) { ByteStrings.decodeHexDigit('g') }
        val segments = SegmentedBytes(arrayOf(ByteArray(3), ByteArray(4), ByteArray(3)), intArrayOf(3, 7, 10))
        assertEquals(1, ByteStrings.segment(segments, 6))
        assertEquals(1, ByteStrings.segment(segments, 4))
        val queue = ByteQueue("ab\r\ncd\n".toByteArray())
        assertEquals("ab", BufferText.readUtf8Line(queue, 3))
        assertEquals("cd", BufferText.readUtf8Line(queue, 2))
    }

    @Test
    fun emitAllSendsEveryElementAndConsumesTheChannel() {
        val channel = Channel<Int>(Channel.UNLIMITED).apply { trySend(1); trySend(2); close() }
        val seen = mutableListOf<Any?>()
        val done = object : Continuation<Any?> {
            override val context = EmptyCoroutineContext
            override fun resumeWith(result: Result<Any?>) {}
        }
        FlowKt.emitAll(Emitter { value, _ -> seen.add(value); Unit }, channel, true, done)
        assertEquals(listOf(1, 2), seen)
        assertTrue(channel.isClosedForReceive)
    }

    @Test
    fun webViewEventsGoToDartAndPromptAnswersSettle() {
        val dart = DartExecutor()
        val registrar = WebViewRegistrar(dart)
        ads.gromore.WebViewPigeonTask(WebViewClientProxy(WebViewClientApi(registrar)), null, "realm", "host", "user", 1).run()
        assertEquals("dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedLoginRequest", dart.sentToDart.single()[0])
        val outcomes = mutableListOf<CallResult>()
        EventReply(4) { outcomes.add(it as CallResult) }.reply(listOf("code", "message"))
        assertTrue(outcomes.single().failed)
        var answered: String? = "unanswered"
        val prompt = JsPromptResult { answered = (it as JsPromptResult).stringResult }
        ResultDispatchAction(WebBridge(registrar), 1, prompt).invoke(CallResult(false, null, "typed"))
        assertEquals("typed", answered)
        val failedPrompt = JsPromptResult {}
        ResultDispatchAction(WebBridge(registrar), 1, failedPrompt).invoke(CallResult(true, IllegalStateException("no answer"), null))
        assertTrue(shadowOf(failedPrompt).wasCancelled())
    }

    @Test
    fun storedAppLocalesAreHandedToTheSystemOnce() {
        File(app.filesDir, "app_locales").writeText("fr")
        ApkCleanupTask(app, 3).run()
        assertEquals("fr", app.getSystemService(LocaleManager::class.java)!!.applicationLocales.toLanguageTags())
        assertTrue(CompatDelegate.localesSynced)
        val holder = ComponentName(app, "androidx.appcompat.app.AppLocalesMetadataHolderService")
        assertEquals(1, app.packageManager.getComponentEnabledSetting(holder))
    }
}
