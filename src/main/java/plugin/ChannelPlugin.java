/*
 * Contract for plugins attached with a context, Flutter messenger and view registry, detached with
 * the registry only.
 */
package plugin;

import io.flutter.plugin.common.BinaryMessenger;

import io.flutter.plugin.platform.PlatformViewRegistry;

import android.content.Context;

public interface ChannelPlugin {
    void attach(Context context, BinaryMessenger messenger, PlatformViewRegistry registry);

    void detach(PlatformViewRegistry registry);
}
