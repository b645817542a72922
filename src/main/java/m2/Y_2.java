package m2;

/** A WebViewClient whose events are forwarded to the Dart side through api. */
public final class Y_2 {
    public final h a;

    public Y_2(h api) {
        this.a = api;
    }
}
