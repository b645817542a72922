package m2;

/** The WebViewClient's API on the Dart side, reached through its registrar. */
public final class h {
    public final C1.c_2 a;

    public h(C1.c_2 registrar) {
        this.a = registrar;
    }
}
