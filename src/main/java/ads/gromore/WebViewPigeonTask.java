package ads.gromore;

import m2.H_2;
import m2.Y_2;

import android.app.Activity;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public final class WebViewPigeonTask implements Runnable {
    // 0：展示激励广告；1：转发登录请求；其他：转发 HTTP 认证请求
    public final int kind;
    public final Object instance;
    public final Object view;
    public final Object data;
    public final Serializable argOne;
    public final Serializable argTwo;

    /**
     * Always kind 0. instance holds the weak activity, view the bridge, data the ad, argOne the
     * round state and argTwo the finish callback.
     */
    public WebViewPigeonTask(WeakReference activityRef, GroMoreAdsBridge bridge, TTRewardVideoAd ad, A2.m_2 state, z2.p_2 finish) {
        this.kind = 0;
        this.instance = activityRef;
        this.view = bridge;
        this.data = ad;
        this.argOne = state;
        this.argTwo = (A2.h) finish;
    }

    /**
     * Callers pass a non-zero kind. Kind 0 expects the field layout of the other constructor.
     */
    public WebViewPigeonTask(Y_2 instance, WebView view, Object data, String argOne, String argTwo, int kind) {
        this.kind = kind;
        this.instance = instance;
        this.view = view;
        this.data = data;
        this.argOne = argOne;
        this.argTwo = argTwo;
    }

    @Override
    public final void run() {
        // Fields are untyped and are cast per kind, so the constructor used and kind must match.
        switch (kind) {
            case 0 -> {
                // The activity must still be alive and the request still pending. Otherwise the
                // round ends once as failed and no ad is shown.
                Activity act = (Activity) ((WeakReference) instance).get();
                GroMoreAdsBridge thisBridge = (GroMoreAdsBridge) view;
                boolean isVisible = false;
                if (act != null) {
                    if (act.isFinishing()) isVisible = false;
                    else isVisible = !act.isDestroyed();
                }

                // A null pendingCallback means the timeout or another path already settled the
                // request.
                if (!isVisible || (thisBridge.pendingCallback == null)) {
                    IllegalStateException error = new IllegalStateException("Activity no longer available");
                    GroMoreAdsBridge.finishOnce((A2.m_2) argOne,
                            (z2.p_2) ((A2.h) argTwo), false, error
                    );
                    return;
                }
                TTRewardVideoAd rewardAd = (TTRewardVideoAd) data;
                rewardAd.showRewardVideoAd(act);
            }

            case 1 -> {
                G2.i_2 reply = new G2.i_2(18);
                // The five fields are sent in this order as the message arguments, and the
                // receiving side reads them in that order.
                Object[] args = new Object[]{instance, view, data, argOne, argTwo};
                m2.h channel = ((Y_2) instance).a;

                C1.c_2 registrar = channel.a;
                g2.j_2 codecValue = registrar.d();

                g2.f_2 messageChannel = (g2.f_2) registrar.b;
                J.v_2 pchannel = new J.v_2(messageChannel, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedLoginRequest", codecValue, null);
                pchannel.i(p2.h.E(args), new H_2(4, reply));
            }

            default -> {
                G2.i_2 reply = new G2.i_2(18);
                // Same argument order as kind 1; only the channel name and reply handler differ.
                Object[] args = new Object[]{instance, view, data, argOne, argTwo};
                m2.h channel = ((Y_2) instance).a;

                C1.c_2 registrar = channel.a;
                g2.j_2 codecValue = registrar.d();

                g2.f_2 messageChannel = (g2.f_2) registrar.b;

                J.v_2 pchannel = new J.v_2(
                        messageChannel,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest",
                        codecValue,
                        null
                );
                pchannel.i(p2.h.E(args), new H_2(11, reply));
            }
        }
    }
}
