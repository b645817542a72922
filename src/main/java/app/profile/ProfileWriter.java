package app.profile;

import android.content.Context;

import app.diagnostics.WriteCallback;
import app.permission.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

/**
 * Copies the startup profile shipped in the assets (dexopt/baseline.prof) to the code cache, where
 * it is kept for the runtime, and tells the callback through the executor how it went.
 */
public abstract class ProfileWriter {
    public static final WriteCallback defaultCallback = (code, data) -> Logger.debug("ProfileWriter", "result " + code);

    public static void writeProfile(Context context, Executor executor, WriteCallback callback, boolean force) {
        File target = new File(context.getCodeCacheDir(), "baseline.prof");
        int code;
        if (target.exists() && !force) {
            code = WriteCallback.RESULT_WRITTEN;
        } else {
            try (InputStream in = context.getAssets().open("dexopt/baseline.prof")) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                code = WriteCallback.RESULT_WRITTEN;
            } catch (java.io.FileNotFoundException e) {
                code = WriteCallback.RESULT_NO_PROFILE;
            } catch (IOException e) {
                code = WriteCallback.RESULT_FAILED;
            }
        }
        int result = code;
        executor.execute(() -> callback.onResult(result, null));
    }
}
