/*
 * Shows the same dimmed share panel as ShareActionSheet, inflated from view_share_action_sheet1,
 * and wires the session, time-line and cancel buttons. A share tap dismisses the panel and then
 * passes its TYPE_ constant to the optional listener. showOnView lowers the window alpha to 0.5,
 * and the dismiss listener raises it back to 1.0.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import com.zaltaria.flightbible.R

/**
 * 分享面板
 */
class ShareActionSheet1(
        activity: Activity,
        shareActionSheetListener: ShareActionSheetListener?
) : BaseActionSheet(activity, R.layout.view_share_action_sheet1) {

    /**
     * This is a separate listener type, so a ShareActionSheet listener cannot be passed here.
     */
    interface ShareActionSheetListener {
        fun onShareClick(type: Int)
    }

    init {
        setBackgroundDrawable(ColorDrawable())
        view?.let {
            it.findViewById<TextView>(R.id.share_action_wx_session)?.let {
                it.setOnClickListener {
                    // Share taps close the sheet before notifying the listener, while cancel only
                    // closes it.
                    dismiss()
                    shareActionSheetListener?.onShareClick(TYPE_WX_SESSION)
                }
            }
        }

        view?.let {
            it.findViewById<TextView>(R.id.share_action_wx_time_line)?.let {
                it.setOnClickListener {
                    dismiss()
                    shareActionSheetListener?.onShareClick(TYPE_WX_TIME_LINE)
                }
            }
        }

        view?.let {
            it.findViewById<TextView>(R.id.share_action_cancel)?.let {
                it.setOnClickListener {
                    dismiss()
                }
            }
        }

        setOnDismissListener {
            activity.window.attributes.apply {
                alpha = 1.0f
                activity.window.attributes = this
            }
        }
    }

    companion object {
        /**
         * These values are the same as the ShareActionSheet constants.
         */
        val TYPE_WX_SESSION = 0
        val TYPE_WX_TIME_LINE = 1
        val TYPE_QQ = 2
    }

    override fun showOnView(view: View) {
        super.showOnView(view)
        activity.window.attributes.apply {
            alpha = 0.5f
            // Reassigning the attributes applies the 0.5 dim to the host window.
            activity.window.attributes = this
        }
    }

}
