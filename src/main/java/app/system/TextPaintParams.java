/*
 * Value object for the settings that decide how text is precomputed: a TextPaint, text direction,
 * break strategy and hyphenation frequency. It can be made from an existing PrecomputedText.Params
 * or from the separate parts. equals and hashCode compare the paint by its text-affecting
 * properties, not by identity. Two objects holding different but equally configured paints are
 * therefore equal. toString lists the same properties for logging.
 */
package app.system;

import android.graphics.Paint;
import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextPaintParams {
    public final int breakStrategy;
    public final TextDirectionHeuristic direction;
    public final int hyphenationFrequency;
    /**
     * Held as passed in or as returned by getTextPaint. Later changes to this paint change the
     * results of equals and hashCode.
     */
    public final TextPaint paint;

    public TextPaintParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.direction = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override // java.lang.Object
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TextPaintParams)) {
            return false;
        }
        TextPaintParams textPaintParams = (TextPaintParams) o;
        // The cheap int comparisons come first, so differing strategies return before any paint
        // getter runs.
        if (this.breakStrategy != textPaintParams.breakStrategy || this.hyphenationFrequency != textPaintParams.hyphenationFrequency) {
            return false;
        }
        TextPaint textPaint = this.paint;
        float textsize = textPaint.getTextSize();
        TextPaint textPaint2 = textPaintParams.paint;
        // Floats are compared with ==, so a text size of 14.0 differs from 14.000001. Font feature
        // settings go through TextUtils.equals, which treats two nulls as equal. Typeface is
        // compared null-safely with equals, and direction by reference.
        return textsize == textPaint2.getTextSize() && textPaint.getTextScaleX() == textPaint2.getTextScaleX() && textPaint.getTextSkewX() == textPaint2.getTextSkewX() && textPaint.getLetterSpacing() == textPaint2.getLetterSpacing() && textPaint.isElegantTextHeight() == textPaint2.isElegantTextHeight() && TextUtils.equals(textPaint.getFontFeatureSettings(), textPaint2.getFontFeatureSettings()) && textPaint.getFlags() == textPaint2.getFlags() && textPaint.getTextLocales().equals(textPaint2.getTextLocales()) && (textPaint.getTypeface() == null ? textPaint2.getTypeface() == null : textPaint.getTypeface().equals(textPaint2.getTypeface())) && this.direction == textPaintParams.direction;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        TextPaint textPaint = this.paint;
        // Hashes the fields equals checks except font feature settings. Paints that differ only
        // there share a hash, and equal objects still always hash equally.
        return Objects.hash(Float.valueOf(textPaint.getTextSize()), Float.valueOf(textPaint.getTextScaleX()), Float.valueOf(textPaint.getTextSkewX()), Float.valueOf(textPaint.getLetterSpacing()), Integer.valueOf(textPaint.getFlags()), textPaint.getTextLocales(), textPaint.getTypeface(), Boolean.valueOf(textPaint.isElegantTextHeight()), this.direction, Integer.valueOf(this.breakStrategy), Integer.valueOf(this.hyphenationFrequency));
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("{");
        TextPaint textPaint = this.paint;
        sb.append("textSize=" + textPaint.getTextSize());
        sb.append(", textScaleX=" + textPaint.getTextScaleX());
        sb.append(", textSkewX=" + textPaint.getTextSkewX());
        // Read once; only the font variation settings line depends on it, since that getter needs
        // API 26.
        int sdkVersion = Build.VERSION.SDK_INT;
        sb.append(", letterSpacing=" + textPaint.getLetterSpacing());
        sb.append(", elegantTextHeight=" + textPaint.isElegantTextHeight());
        sb.append(", textLocale=" + textPaint.getTextLocales());
        sb.append(", typeface=" + textPaint.getTypeface());
        if (sdkVersion >= 26) {
            sb.append(", variationSettings=" + textPaint.getFontVariationSettings());
        }
        sb.append(", textDir=" + this.direction);
        sb.append(", breakStrategy=" + this.breakStrategy);
        sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }

    public TextPaintParams(TextPaint paint, TextDirectionHeuristic direction, int breakStrategy, int hyphenationFrequency) {
        // On API 29 and above, a Params is built from the same values, and the result is not kept.
        // The fields below are assigned the same way on every level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LayoutHelper.buildParams(LayoutHelper.newParamsBuilder(paint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(direction));
        }
        this.paint = paint;
        this.direction = direction;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }
}
