// Stand-in for Flutter's BasicMessageChannel over the stand-in BinaryMessenger: sends a message,
// encoded by its codec, to the Dart side and hands the decoded answer to the reply.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec<T> codec;

    /**
     * taskQueue is ignored, unlike Flutter, where incoming messages are handled on it.
     */
    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(T message, Reply<T> callback) {
        messenger.send(name, codec.encodeMessage(message),
                callback == null ? null : reply -> callback.reply(codec.decodeMessage(reply)));
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
