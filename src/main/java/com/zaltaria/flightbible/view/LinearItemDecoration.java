package com.zaltaria.flightbible.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gap between the rows of a vertical list: every item but the last gets space below it. The gap
 * and the two insets are in dp. With a colour other than 0 the gap is filled as a divider line
 * between the insets; colour 0 leaves the gap clear.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final int spaceDp;
    private final int leftDp;
    private final int rightDp;
    private final Paint paint = new Paint();

    public LinearItemDecoration(int spaceDp, int leftDp, int rightDp, int color) {
        this.spaceDp = spaceDp;
        this.leftDp = leftDp;
        this.rightDp = rightDp;
        this.paint.setColor(color);
    }

    private static int toPx(View view, int dp) {
        return (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null && position == adapter.getItemCount() - 1) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = toPx(parent, spaceDp);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint.getColor() == 0) {
            return;
        }
        int left = parent.getPaddingLeft() + toPx(parent, leftDp);
        int right = parent.getWidth() - parent.getPaddingRight() - toPx(parent, rightDp);
        int space = toPx(parent, spaceDp);
        RecyclerView.Adapter adapter = parent.getAdapter();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (adapter != null && position == adapter.getItemCount() - 1) {
                continue;
            }
            c.drawRect(left, child.getBottom(), right, child.getBottom() + space, paint);
        }
    }
}
