/*
 * A text span that draws and measures its text with a given Typeface object rather than a font
 * family name, and fakes any bold or italic the previous typeface had but the new one lacks.
 */
package app.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    //Variable to store the selected custom font
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        // The family string only goes to TypefaceSpan; drawing and measuring use the typeface
        // field.
        super(family);
        this.typeface = typeface;
    }

    //Apply the custom typeface to span
    private static void applyTypeface(Paint paint, Typeface tf) {
        final Typeface oldtf = paint.getTypeface();
        final int oldStyle = oldtf == null ? 0 : oldtf.getStyle();
        // Keeps the style bits the old typeface had that tf lacks. With an old BOLD_ITALIC (3) and
        // a NORMAL tf (0), fakeStyle is 3, so fake bold and a -0.25 skew are both applied.
        final int fakeStyle = oldStyle & ~tf.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    /**
     * Applying the typeface during measurement too keeps the measured widths equal to the drawn
     * text.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
