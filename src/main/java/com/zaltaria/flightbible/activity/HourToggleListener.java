/*
 * Click handler that flips the flight-hours option row under the given root view between shown and
 * gone, so each tap on the hours field opens or closes the choices.
 */
package com.zaltaria.flightbible.activity;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.zaltaria.flightbible.R;

/**
 * Shows or hides the flight hours picker row.
 */
final class HourToggleListener implements View.OnClickListener {
    HourToggleListener(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View v) {
        HorizontalScrollView pickerRow = (HorizontalScrollView) this.rootView.findViewById(R.id.fly_cert_hs);
        HorizontalScrollView currentRow = (HorizontalScrollView) this.rootView.findViewById(R.id.fly_cert_hs);
        // 0 is View.VISIBLE and 8 is View.GONE; a row in any state other than visible becomes
        // visible.
        int visibility = currentRow.getVisibility() == 0 ? 8 : 0;
        pickerRow.setVisibility(visibility);
    }

    final View rootView;
}
