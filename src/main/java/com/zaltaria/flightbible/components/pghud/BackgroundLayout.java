package com.zaltaria.flightbible.components.pghud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The HUD's box (id "background" in the kprogresshud_hud layout): a vertical layout on a
 * rounded rectangle of the base colour. The corner radius is given in dp.
 */
public class BackgroundLayout extends LinearLayout {

    private float cornerRadius;
    private int backgroundColor;

    public BackgroundLayout(Context context) {
        this(context, null);
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius * getResources().getDisplayMetrics().density;
        updateBackground();
    }

    public void setBaseColor(int color) {
        backgroundColor = color;
        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        setBackground(drawable);
    }
}
