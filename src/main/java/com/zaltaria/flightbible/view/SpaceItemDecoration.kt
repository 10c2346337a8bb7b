/*
 * Gives RecyclerView items spec pixels of left and bottom spacing, with no left gap for the first
 * column.
 */
package com.zaltaria.flightbible.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class SpaceItemDecoration(private val spec: Int,private val columnNumber: Int = 1) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect?.left = spec
        outRect?.bottom = spec

        val position = parent?.getChildLayoutPosition(view)?: 0
        // With three columns, positions 0, 3 and 6 get a left offset of 0.
        if (position % columnNumber == 0) {
            outRect?.left = 0
        }
    }
}
