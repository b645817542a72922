/*
 * Holds the WebViewClientApi that its events are forwarded through; it defines no methods.
 */
package app.web;

/** A WebViewClient whose events are forwarded to the Dart side through api. */
public final class WebViewClientProxy {
    public final WebViewClientApi api;

    public WebViewClientProxy(WebViewClientApi api) {
        this.api = api;
    }
}
