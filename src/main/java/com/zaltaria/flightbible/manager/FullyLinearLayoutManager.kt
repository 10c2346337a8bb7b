package com.zaltaria.flightbible.manager

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * A vertical list that measures to the full height of all its items, for lists placed inside a
 * scrolling parent (the parent scrolls, the list shows every row).
 */
class FullyLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun isAutoMeasureEnabled(): Boolean = true

    companion object
}
