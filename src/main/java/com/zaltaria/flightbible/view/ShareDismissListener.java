package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Undoes the 0.5 alpha from ShareActionSheet.show so the activity window is fully opaque again
 * after any dismissal.
 */
final class ShareDismissListener implements PopupWindow.OnDismissListener {

    final Activity activity;

    ShareDismissListener(Activity activity) {
        this.activity = activity;
    }

    // Restores the activity's full opacity
    public final void onDismiss() {
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 1.0F;
        window.setAttributes(layoutParams);
    }
}
