/*
 * Keeps one acknowledgement state per installation in a file. prepareReinstallState creates that
 * file as pending only when it is absent, and syncConfig calls it once the config holds any group
 * or task. acknowledgeReinstall overwrites the file with acknowledged. Both writes go through
 * write, which logs a failure and returns false.
 */
package app.reinstall;

import android.content.Context;
import android.os.Build;

import com.valriria.quitapp.models.BlockingConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.permission.Logger;

/**
 * Each installation is acknowledged once. Its state is the file "reinstall_protection_current_ack"
 * in noBackupFilesDir ("pending" or "acknowledged"): uninstalling wipes that folder and backups
 * never restore it, so a reinstalled app starts unacknowledged and the alert shows again.
 */
public final class ReinstallProtection {
    public static final String ACK_FILE = "reinstall_protection_current_ack";

    /**
     * Only static members; the class is never instantiated.
     */
    private ReinstallProtection() {
    }

    /** noBackupFilesDir, which tells installations apart, exists from API 21. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Records this installation as awaiting acknowledgement unless it already has a state. */
    public static void prepareReinstallState(Context context) {
        File file = new File(context.getNoBackupFilesDir(), ACK_FILE);
        // The exists check keeps an acknowledged installation from being reset to pending each
        // time rules sync.
        if (!file.exists()) write(file, "pending");
    }

    public static boolean acknowledgeReinstall(Context context) {
        return write(new File(context.getNoBackupFilesDir(), ACK_FILE), "acknowledged");
    }

    /** Rules make this installation one to protect: its state is recorded once it has any. */
    public static void syncConfig(Context context, BlockingConfig config) {
        if (!config.getGroups().isEmpty() || !config.getTasks().isEmpty()) prepareReinstallState(context);
    }

    private static boolean write(File file, String state) {
        // FileOutputStream without append truncates the file, so the new state replaces the old
        // one instead of being added after it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(state.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.warn("ReinstallProtection", "state not written: " + e.getMessage());
            // An IOException is logged and turned into false rather than thrown, and
            // acknowledgeReinstall passes that result on to its caller.
            return false;
        }
    }
}
