/*
 * Runnable whose kind picks one of two unrelated jobs: showing a rewarded ad on the main thread,
 * or sending a WebViewClient event to Flutter over a pigeon BasicMessageChannel. The fields are
 * untyped so both jobs can share them. For the show job they hold the Activity reference, bridge,
 * ad, BooleanRef and finish function; for the channel jobs they hold the proxy, WebView, data and
 * two strings, which are sent as the message arguments.
 */
package ads.gromore;

import app.web.EventReply;
import app.web.EventResultCallback;
import app.web.WebViewClientApi;
import app.web.WebViewClientProxy;
import app.web.WebViewRegistrar;

import android.app.Activity;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Ref;

public final class WebViewPigeonTask implements Runnable {
    // 0：展示激励广告；1：转发登录请求；其他：转发 HTTP 认证请求
    public final int kind;
    public final Object instance;
    public final Object view;
    public final Object data;
    public final Serializable argOne;
    public final Serializable argTwo;

    public WebViewPigeonTask(WeakReference activityRef, GroMoreAdsBridge bridge, TTRewardVideoAd ad, Ref.BooleanRef state, Function2 finish) {
        this.kind = 0;
        this.instance = activityRef;
        this.view = bridge;
        this.data = ad;
        this.argOne = state;
        // This cast lets the function fit the Serializable field; a finish function that is not a
        // FunctionReferenceImpl throws ClassCastException here.
        this.argTwo = (FunctionReferenceImpl) finish;
    }

    /**
     * Used for the channel jobs; kind comes from the caller and picks the channel name.
     */
    public WebViewPigeonTask(WebViewClientProxy instance, WebView view, Object data, String argOne, String argTwo, int kind) {
        this.kind = kind;
        this.instance = instance;
        this.view = view;
        this.data = data;
        this.argOne = argOne;
        this.argTwo = argTwo;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                // A collected reference gives null, which is treated like a finishing or destroyed
                // Activity.
                Activity act = (Activity) ((WeakReference) instance).get();
                GroMoreAdsBridge thisBridge = (GroMoreAdsBridge) view;
                boolean isVisible = false;
                if (act != null) {
                    if (act.isFinishing()) isVisible = false;
                    else isVisible = !act.isDestroyed();
                }

                // The round is dropped if the Activity is gone or pendingCallback was already
                // cleared, for example by the timeout. finishOnce then reports failure through the
                // finish callback, which finishReward ignores if nothing is still pending.
                if (!isVisible || (thisBridge.pendingCallback == null)) {
                    IllegalStateException error = new IllegalStateException("Activity no longer available");
                    GroMoreAdsBridge.finishOnce((Ref.BooleanRef) argOne,
                            (Function2) argTwo, false, error
                    );
                    return;
                }
                TTRewardVideoAd rewardAd = (TTRewardVideoAd) data;
                // From here the ad's outcome arrives through the RewardAdListener that
                // prepareRewardShow set.
                rewardAd.showRewardVideoAd(act);
            }

            case 1 -> {
                EventResultCallback reply = new EventResultCallback(18);
                // Arguments are sent in constructor order: proxy, WebView, data, then the two
                // strings.
                Object[] args = new Object[]{instance, view, data, argOne, argTwo};
                WebViewClientApi channel = ((WebViewClientProxy) instance).api;

                WebViewRegistrar registrar = channel.registrar;
                // Both the codec and the messenger come from the registrar held by the proxy's API
                // object.
                MessageCodec codecValue = registrar.codec();

                BinaryMessenger messageChannel = registrar.messenger;
                BasicMessageChannel pchannel = new BasicMessageChannel(messageChannel, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedLoginRequest", codecValue, null);
                // send is asynchronous; the Flutter reply is handled later through EventReply and
                // EventResultCallback, and run returns at once.
                pchannel.send(ArraysKt.asList(args), new EventReply(4, reply));
            }

            default -> {
                EventResultCallback reply = new EventResultCallback(18);
                Object[] args = new Object[]{instance, view, data, argOne, argTwo};
                WebViewClientApi channel = ((WebViewClientProxy) instance).api;

                WebViewRegistrar registrar = channel.registrar;
                MessageCodec codecValue = registrar.codec();

                BinaryMessenger messageChannel = registrar.messenger;

                BasicMessageChannel pchannel = new BasicMessageChannel(
                        messageChannel,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest",
                        codecValue,
                        null
                );
                // Same flow as the login request, but on the HTTP auth channel name.
                pchannel.send(ArraysKt.asList(args), new EventReply(11, reply));
            }
        }
    }
}
