/*
 * Inflates the given layout into a popup that spans the full width and wraps its content height,
 * can take focus and closes on outside touches, and shows it anchored to the bottom centre.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zaltaria.flightbible.R

open class BaseActionSheet(val activity: Activity, contentViewId: Int)
    : PopupWindow(activity) {

  var view: View? = LayoutInflater.from(activity)
      .inflate(contentViewId, null)

  init {
    contentView = view
    width = ViewGroup.LayoutParams.MATCH_PARENT
    height = ViewGroup.LayoutParams.WRAP_CONTENT
    isFocusable = true
    animationStyle = R.style.action_sheet_animation
    isOutsideTouchable = true
  }

  open fun showOnView(view: View) {
    // Zero offsets put the sheet flush against the bottom edge; subclasses override this to add
    // effects after showing.
    showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
  }
}
