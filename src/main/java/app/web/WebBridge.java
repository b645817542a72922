/*
 * Holds a reference to its WebViewRegistrar and nothing else.
 */
package app.web;

/** A WebView callback bridged to the Dart side; owner is the registrar it reports through. */
public final class WebBridge {
    public final WebViewRegistrar owner;

    public WebBridge(WebViewRegistrar owner) {
        this.owner = owner;
    }
}
