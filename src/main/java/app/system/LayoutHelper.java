/*
 * Static helpers for text layout and window placement: building PrecomputedText parameters from a
 * paint, and letting a window draw into the short-edge display cutout.
 */
package app.system;

import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.WindowManager;

public abstract class LayoutHelper {
    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void enableShortEdgeCutout(WindowManager.LayoutParams lp) {
        // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, so content may extend into a cutout on
        // the short edges of the screen.
        lp.layoutInDisplayCutoutMode = 1;
    }
}
