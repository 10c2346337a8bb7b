/*
 * ApplPagerTab.setViewPager builds one TextView tab per adapter page and registers a listener on
 * the pager. That listener stores the pager's scroll position and offset and triggers a redraw,
 * and dispatchDraw draws the underline from those two values after the tabs are drawn. Text
 * colours change only when a page becomes selected. The tabs are built only inside setViewPager,
 * so the pager needs its adapter before that call, and a later change in page count needs another
 * call.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of equally wide tabs for a ViewPager, titled by the adapter's page titles. The selected tab
 * is highlighted and underlined; the underline follows the pager while it is dragged, and tapping
 * a tab turns to its page.
 */
public class ApplPagerTab extends LinearLayout {

    /**
     * Selected-tab text and the underline use the first colour; all other tab text uses the
     * second.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#FF8A00");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private ViewPager viewPager;
    private int currentPosition;
    private float currentOffset;

    /**
     * A single listener instance, so setViewPager can remove exactly this listener from the
     * previous pager.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the visible area, and offset is how far (0 to 1)
            // it has moved towards position + 1; e.g. halfway from page 1 to page 2 gives 1 and
            // 0.5.
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // The underline follows the drag, but text colours switch only once the pager settles
            // on a page.
            updateSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public ApplPagerTab(Context context) {
        this(context, null);
    }

    public ApplPagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // 2 dp converted to pixels; e.g. at density 3 the underline is 6 px tall.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Without this, the old pager would keep moving this strip's underline.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        // A null pager, or one without an adapter, leaves an empty strip, and dispatchDraw then
        // draws no underline.
        removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(0, padding, 0, padding);
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the viewPager field when the tab is tapped, not the pager that was
                    // passed in when the tab was built.
                    viewPager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(pageListener);
        // Starts from the pager's current page, so colours and underline are right before any
        // scrolling.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0f;
        updateSelection(currentPosition);
    }

    private void updateSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        // The clamp keeps the index inside the tab row if the pager reports a page beyond the tabs
        // built.
        View tab = getChildAt(Math.min(currentPosition, getChildCount() - 1));
        float left = tab.getLeft();
        float right = tab.getRight();
        // While dragging, the underline slides towards the next tab.
        if (currentOffset > 0f && currentPosition < getChildCount() - 1) {
            View next = getChildAt(currentPosition + 1);
            // Linear blend between the two tabs; e.g. tab 0 spanning 0..100 and tab 1 spanning
            // 100..200 at offset 0.25 give 25..125.
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // The underline spans the middle half of the tab.
        float inset = (right - left) / 4f;
        // Drawn along the bottom edge; e.g. the span 25..125 has an inset of 25, so the bar runs
        // from 50 to 100.
        canvas.drawRect(left + inset, getHeight() - indicatorHeight, right - inset, getHeight(), indicatorPaint);
    }
}
