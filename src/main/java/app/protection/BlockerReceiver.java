/*
 * Stores screen-on and screen-off times in protection_alert_prefs, where checkServiceOffline reads
 * last_screen_on_millis to hold back offline evaluation. It then updates SessionManager.active and
 * asks the service to check.
 */
package app.protection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valriria.quitapp.services.BlockerForegroundService;

/**
 * The blocking service's receiver: screen on and off keep their times and start or stop the
 * session clock; every broadcast, ACTION_CHECK_BLOCK included, rechecks at once.
 */
public final class BlockerReceiver extends BroadcastReceiver {
    public final BlockerForegroundService service;

    public BlockerReceiver(BlockerForegroundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        if (screenOn || Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            context.getSharedPreferences("protection_alert_prefs", Context.MODE_PRIVATE).edit()
                    .putLong(screenOn ? "last_screen_on_millis" : "last_screen_off_millis", System.currentTimeMillis())
                    .apply();
            // Only screen broadcasts change active; any other action leaves it as it is and goes
            // straight to the check.
            SessionManager.active = screenOn;
        }
        // apply has already updated the in-memory preferences, so the check sees the new screen
        // time even before it reaches disk.
        service.check();
    }
}
