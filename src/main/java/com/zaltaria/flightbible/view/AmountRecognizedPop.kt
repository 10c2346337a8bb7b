/*
 * Shows a popup with a recognized amount and dims the host activity while it is open: showOnView
 * lowers the window alpha to 0.5 and the dismiss listener restores it to 1, so every close path
 * undoes the dim. setData returns the popup so it can be chained before showOnView.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.zaltaria.flightbible.R

/**
 * 金额识别弹框
 */
class AmountRecognizedPop constructor(activity: Activity, private var listener:AmountActionSheetListener?): BaseActionSheet(activity, R.layout.amount_recognized_window){

    init {
        setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val params = activity.window.attributes
                params.alpha = 1f// 0.0-1.0
                activity.window.attributes = params
            }
        })

        view?.findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }
        setBackgroundDrawable(ColorDrawable())
        // Invokes the listener before closing; with a null listener the button only dismisses.
        view?.findViewById<Button>(R.id.btn_transfer_next)?.setOnClickListener {
            listener?.onAmountClickListener()
            dismiss()
        }
    }

    /**
     * 设置显示数据
     */
    fun setData(sum:String): AmountRecognizedPop {
        // Does nothing if the layout view or tv_sum is missing, since both lookups are null-safe.
        view?.findViewById<TextView>(R.id.tv_sum)?.setText(sum)
        return this
    }

    /**
     * 选择回调
     */
    interface AmountActionSheetListener {
        fun onAmountClickListener()
    }

    override fun showOnView(view: View) {
        super.showOnView(view)
        //设置背景透明度
        val params = activity.window.attributes
        params.alpha = 0.5f// 0.0-1.0
        activity.window.attributes = params
    }
}
