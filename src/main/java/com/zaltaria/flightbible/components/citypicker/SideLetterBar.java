/*
 * Draws the distinct initial letters in equal horizontal bands down the view's height. A touch
 * maps its y to a band, reports that letter and shows it in the overlay when the band changes.
 * Lifting or cancelling clears the highlight and hides the overlay. Letters keep the order of
 * first appearance in the list passed to setLetters, so a sorted city list gives alphabetical
 * letters.
 */
package com.zaltaria.flightbible.components.citypicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Column of the initial letters of the listed cities. Touching or sliding over it reports the
 * letter under the finger and shows it large in the overlay until the finger lifts.
 */
public class SideLetterBar extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener onLetterChangedListener;
    private TextView overlay;
    /**
     * Index of the highlighted band, or -1 for none. It drives the colour in onDraw and suppresses
     * repeat reports within one band.
     */
    private int choose = -1;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    /** Shows the initial letters of these cities, once each, in list order. */
    public void setLetters(List<City> cities) {
        letters.clear();
        if (cities != null) {
            for (City city : cities) {
                String letter = city.getLetter();
                // Example: cities under B, C, C, S give the letters B, C, S.
                if (!letters.contains(letter)) {
                    letters.add(letter);
                }
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // Example: a height of 520 px with 26 letters gives 20 px bands.
        float itemHeight = (float) getHeight() / letters.size();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF8A00") : Color.parseColor("#666666"));
            // Centres the text vertically in the band. ascent is negative, so subtracting half of
            // ascent plus descent moves the baseline down.
            float y = itemHeight * i + itemHeight / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            // Not consuming the down event means this view gets no further events of that gesture.
            return false;
        }
        // Example: y 130 in 520 px with 26 letters gives 6.5, truncated to 6. A y at or below the
        // bottom gives 26 or more, which fails the check below and keeps the current letter.
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Sliding within one band reports nothing new.
                if (index >= 0 && index < letters.size() && index != choose) {
                    choose = index;
                    String letter = letters.get(index);
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(letter);
                    }
                    if (overlay != null) {
                        overlay.setText(letter);
                        overlay.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset, so the next touch on the same letter reports it again.
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
