/*
 * Stores each expand or collapse of a CollapseTextView on its TourItem, so a rebound cell can
 * restore it.
 */
package com.zaltaria.flightbible.activity

import com.zaltaria.flightbible.network.api.FlyMomentRequestManager.FMRModel.TourItem
import com.zaltaria.flightbible.view.CollapseTextView

internal class ExpandStateListener(private val item: TourItem) : CollapseTextView.StateChangeListener {

    override fun onExpandChanged(isExpanded: Boolean) {
        item.isExpanded = isExpanded
    }
}
