/*
 * A LinearLayout that applies only the bottom system window inset, passing left, top and right to
 * the superclass as zero. It records those three values in systemInsets.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public final class ILinearLayout extends LinearLayout {
    public ILinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 系统相关
     */
    private final int[] systemInsets = new int[4];

    @Override
    public WindowInsets onApplyWindowInsets(final WindowInsets insets) {
        // The WindowInsets methods used here exist only from API 20, so older versions get the
        // insets back unchanged.
        if (Build.VERSION.SDK_INT < 20) return insets;
        this.systemInsets[0] = insets.getSystemWindowInsetLeft();
        this.systemInsets[1] = insets.getSystemWindowInsetTop();
        this.systemInsets[2] = insets.getSystemWindowInsetRight();
        // 只保留底部间距
        final WindowInsets replaceSystemWindowInsets = insets.replaceSystemWindowInsets(0, 0, 0,
                insets.getSystemWindowInsetBottom());
        final WindowInsets onApplyWindowInsets = super.onApplyWindowInsets(replaceSystemWindowInsets);

        return onApplyWindowInsets;

    }

    @Override
    protected boolean fitSystemWindows(final Rect insets) {
        // Records the same three sides from the older Rect callback and hands the insets to the
        // superclass unchanged.
        if (Build.VERSION.SDK_INT < 20) return super.fitSystemWindows(insets);
        this.systemInsets[0] = insets.left;
        this.systemInsets[1] = insets.top;
        this.systemInsets[2] = insets.right;
        return super.fitSystemWindows(insets);
    }
}
