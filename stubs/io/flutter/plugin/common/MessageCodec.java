// Stand-in for Flutter's MessageCodec: turns a message into what the messenger carries and back.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
    /**
     * Flutter's codecs encode to a ByteBuffer and decode from one.
     */
    Object encodeMessage(T message);

    T decodeMessage(Object message);
}
