/*
 * Holds the WebViewRegistrar through which this API's messages reach the Dart side; it defines no
 * methods.
 */
package app.web;

/** The WebViewClient's API on the Dart side, reached through its registrar. */
public final class WebViewClientApi {
    public final WebViewRegistrar registrar;

    public WebViewClientApi(WebViewRegistrar registrar) {
        this.registrar = registrar;
    }
}
