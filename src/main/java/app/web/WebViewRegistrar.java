/*
 * Bundles the messenger to the Dart side with an error reporter created per registrar. It also
 * supplies a codec whose encode and decode both return the message unchanged.
 */
package app.web;

import app.error.ErrorReporter;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/** The WebView bridge's registrar: the messenger to the Dart side, its codec and error reporter. */
public final class WebViewRegistrar {
    public final BinaryMessenger messenger;
    public final ErrorReporter errorReporter = new ErrorReporter();

    public WebViewRegistrar(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    /** Messages go to the stand-in messenger as they are. */
    public MessageCodec<Object> codec() {
        // A new codec object is returned on every call, but it holds no state, so the instances
        // behave identically.
        return new MessageCodec<Object>() {
            public Object encodeMessage(Object message) {
                return message;
            }

            public Object decodeMessage(Object message) {
                return message;
            }
        };
    }
}
