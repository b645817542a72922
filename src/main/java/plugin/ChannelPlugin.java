package plugin;

import messaging.Messenger;

import registry.Registry;

import android.content.Context;

/**
 * detach receives only the registry, so anything needed for teardown has to be kept from attach.
 */
public interface ChannelPlugin {
    void attach(Context context, Messenger messenger, Registry registry);

    void detach(Registry registry);
}
