/*
 * Shows an add-to-cart sheet from view_add_shop_cart, with a count picker and an add button, and
 * dims the host window while it is visible. The count listener goes straight to the
 * CountPickerView, so count changes reach the caller without passing through this class. The add
 * button notifies shopCartActionSheetListener and then closes the sheet. Alpha drops to 0.5 in
 * showOnView and returns to 1.0 on dismiss.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.AppCompatButton
import android.view.View
import com.zaltaria.flightbible.R

class ShopCartActionSheet(
        activity: Activity,
        val shopCartActionSheetListener: ShopCartActionSheetListener?,
        countPickerViewListener: CountPickerView.OnCountChangeListener?
) : BaseActionSheet(activity, R.layout.view_add_shop_cart) {

    interface ShopCartActionSheetListener {
        fun onAddClickListener()
    }

    /**
     * Returns this so the label can be set in a call chain, for example before showOnView.
     */
    fun setText(text: String): ShopCartActionSheet {
        view?.findViewById<AppCompatButton>(R.id.action_shop_cart_add)?.text = text
        return this
    }

    init {
        setOnDismissListener {
            activity.window.attributes.apply {
                alpha = 1.0f
                activity.window.attributes = this
            }
        }

        view?.findViewById<AppCompatButton>(R.id.action_shop_cart_add)?.apply {
            setOnClickListener {
                // Unlike the share sheets, this calls the listener before dismissing.
                shopCartActionSheetListener?.onAddClickListener()
                dismiss()
            }
        }

        view?.findViewById<CountPickerView>(R.id.action_shop_cart_count)?.apply {
            setCountPickerViewListener(countPickerViewListener)
        }

        setBackgroundDrawable(ColorDrawable())
    }

    override fun showOnView(view: View) {
        super.showOnView(view)
        activity.window.attributes.apply {
            alpha = 0.5f
            activity.window.attributes = this
        }
    }

}
