/*
 * Bundles a context, a Flutter engine, its platform view registry and a Handle controller, each
 * assigned once in the constructor with no null checks.
 */
package embedding;

import app.ads.Handle;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

import io.flutter.plugin.platform.PlatformViewRegistry;

public final class PlatformViewHolder {

    public final Context context;
    public final FlutterEngine engine;
    public final PlatformViewRegistry viewRegistry;
    public final Handle controller;

    public PlatformViewHolder(Context context, FlutterEngine engine, PlatformViewRegistry viewRegistry, Handle controller) {
        this.context = context;
        this.engine = engine;
        this.viewRegistry = viewRegistry;
        this.controller = controller;
    }
}
