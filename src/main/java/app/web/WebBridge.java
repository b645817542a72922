package app.web;

/** A WebView callback bridged to the Dart side; owner is the registrar it reports through. */
public final class WebBridge {
    public final C1.c_2 owner;

    public WebBridge(C1.c_2 owner) {
        this.owner = owner;
    }
}
