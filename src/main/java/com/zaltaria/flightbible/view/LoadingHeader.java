package com.zaltaria.flightbible.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.b.c_2;
import com.zaltaria.flightbible.R;

/**
 * 转圈圈的下拉头部
 */
public final class LoadingHeader extends RelativeLayout implements e_2 {
    private RotateAnimation rotateAnimation;
    private c_2 spinnerStyle = c_2.Translate;


    /**
     * One full turn about the image centre every 1000 ms. It repeats forever (-1 is INFINITE),
     * restarts each turn (mode 1) and turns at constant speed.
     */
    private void setupAnimation() {
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        if (rotateAnimation != null) {
            rotateAnimation.setDuration(1000);
        }
        if (rotateAnimation != null) {
            rotateAnimation.setRepeatCount(-1);
        }

        if (rotateAnimation != null) {
            rotateAnimation.setRepeatMode(1);
        }
        if (rotateAnimation != null) {
            // -1 is START_ON_FIRST_FRAME, so timing begins on the first frame drawn.
            rotateAnimation.setStartTime(-1);
        }

        if (rotateAnimation != null) {
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }

    }

    public LoadingHeader(Context context) {
        super(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rule 13 is CENTER_IN_PARENT.
        layoutParams.addRule(13);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_loading_bg);
        addView(imageView, layoutParams);

            // Must run before startAnimation below, which otherwise would receive null.
            setupAnimation();

        // Started once at construction; nothing in this class stops it, so the icon spins whenever
        // the header is visible.
        imageView.startAnimation(rotateAnimation);


    }

    @Override
    public c_2 getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void a(g kernel, int i, int i2) {
    }

    @Override
    public void a(h refreshLayout, int i, int i2) {
    }

    @Override
    public void a(float f, int i, int i2) {
    }

    /**
     * Always returns 500, whatever the success flag is.
     */
    @Override
    public int a(h refreshLayout, boolean success) {
        return 500;
    }

    @Override
    public void a(h refreshLayout, b_2 oldState, b_2 newState) {
    }

    @Override
    public void c(float f, int i, int i2, int i3) {
    }

    @Override
    public void d(float f, int i, int i2, int i3) {
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }
}
