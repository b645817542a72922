// Stand-in for Flutter's PlatformViewRegistry (the engine is not served here): where a plug-in
// registers its native views; nothing here calls into it.
package io.flutter.plugin.platform;

/**
 * Flutter's registry has registerViewFactory; this one has no methods.
 */
public interface PlatformViewRegistry {
}
