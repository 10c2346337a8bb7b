/*
 * Colors text like ForegroundColorSpan and also sets its size from a value in sp, converted with
 * the app's scaledDensity at draw time.
 */
package com.zaltaria.flightbible.view;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import com.zaltaria.flightbible.activity.FBApplication;

public final class IForegroundSpan extends ForegroundColorSpan {

    private final int textSizeSp;

    @Override
    public void updateDrawState(final TextPaint ds) {
        super.updateDrawState(ds);
        if (ds != null) {
            // For example, 14 sp at a scaledDensity of 2.0 gives 14 * 2.0 + 0.5 = 28.5 pixels.
            ds.setTextSize(textSizeSp * FBApplication.Companion.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
        }
    }

    public IForegroundSpan(final int color, final int textSizeSP) {
        super(color);
        this.textSizeSp = textSizeSP;
    }
}
