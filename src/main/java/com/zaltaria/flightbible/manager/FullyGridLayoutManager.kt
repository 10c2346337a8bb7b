package com.zaltaria.flightbible.manager

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * A grid that measures to the full height of all its rows, for grids placed inside a scrolling
 * parent (the parent scrolls, the grid shows every item).
 */
class FullyGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun isAutoMeasureEnabled(): Boolean = true
}
