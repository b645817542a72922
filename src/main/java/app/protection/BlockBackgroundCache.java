/*
 * Caches the block page colour as an ARGB int in a static field, which refresh overwrites from
 * RuleManager.config.
 */
package app.protection;

import android.content.Context;
import android.graphics.Color;

import background.BlockPageBackground;

/** The block page's background colour, read from the rules whenever they change. */
public abstract class BlockBackgroundCache {
    public static final int DEFAULT_COLOR = 0xF0202124;
    public static int color = DEFAULT_COLOR;

    public static void refresh(Context context) {
        BlockPageBackground background = RuleManager.config == null ? null : RuleManager.config.getBlockPageBackground();
        try {
            // A missing config, background or colour string falls back to DEFAULT_COLOR, and so
            // does any string that Color.parseColor rejects.
            color = background == null || background.getColor() == null ? DEFAULT_COLOR : Color.parseColor(background.getColor());
        } catch (IllegalArgumentException e) {
            color = DEFAULT_COLOR;
        }
    }
}
