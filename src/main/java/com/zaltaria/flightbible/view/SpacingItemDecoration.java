/*
 * Spaces grid items by giving each a spacing-pixel gap on its left and bottom. The left gap is
 * removed for items in the first column, found by taking the layout position modulo spanCount.
 */
package com.zaltaria.flightbible.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private final int spacing;
	private final int spanCount;

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		if(outRect != null) {
			outRect.left = this.spacing;
		}

		if(outRect != null) {
			outRect.bottom = this.spacing;
		}

		// Items in the first column get no left spacing
		if((parent != null ? parent.getChildLayoutPosition(view) : 0) % this.spanCount == 0 && outRect != null) {
			outRect.left = 0;
		}

	}

	public SpacingItemDecoration(int spacing, int spanCount) {
		this.spacing = spacing;
		this.spanCount = spanCount;
	}
}
