/*
 * Bottom sheet that asks which balance to pay from: tapping a row reports its type to the
 * listener, then closes the sheet. showOnView dims the host activity's window to half opacity, and
 * the dismiss listener restores full opacity, so any way of closing undoes the dim. setDate fills
 * both balance labels and returns the popup so it can be chained before showing.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zaltaria.flightbible.R

class ChooseCoinPop(activity: Activity, chooseListener: ChooseCoinListener?) :
  BaseActionSheet(activity, R.layout.choose_coin_window) {

  private var chooseListener: ChooseCoinListener? = null
  private var count1 = 0.0
  private var count2 = 0.0

  init {
    this.chooseListener = chooseListener


    this.setOnDismissListener(object : PopupWindow.OnDismissListener {
      override fun onDismiss() {
        val lp = activity.getWindow()
            .getAttributes()
        lp.alpha = 1f
        activity.getWindow()
            .setAttributes(lp)
      }
    })
    view?.findViewById<ImageView>(R.id.close)
        ?.setOnClickListener { this.dismiss() }
    // A default ColorDrawable has no colour, so the popup background is transparent.
    this.setBackgroundDrawable(ColorDrawable())

    view?.findViewById<LinearLayout>(R.id.ll_freeze)?.setOnClickListener {
      // The non-null assertion means a popup built with a null listener throws when a row is
      // tapped.
      this.chooseListener!!.onChooseTypeListener(2)
      dismiss()
    }

    view?.findViewById<LinearLayout>(R.id.ll_coin)?.setOnClickListener {
      this.chooseListener!!.onChooseTypeListener(1)
      dismiss()
    }
  }

  override fun showOnView(view: View) {
    super.showOnView(view)
    val lp = activity.getWindow()
        .getAttributes()
    lp.alpha = 0.5f
    activity.getWindow()
        .setAttributes(lp)
  }

  /**
   * count1 labels the freeze row, which reports type 2; count2 labels the coin row, which reports
   * type 1.
   */
  fun setDate(count1: Double, count2: Double): ChooseCoinPop {
    this.count1 = count1
    this.count2 = count2
    view?.findViewById<TextView>(R.id.freeze_balance)?.text = "余额：$count1"
    view?.findViewById<TextView>(R.id.coin_balance)?.text = "余额：$count2"
    return this
  }

  interface ChooseCoinListener {

    //        选择了兑换的币种 type 1 是币兑换 2是冻结金额兑换
    fun onChooseTypeListener(type: Int)
  }
}
