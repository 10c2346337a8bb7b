/*
 * A RelativeLayout that, on API 20 and later, copies the left, top and right system window insets
 * into systemInsets. It then lets the default inset handling see only the bottom inset, so any
 * padding that handling applies comes from the bottom edge alone. Below API 20, both hooks defer
 * entirely to RelativeLayout.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

public final class IRelativeLayout extends RelativeLayout {
    /**
     * Slots 0, 1 and 2 hold the left, top and right insets; neither method here writes slot 3.
     */
    private final int[] systemInsets = new int[4];

    public IRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        // WindowInsets first exists at API 20, so older devices get the insets back untouched.
        if (Build.VERSION.SDK_INT < 20) {
            return windowInsets;
        }
        systemInsets[0] = windowInsets.getSystemWindowInsetLeft();
        systemInsets[1] = windowInsets.getSystemWindowInsetTop();
        systemInsets[2] = windowInsets.getSystemWindowInsetRight();
        // Only the bottom inset is passed on to the default handling
        WindowInsets replaceSystemWindowInsets = windowInsets.replaceSystemWindowInsets(0, 0, 0, windowInsets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(replaceSystemWindowInsets);
    }

    @Override
    protected boolean fitSystemWindows(Rect rect) {
        if (Build.VERSION.SDK_INT < 20) {
            return super.fitSystemWindows(rect);
        }
        this.systemInsets[0] = rect.left;
        this.systemInsets[1] = rect.top;
        this.systemInsets[2] = rect.right;
        return super.fitSystemWindows(rect);
    }
}
