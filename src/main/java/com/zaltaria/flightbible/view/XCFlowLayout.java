/*
 * ViewGroup that places children left to right and wraps to a new row when the next child would
 * not fit the available width. onMeasure measures every child and sums widths and heights, margins
 * included, to size the group. onLayout repeats the same row breaking, records each row's views
 * and height in rows and rowHeights, and then positions the children row by row. Both passes cast
 * every child's params to MarginLayoutParams; generateLayoutParams supplies that type for children
 * inflated from XML.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class XCFlowLayout extends ViewGroup {

    /**
     * Rebuilt from scratch on every onLayout; rows.get(i) and rowHeights.get(i) always describe
     * the same row.
     */
    private List<List<View>> rows = new ArrayList<>();
    private List<Integer> rowHeights = new ArrayList<>();

    public XCFlowLayout(Context context) {
        this(context,null);
    }

    public XCFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();
        int rw, rh;// Current cumulative row width, row height
        int width, height;// Viewgroup width, viewgroup height

        rw = rh = width = height = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // measureChild passes the parent's specs without subtracting the child's margins; the
            // margins are added to the size only afterwards.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // 子控件的宽高含有的margin,测量的时候已经测量好
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            // Example with selfWidth 300 and children of 120x40, 120x50 and 100x30 (margins
            // included). The first two share a row (rw 240, rh 50). The third gives 340 > 300, so
            // width becomes 240, height 50, and a new row starts at 100x30. The last-child step
            // then yields width 240 and height 80.
            if (rw + childWidth > selfWidth) { // Over parent view
                // start a new line, begin new calculation.
                width = Math.max(width, rw);
                height += rh;
                rh = childHeight;
                rw = childWidth;
            }else {
                rw += childWidth;
                rh = Math.max(rh, childHeight);
            }

            // The current row is only added to the totals here, at the last child, so with no
            // children width and height stay 0.
            if(i == (childCount-1)){
                width = Math.max(width, rw);
                height += rh;
            }

        }

        //初始修改长宽
        width = selfWidthMode == MeasureSpec.EXACTLY ? selfWidth : width;
        height = selfHeightMode == MeasureSpec.EXACTLY ? selfHeight : height;

        setMeasuredDimension(width,height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();
        int parentWidth = getWidth();

        List<View> viewListInRow = new ArrayList<>();

        int currentWidth = 0;
        int cuurentHeight = 0;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {

            View childAt = getChildAt(i);
            MarginLayoutParams layoutParams = (MarginLayoutParams) childAt.getLayoutParams();
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();

            // Same test as in onMeasure, but against getWidth(). A first child wider than the
            // group still triggers the break, which records an empty first row of height 0 that
            // shifts nothing.
            if (currentWidth + measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin > parentWidth) {
                //换行
                rowHeights.add(cuurentHeight);
                rows.add(viewListInRow);

                currentWidth = 0;
                cuurentHeight = measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin;
                viewListInRow = new ArrayList<>();
            }

            currentWidth += measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin;
            cuurentHeight = Math.max(cuurentHeight,measuredHeight+layoutParams.topMargin + layoutParams.bottomMargin);
            viewListInRow.add(childAt);

        }

        //加入最后一行的高度
        rowHeights.add(cuurentHeight);
        rows.add(viewListInRow);

        int paddingTop = 0;
        int paddingLeft = 0;
        for (int i = 0; i < rows.size(); i++) {
            List<View> viewList = rows.get(i);
            int rowHeight = rowHeights.get(i);
            paddingLeft = 0;
            for(int j = 0;j<viewList.size();j++){
                View view = viewList.get(j);
                // Gone children are skipped when placing, but they were still counted in the row
                // break and row height above.
                if (view.getVisibility() == View.GONE){
                    continue;
                }
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) view.getLayoutParams();
                int left = paddingLeft+ marginLayoutParams.leftMargin;
                // Coordinates start at the group's own origin, so l and t are not needed.
                // paddingLeft and paddingTop are running offsets, not the view's padding, and the
                // margins offset each child inside its slot.
                int top = paddingTop + marginLayoutParams.topMargin;
                int right = left+view.getMeasuredWidth();
                int bottom = top+view.getMeasuredHeight();
                view.layout(left,top,right,bottom);
                paddingLeft += view.getMeasuredWidth() + marginLayoutParams.leftMargin +marginLayoutParams.rightMargin;
            }
            paddingTop+=rowHeight;
        }

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Gives children inflated from XML MarginLayoutParams carrying their layout margin
        // attributes, which the casts in onMeasure and onLayout rely on.
        return new MarginLayoutParams(getContext(),attrs);
    }
}
