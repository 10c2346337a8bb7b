/*
 * A ViewFlipper that cycles on a timer through a list of views supplied by the caller, using in
 * and out animations, and reports taps along with the item's index. init sets the interval and
 * loads both animations once at construction. setViews then replaces the children, gives each view
 * a click handler that forwards to the listener set through setOnItemClickListener, and starts
 * flipping.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.zaltaria.flightbible.R;

import java.util.List;

public class UPMarqueeView extends ViewFlipper {

    private Context context;
    private boolean useCustomDuration = false;
    /**
     * Milliseconds between flips, passed to setFlipInterval in init.
     */
    private int flipInterval = 3000;
    /**
     * Applied to both animations only when useCustomDuration is true. While it is false, the
     * durations defined in the animation resources stand.
     */
    private int animationDuration = 500;
    private UPMarqueeViewItemClickListener listener;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        setFlipInterval(flipInterval); //设置动画间隔时间
        Animation animIn = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in); //动画
        if (useCustomDuration) {
            animIn.setDuration(animationDuration);
        }
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out); //动画
        if (useCustomDuration) {
            animOut.setDuration(animationDuration);
        }
        setOutAnimation(animOut);
    }

    //设置循环滚动的View集合
    public void setViews(final List<View> views) {
        // A null or empty list leaves the current children and the flipping state unchanged.
        if (views == null || views.size() == 0) return;
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            // The index is copied into a final local so each handler keeps its own position. The
            // handler reads views at click time, so later changes to the caller's list change
            // which view is passed.
            final int position = i;
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked on every click, so a listener set after setViews still receives
                    // taps.
                    if (null != listener)
                        listener.onItemClick(position, views.get(position));
                }
            });
            // A view can have only one parent, so one already attached elsewhere must be detached
            // before addView. removeAllViews clears every child of that parent, not just this
            // view.
            ViewGroup parent = ((ViewGroup) views.get(i).getParent());
            if (parent != null) {
                parent.removeAllViews();
            }
            addView(views.get(i));
        }
        // Flipping starts only after every view is added. A later setViews call restarts it with
        // the new set.
        startFlipping();
    }

    //暴露点击事件
    public void setOnItemClickListener(UPMarqueeViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * item view 的点击事件监听
     */
    public interface UPMarqueeViewItemClickListener {
        void onItemClick(int position, View view);
    }
}
