package com.ixmevel.asicsstudio.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in the given font. A null font leaves the paint's own typeface.
 */
public final class TypefaceSpan extends MetricAffectingSpan {
    private final Typeface font;

    public TypefaceSpan(Typeface font) {
        this.font = font;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        if (font != null) {
            paint.setTypeface(font);
        }
    }
}
