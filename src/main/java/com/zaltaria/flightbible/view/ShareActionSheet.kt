/*
 * Builds a share panel from view_share_action_sheet and dims the host activity's window while the
 * panel is shown. Each of the three share buttons first dismisses the panel and then reports a
 * TYPE_ constant to the optional listener, while cancel only dismisses. showOnView sets the window
 * alpha to 0.5 and the dismiss listener sets it back to 1.0, so the activity stays dim only while
 * the sheet is up.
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
class ShareActionSheet(
        activity: Activity,
        shareActionSheetListener: ShareActionSheetListener?
) : BaseActionSheet(activity, R.layout.view_share_action_sheet) {

    /**
     * Receives 0, 1 or 2 from the companion constants, one for each share button.
     */
    interface ShareActionSheetListener {
        fun onShareClick(type: Int)
    }

    init {
        // An empty ColorDrawable gives the popup a transparent background.
        setBackgroundDrawable(ColorDrawable())
        // view is nullable, so a missing root or button leaves that action unwired instead of
        // throwing.
        view?.let {
            it.findViewById<TextView>(R.id.share_action_wx_session)?.let {
                it.setOnClickListener {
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
            it.findViewById<TextView>(R.id.share_action_qq)?.let {
                it.setOnClickListener {
                    dismiss()
                    shareActionSheetListener?.onShareClick(TYPE_QQ)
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
                // The attributes object must be assigned back to the window before the alpha
                // change takes effect.
                activity.window.attributes = this
            }
        }
    }

    companion object {
        val TYPE_WX_SESSION = 0
        val TYPE_WX_TIME_LINE = 1
        val TYPE_QQ = 2
    }

    override fun showOnView(view: View) {
        super.showOnView(view)
        activity.window.attributes.apply {
            alpha = 0.5f
            activity.window.attributes = this
        }
    }

}
