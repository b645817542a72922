// Stand-in for the Flutter engine's DartExecutor: keeps the native handlers by channel name,
// delivers what "the Dart side" (the start driver, a test) sends, and records what native code
// sends to Dart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DartExecutor implements BinaryMessenger {
    public final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    /** Each message native code sent: {channel, message}. */
    public final List<Object[]> sentToDart = new ArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        // The callback is never invoked, so no answer comes back, whereas Flutter's executor hands
        // Dart's reply to it.
        sentToDart.add(new Object[]{channel, message});
    }

    /** A message from the Dart side; false when no handler is registered for the channel. */
    public boolean dispatch(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) return false;
        handler.onMessage(message, reply);
        return true;
    }
}
