// Stand-in for Flutter's MethodChannel over the stand-in BinaryMessenger. A reply reaches the
// Dart side as an array: {"success", value}, {"error", code, message, details} or
// {"notImplemented"}.
package io.flutter.plugin.common;

public class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // A handler that throws is not caught: the exception reaches the dispatch caller, whereas
        // Flutter's channel replies with an error.
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.onMethodCall((MethodCall) message, new Result() {
                    public void success(Object result) {
                        reply.reply(new Object[]{"success", result});
                    }

                    public void error(String code, String message1, Object details) {
                        reply.reply(new Object[]{"error", code, message1, details});
                    }

                    public void notImplemented() {
                        reply.reply(new Object[]{"notImplemented"});
                    }
                }));
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments), null);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
