package com.cyvoria.idawirelesssg.utils;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener for a TextView (or CheckBox) whose text holds ClickableSpans. A tap on a span
 * runs that span and is consumed; any other touch is left to the view, so a CheckBox still
 * toggles when its label is tapped outside the link.
 */
public class CustomLinkMovementMethod implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        int action = event.getAction();

        if (text instanceof Spanned && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
            // Touch point in text coordinates: drop the padding (for a CheckBox this includes the
            // box) and add the scroll.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = ((Spanned) text).getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                return true;
            }
        }
        return false;
    }
}
