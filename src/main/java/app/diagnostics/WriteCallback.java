package app.diagnostics;

/** Hears how writing the app's startup profile went. */
public interface WriteCallback {
    int RESULT_WRITTEN = 1;
    int RESULT_NO_PROFILE = 2;
    int RESULT_FAILED = 3;

    void onResult(int code, Object data);
}
