package embedding;

import app.ads.Handle;

import android.content.Context;

import engine.EngineBinding;

import io.flutter.plugin.platform.n;

/**
 * Holds four references set once; none are checked for null.
 */
public final class PlatformViewHolder {

    public final Context context;
    public final EngineBinding engine;
    public final n viewRegistry;
    public final Handle controller;

    public PlatformViewHolder(Context context, EngineBinding engine, n viewRegistry, Handle controller) {
        this.context = context;
        this.engine = engine;
        this.viewRegistry = viewRegistry;
        this.controller = controller;
    }
}
