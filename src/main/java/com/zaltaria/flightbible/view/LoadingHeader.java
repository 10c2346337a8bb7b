/*
 * A pull-to-refresh header for SmartRefreshLayout that shows one centred loading icon spinning
 * without pause. The constructor adds the ImageView and starts the rotation at once. Because every
 * state callback is empty, the spin does not follow pull or refresh progress. What it reports back
 * to the layout is the Translate spinner style, a 500 ms finish time and no horizontal drag
 * support.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.zaltaria.flightbible.R;

/**
 * 转圈圈的下拉头部
 */
public final class LoadingHeader extends RelativeLayout implements RefreshHeader {
    private RotateAnimation rotateAnimation;
    /**
     * Translate makes the header move with the content as it is pulled rather than stay fixed
     * behind it.
     */
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;


    /**
     * One full turn about the view's own centre (pivot at 0.5 of its width and height), 1000 ms
     * per turn with a linear pace. Repeat count -1 is INFINITE and mode 1 is RESTART, so each turn
     * starts again from 0 degrees; start time -1 is START_ON_FIRST_FRAME, so timing begins when it
     * is first drawn.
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
            rotateAnimation.setStartTime(-1);
        }

        if (rotateAnimation != null) {
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }

    }

    public LoadingHeader(Context context) {
        super(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rule 13 is CENTER_IN_PARENT, keeping the icon in the middle of the header.
        layoutParams.addRule(13);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_loading_bg);
        addView(imageView, layoutParams);

            // Has to run before startAnimation, which would otherwise receive a null
            // rotateAnimation.
            setupAnimation();

        imageView.startAnimation(rotateAnimation);


    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int i, int i2) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int i, int i2) {
    }

    @Override
    public void onHorizontalDrag(float f, int i, int i2) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The returned 500 is the finish time in ms that the refresh layout waits before closing
        // the header, whether or not the refresh succeeded.
        return 500;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    @Override
    public void onPullingDown(float f, int i, int i2, int i3) {
    }

    @Override
    public void onReleasing(float f, int i, int i2, int i3) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }
}
