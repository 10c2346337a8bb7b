/*
 * Click handler that flips the licence-type option row under the given root view between shown and
 * gone, so each tap on the licence field opens or closes the choices.
 */
package com.zaltaria.flightbible.activity;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.zaltaria.flightbible.R;

/**
 * Shows or hides the licence type picker row.
 */
final class LicenseToggleListener implements View.OnClickListener {
    LicenseToggleListener(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View v) {
        HorizontalScrollView pickerRow = (HorizontalScrollView) this.rootView.findViewById(R.id.fly_cert_ls);
        HorizontalScrollView currentRow = (HorizontalScrollView) this.rootView.findViewById(R.id.fly_cert_ls);
        // 0 is View.VISIBLE and 8 is View.GONE; a row in any state other than visible becomes
        // visible.
        int visibility = currentRow.getVisibility() == 0 ? 8 : 0;
        pickerRow.setVisibility(visibility);
    }

    final View rootView;
}
