// Stand-in for the Flutter engine's BinaryMessenger (the engine is not served here): messages
// are plain objects, handed over in this process between "the Dart side" and native handlers.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Native code sends a message to the Dart side. */
    void send(String channel, Object message, BinaryReply callback);

    /**
     * Flutter's messenger, handler and reply carry ByteBuffer payloads, not Objects.
     */
    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
