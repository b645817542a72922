/*
 * Static one-call wrappers over platform APIs used by the blocker's foreground service. They cover
 * MediaPlayer seeks in the four seek modes, and creating and quieting one high-importance
 * notification channel under a fixed id. They also build a foreground-service PendingIntent and a
 * one-shot vibration, register receivers with explicit export flags, start the service, and turn a
 * Drawable into PNG bytes. createServiceChannel and getServiceChannel share the channel id, so the
 * lookup finds the channel once it has been registered with that manager.
 */
package app.system;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.VibrationEffect;

import app.protection.BlockerReceiver;

import com.valriria.quitapp.MainActivity;
import com.valriria.quitapp.services.BlockerForegroundService;

import java.io.ByteArrayOutputStream;

/**
 * Thin wrappers over Android media, notification, receiver and foreground-service calls.
 */
public abstract class ForegroundServiceHelper {
    public static void seekNextSync(MediaPlayer mp, long timeUs) {
        // The position is read in milliseconds, as MediaPlayer.seekTo defines it.
        mp.seekTo(timeUs, MediaPlayer.SEEK_NEXT_SYNC);
    }

    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    /**
     * SEEK_CLOSEST_SYNC goes to whichever sync frame is nearest, before or after the position.
     */
    public static void seekClosestSync(MediaPlayer mp, long timeUs) {
        mp.seekTo(timeUs, MediaPlayer.SEEK_CLOSEST_SYNC);
    }

    public static void seekClosest(MediaPlayer mp, long timeUs) {
        // SEEK_CLOSEST may land between sync frames.
        mp.seekTo(timeUs, MediaPlayer.SEEK_CLOSEST);
    }

    public static NotificationChannel getServiceChannel(NotificationManager manager) {
        // NotificationManager returns null until a channel with this id has been created.
        return manager.getNotificationChannel("blocker_service_high_silent_channel");
    }

    public static NotificationChannel createServiceChannel(String name) {
        // Sound, vibration and badge setters only take effect before the channel is registered.
        return new NotificationChannel("blocker_service_high_silent_channel", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static PendingIntent createForegroundPendingIntent(Context context, Intent intent, int flags) {
        // Request code 102 is fixed, so later calls with an equal intent refer to the same
        // PendingIntent, and flags decide whether it is updated.
        return PendingIntent.getForegroundService(context, 102, intent, flags);
    }

    public static VibrationEffect createOneShotVibration(long durationMillis) {
        // DEFAULT_AMPLITUDE leaves the strength to the device. createOneShot throws if
        // durationMillis is not positive.
        return VibrationEffect.createOneShot(durationMillis, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void registerReceiverCompat(Context context, BlockerReceiver receiver, IntentFilter filter) {
        // Exported, so other apps can deliver to this receiver.
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    public static void startForegroundServiceCompat(Context context, Intent intent) {
        // The started service must call startForeground soon after, or the system stops it.
        context.startForegroundService(intent);
    }

    public static void seekPreviousSync(MediaPlayer mp, long timeUs) {
        // SEEK_PREVIOUS_SYNC goes to the sync frame at or before the position.
        mp.seekTo(timeUs, MediaPlayer.SEEK_PREVIOUS_SYNC);
    }

    public static void startServiceForeground(MainActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void registerServiceReceiver(BlockerForegroundService service, BroadcastReceiver receiver, IntentFilter filter) {
        // Not exported, so only this app's broadcasts arrive.
        service.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /** The app's icon as PNG bytes, drawn at its own size (48 px a side when it has none). */
    public static byte[] iconBytes(String packageName, Drawable drawable) {
        // Some drawables, such as plain colors, report an intrinsic size of -1, which createBitmap
        // rejects. For example, a 96 by -1 drawable gives a 96 by 48 bitmap.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bounds must match the bitmap, or the drawable would draw at whatever bounds it had
        // before.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The pixels are already encoded into out, so the bitmap's memory can be released before
        // returning.
        bitmap.recycle();
        return out.toByteArray();
    }

    public static void silenceChannel(NotificationChannel channel) {
        // A null sound with null audio attributes means the channel plays no sound.
        channel.setSound(null, null);
    }
}
