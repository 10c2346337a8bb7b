/*
 * Animates a twelve-spoke spinner. A self-reposting Runnable advances step by one, wrapping at 12,
 * and redraws. The Runnable starts on attach and stops on detach through the running flag and
 * removeCallbacks. onDraw rotates the canvas 30° per spoke and fades each spoke by how many steps
 * it trails the current one. setAnimationSpeed changes only the delay between steps.
 */
package com.zaltaria.flightbible.components.pghud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The HUD's spinner: twelve spokes of fading white drawn around the centre, stepping one spoke
 * every 83 ms (divided by the animation speed) while the view is attached.
 */
class SpinView extends View implements ProgressHudBuilder.SpeedAnimatable {

    private static final int SPOKES = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF spoke = new RectF();
    private int step;
    /**
     * 1000 / 12 in integer division gives 83 ms.
     */
    private int frameTime = 1000 / SPOKES;
    private boolean running;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            // Example: step 11 becomes 0.
            step = (step + 1) % SPOKES;
            invalidate();
            // A run already queued when the view detaches sees running as false and does not
            // repost.
            if (running) {
                postDelayed(this, frameTime);
            }
        }
    };

    SpinView(Context context) {
        this(context, null);
    }

    SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setAnimationSpeed(Float scale) {
        float speed = scale == null || scale <= 0 ? 1f : scale;
        // 1000 / SPOKES is 83 before the division by speed. Example: speed 2 gives 41.5, truncated
        // to 41 ms. A null, zero or negative scale counts as 1.
        frameTime = (int) (1000 / SPOKES / speed);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp square unless the parent forces a size
        int size = (int) (40 * getResources().getDisplayMetrics().density + 0.5f);
        // resolveSize takes the parent's size when it is exact and the smaller of the two when it
        // is an upper bound.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        // Posted rather than run directly, so the first step comes on a later message-loop pass.
        post(updater);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(updater);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = Math.min(w, h) / 2f;
        float spokeWidth = radius / 6f;
        // The spoke runs from the radius in to half the radius, straight above the centre,
        // radius/6 wide. Example: 80 px square gives a radius of 40, width about 6.7, and y from
        // -40 to -20.
        spoke.set(-spokeWidth / 2f, -radius, spokeWidth / 2f, -radius / 2f);
        canvas.save();
        canvas.translate(w / 2f, h / 2f);
        for (int i = 0; i < SPOKES; i++) {
            // the spoke at the current step is brightest, the ones behind it fade out
            int age = (step - i + SPOKES) % SPOKES;
            // 200 / 12 is 16 in integer division, so alpha runs from 255 at age 0 down to 79 at
            // age 11.
            paint.setAlpha(255 - age * (200 / SPOKES));
            canvas.drawRoundRect(spoke, spokeWidth / 2f, spokeWidth / 2f, paint);
            // Twelve 30° turns make a full circle; restore() resets the canvas anyway.
            canvas.rotate(360f / SPOKES);
        }
        canvas.restore();
    }
}
