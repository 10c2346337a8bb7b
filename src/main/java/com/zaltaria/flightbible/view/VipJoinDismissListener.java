package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Undoes the 0.5 alpha from VipJoinPopup.show so the activity window is fully opaque again after
 * any dismissal.
 */
final class VipJoinDismissListener implements PopupWindow.OnDismissListener {

    final Activity activity;

    VipJoinDismissListener(Activity activity) {
        this.activity = activity;
    }

    // Restores the activity's full opacity
    public final void onDismiss() {
        Window window = this.activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 1.0F;
        window.setAttributes(layoutParams);
    }
}
