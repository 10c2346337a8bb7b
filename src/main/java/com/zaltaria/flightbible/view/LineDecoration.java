/*
 * Draws a solid divider under each visible RecyclerView row and reserves the same space below each
 * item except the one at the last adapter position. The constructor chain settles the height and
 * color once: it resolves the color resource into a Paint and converts the height from dp to px
 * using the application's display density. Both getItemOffsets and onDraw then read those two
 * fields.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.FBApplication;

public final class LineDecoration extends RecyclerView.ItemDecoration {
	private final Paint paint;
	private int dividerHeight;

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// This adapter position is compared with the adapter's last index, so the result depends
		// on the data set rather than on which children happen to be laid out.
		int itemPosition = parent.getChildAdapterPosition(view);
		RecyclerView.Adapter adapter = parent.getAdapter();
		// No divider below the last item
		if(itemPosition == adapter.getItemCount() - 1) {
			outRect.bottom = 0;
		} else {
			outRect.bottom = this.dividerHeight;
		}

	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int childCount = parent.getChildCount();
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		for(int i = 0; i < childCount; ++i) {
			View view = parent.getChildAt(i);
			// The rectangle spans the parent's width inside its left and right padding and starts
			// at the child's bottom edge, filling the gap that getItemOffsets reserved.
			c.drawRect((float)left, (float)view.getBottom(), (float)right, (float)(view.getBottom() + this.dividerHeight), this.paint);
		}

	}

	/** A 1 dp divider in R.color.line_gray (the defaults SimpleDividerDecoration also has). */
	public LineDecoration(Context context) {
		this(context, 1);
	}

	/** A divider of dividerHeight dp in R.color.line_gray. */
	public LineDecoration(Context context, int dividerHeight) {
		this(context, dividerHeight, R.color.line_gray);
	}

	public LineDecoration(Context context, int dividerHeight, int colorRes) {
		super();
		this.dividerHeight = dividerHeight;
		this.paint = new Paint();
		this.paint.setColor(ContextCompat.getColor(context, colorRes));
		// Convert the divider height from dp to px
		int heightDp = this.dividerHeight;
		FBApplication app = FBApplication.Companion.app();
		Resources resources = app.getResources();
		// Adding 0.5 before the int cast rounds a positive value to the nearest pixel, e.g. 1 dp
		// at density 2.75 gives 3.25, which becomes 3 px.
		this.dividerHeight = (int)((float)heightDp * resources.getDisplayMetrics().density + 0.5F);
	}
}
