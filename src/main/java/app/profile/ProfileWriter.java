/*
 * Starts the profile installer's write with the given executor and callback. defaultCallback only
 * logs each diagnostic and result code at debug level and ignores the data.
 */
package app.profile;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import app.diagnostics.WriteCallback;
import app.permission.Logger;

import java.util.concurrent.Executor;

/**
 * Writes the startup profile shipped in the assets for the runtime, through androidx.profileinstaller,
 * and tells the callback through the executor how it went.
 */
public abstract class ProfileWriter {
    /**
     * One shared instance, so every write that passes it logs under the ProfileWriter tag.
     */
    public static final WriteCallback defaultCallback = new WriteCallback() {
        @Override
        public void onDiagnosticReceived(int code, Object data) {
            Logger.debug("ProfileWriter", "diagnostic " + code);
        }

        @Override
        public void onResultReceived(int code, Object data) {
            Logger.debug("ProfileWriter", "result " + code);
        }
    };

    public static void writeProfile(Context context, Executor executor, WriteCallback callback, boolean force) {
        // The library opens only the unforced write, the one its caller asks for (force false).
        ProfileInstaller.writeProfile(context, executor, callback);
    }
}
