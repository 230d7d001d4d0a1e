package com.cyvoria.idawirelesssg.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText drawn with the app's regular font asset.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomTextView.font(context));
    }
}
