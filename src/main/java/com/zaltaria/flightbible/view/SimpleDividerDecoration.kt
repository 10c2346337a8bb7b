/*
 * Draws a solid divider h pixels tall under each RecyclerView item and reserves that space below
 * every item except the last. The constructor converts h from dp to pixels once, so getItemOffsets
 * and onDraw share one pixel height.
 */
package com.zaltaria.flightbible.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication

class SimpleDividerDecoration(context: Context, private var h: Int = 1, color: Int = R.color.line_gray) : RecyclerView.ItemDecoration() {

    private val dividerPaint: Paint

    init {
        dividerPaint = Paint().apply {
            this.color = ContextCompat.getColor(context, color)
        }
        // Rounds dp to pixels. At density 2.75, 1dp gives 2.75 + 0.5 = 3.25, which truncates to 3
        // px.
        h = (h * FBApplication.INSTANCE!!.resources.displayMetrics.density + 0.5f).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        var childAdapterPosition = parent.getChildAdapterPosition(view)

        // The offset uses adapter positions, so only the final adapter item gets no bottom gap.
        if (childAdapterPosition == parent.adapter.itemCount - 1) {
            outRect.bottom = 0
        } else {
            outRect.bottom = h
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val x = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        for (index in 0 until childCount) {
            val childAt = parent.getChildAt(index)
            // Each divider spans the padded width and runs from the child's bottom edge down h
            // pixels. It is drawn for every attached child.
            c.drawRect(x.toFloat(), childAt.bottom.toFloat(), right.toFloat(), (childAt.bottom + h).toFloat(), dividerPaint)
        }
    }
}
