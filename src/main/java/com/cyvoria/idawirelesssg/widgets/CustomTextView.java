package com.cyvoria.idawirelesssg.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;

/**
 * TextView drawn with the app's regular font asset.
 */
public class CustomTextView extends TextView {
    private static Typeface font;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(font(context));
    }

    /**
     * The regular font asset, read once and shared by every custom view.
     */
    static Typeface font(Context context) {
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_hel_reg));
        }
        return font;
    }
}
