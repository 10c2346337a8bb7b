/*
 * Base class for the app's bottom popups. The constructor inflates the given layout as content and
 * configures the popup as focusable, dismissible by outside touches, and animated with the
 * action_sheet_animation style. show anchors it at the bottom of the window that holds the given
 * view. Subclasses reach the inflated root through getLayoutView to wire their controls.
 */
package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zaltaria.flightbible.R;

@kotlin.Metadata
public class BasePopupWindow extends PopupWindow {
    private final Activity activity;
    private View contentView;

    public final Activity getActivity() {
        return this.activity;
    }

    public final View getLayoutView() {
        return this.contentView;
    }

    public void show(View view) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(view, "view");
        // bottom, horizontally centred
        this.showAtLocation(view, 81, 0, 0);
    }

    public BasePopupWindow(Activity activity, int layoutResId) {
        super((Context)activity);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
        // Inflated with no parent, so the root's own layout params are dropped, and the width and
        // height set below decide the popup's size.
        this.contentView = LayoutInflater.from((Context)this.activity).inflate(layoutResId, null);
        this.setContentView(this.contentView);
        this.setWidth(-1);
        this.setHeight(-2);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.action_sheet_animation);
        this.setOutsideTouchable(true);
    }
}
