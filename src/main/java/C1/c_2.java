package C1;

import app.error.ErrorReporter;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/** The WebView bridge's registrar: the messenger to the Dart side, its codec and error reporter. */
public final class c_2 {
    public final BinaryMessenger b;
    public final ErrorReporter errorReporter = new ErrorReporter();

    public c_2(BinaryMessenger messenger) {
        this.b = messenger;
    }

    /** Messages go to the stand-in messenger as they are. */
    public MessageCodec<Object> d() {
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
