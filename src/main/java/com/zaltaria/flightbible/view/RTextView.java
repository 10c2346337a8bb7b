package com.zaltaria.flightbible.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView with one icon beside its text, used for choice rows and small labelled buttons. The
 * icon takes the place of the first compound drawable set in the layout (left when none is set),
 * and a new icon keeps the size the old one was given.
 */
public class RTextView extends AppCompatTextView {

    public RTextView(Context context) {
        super(context);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconDrawable(Drawable icon) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        int slot = 0;
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                slot = i;
                break;
            }
        }
        Drawable old = drawables[slot];
        if (icon != null) {
            // A drawable shared between views (e.g. from one ContextCompat.getDrawable call) is
            // copied, so each view owns its bounds and callback.
            Drawable.ConstantState state = icon.getConstantState();
            if (state != null) {
                icon = state.newDrawable(getResources()).mutate();
            }
            if (old != null && !old.getBounds().isEmpty()) {
                icon.setBounds(old.getBounds());
            } else {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            }
        }
        drawables[slot] = icon;
        setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
