package com.zaltaria.flightbible.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size view in which gold gems fall from above the top edge to below the bottom, each at its
 * own speed, swaying and tilting as it falls. A gem that leaves the bottom starts again above the
 * top. It animates while attached to a window (the reward popups add it and remove it again).
 */
public class FlakeView extends View {

    private final List<FallingParticle> flakes = new ArrayList<>();
    private final Bitmap gem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private long lastFrameTime;
    private float elapsed;
    // Flakes asked for before the view had a width are created once it has one.
    private int pendingFlakes;

    public FlakeView(Context context) {
        super(context);
        gem = createGem();
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                step();
            }
        });
    }

    // A gold gem: a flat crown over a pointed base, with a lighter facet.
    private static Bitmap createGem() {
        int w = 100;
        int h = 80;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path outline = new Path();
        outline.moveTo(w * 0.25f, 0);
        outline.lineTo(w * 0.75f, 0);
        outline.lineTo(w, h * 0.3f);
        outline.lineTo(w * 0.5f, h);
        outline.lineTo(0, h * 0.3f);
        outline.close();
        p.setColor(Color.parseColor("#F5B51C"));
        canvas.drawPath(outline, p);
        Path facet = new Path();
        facet.moveTo(w * 0.25f, 0);
        facet.lineTo(w * 0.5f, h * 0.3f);
        facet.lineTo(w * 0.5f, h);
        facet.lineTo(0, h * 0.3f);
        facet.close();
        p.setColor(Color.parseColor("#FFD966"));
        canvas.drawPath(facet, p);
        return bitmap;
    }

    /** Replaces the falling gems with count new ones. */
    public void setFlakeCount(int count) {
        flakes.clear();
        pendingFlakes = 0;
        addFlakes(count);
    }

    /** Adds count more falling gems. */
    public void addFlakes(int count) {
        if (getWidth() <= 0) {
            pendingFlakes += count;
            return;
        }
        for (int i = 0; i < count; i++) {
            flakes.add(FallingParticle.create(getWidth(), gem, getContext()));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && pendingFlakes > 0) {
            int count = pendingFlakes;
            pendingFlakes = 0;
            addFlakes(count);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lastFrameTime = System.currentTimeMillis();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    private void step() {
        long now = System.currentTimeMillis();
        float seconds = (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        elapsed += seconds;
        for (int i = 0; i < flakes.size(); i++) {
            FallingParticle flake = flakes.get(i);
            flake.y += flake.speed * seconds;
            // Past the bottom edge: start again above the top with new random values.
            if (flake.y > getHeight()) {
                flakes.set(i, FallingParticle.create(getWidth(), gem, getContext()));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < flakes.size(); i++) {
            FallingParticle flake = flakes.get(i);
            // Each gem sways sideways by up to its swing and tilts by up to its rotation,
            // out of step with its neighbours.
            double phase = elapsed * 2 + i;
            float sway = (float) (flake.swing * Math.sin(phase));
            float tilt = (float) (flake.rotation * Math.sin(phase));
            matrix.setTranslate(-flake.width / 2f, -flake.height / 2f);
            matrix.postRotate(tilt);
            matrix.postTranslate(flake.x + sway + flake.width / 2f, flake.y + flake.height / 2f);
            canvas.drawBitmap(flake.bitmap, matrix, paint);
        }
    }
}
