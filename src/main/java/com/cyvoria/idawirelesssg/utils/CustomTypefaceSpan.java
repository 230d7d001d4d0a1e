package com.cyvoria.idawirelesssg.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws its range with the given typeface, text size in pixels and colour, so one text can show
 * two styles, e.g. a hotspot's name and its type.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;
    private final int size;
    private final int color;

    public CustomTypefaceSpan(String family, Typeface type, int size, int color) {
        super(family);
        newType = type;
        this.size = size;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds);
        ds.setColor(color);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint);
    }

    private void applyCustomTypeFace(Paint paint) {
        paint.setTypeface(newType);
        paint.setTextSize(size);
    }
}
