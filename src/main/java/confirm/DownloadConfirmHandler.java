/*
 * Answers the ad SDK's download-confirm request with a new dialog each time. A WebView loads the
 * info URL and becomes the dialog's view. The two buttons and the cancel listener hold the SDK
 * callback, and the dismiss listener holds the WebView. Every way out of the dialog dismisses it,
 * so the WebView is released on each path and the SDK gets at most one answer per dialog.
 */
package confirm;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import ads.gromore.DownloadConfirmCancelListener;
import ads.gromore.DownloadConfirmListener;
import ads.gromore.WebViewDismissListener;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

/**
 * GDT's download-confirm listener: a dialog shows the download's info page in a WebView; confirm
 * and cancel answer the SDK, back cancels, and dismissing destroys the WebView.
 */
public final class DownloadConfirmHandler implements com.qq.e.comm.compliance.DownloadConfirmListener {
    public final int mode;

    public DownloadConfirmHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack) {
        WebView webView = new WebView(activity);
        webView.loadUrl(infoUrl);
        // Button clicks only dismiss the dialog and never cancel it, so the cancel listener
        // answers only for back or cancel(). A button click therefore never answers twice.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(webView)
                .setPositiveButton(android.R.string.ok, new DownloadConfirmListener(callBack, 0))
                .setNegativeButton(android.R.string.cancel, new DownloadConfirmListener(callBack, 1))
                .setOnCancelListener(new DownloadConfirmCancelListener(callBack))
                .setOnDismissListener(new WebViewDismissListener(webView))
                .create();
        dialog.show();
    }
}
