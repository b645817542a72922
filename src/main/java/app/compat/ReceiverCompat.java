package app.compat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import app.format.KeyFormatter;

/**
 * Static helpers for receiver registration and foreground service start, called with an explicit
 * Context.
 */
public abstract class ReceiverCompat {

    /**
     * Before API 33, a non-exported receiver with no permission of its own is tied to a
     * package-named permission. That permission must be granted to this app, or registration throws.
     */
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver,
                                                IntentFilter filter, String broadcastPermission,
                                                Handler scheduler, int flags) {
        // From API 33 the platform takes the exported or not-exported flag itself, so the flags go
        // on as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
        }
        // A non-exported receiver without its own permission is guarded by the app's dynamic receiver permission
        if ((flags & Context.RECEIVER_NOT_EXPORTED) != 0 && broadcastPermission == null) {
            String permission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException(KeyFormatter.concat("Permission ", permission,
                        " is required by your application to receive broadcasts, please add it to your manifest"));
            }
            // This overload takes no flags, so the permission alone limits who can send.
            return context.registerReceiver(receiver, filter, permission, scheduler);
        } else {
            // Of the given flags, only the instant-app visibility bit is passed on.
            return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags & Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
        }
    }

    public static ComponentName startForegroundServiceCompat(Context context, Intent service) {
        return context.startForegroundService(service);
    }

}
