/*
 * Dismiss listener that ties a WebView's lifetime to its dialog.
 */
package ads.gromore;

import android.content.DialogInterface;
import android.webkit.WebView;

/**
 * 弹窗关闭时触发的回调，用于停止加载并销毁 WebView。
 */
public final class WebViewDismissListener implements DialogInterface.OnDismissListener {
    public final WebView webView;

    public WebViewDismissListener(WebView webView) {
        this.webView = webView;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        // Loading is stopped before destroy, and the WebView must not be used afterwards because
        // destroy releases it.
        webView.stopLoading();
        webView.destroy();
    }
}
