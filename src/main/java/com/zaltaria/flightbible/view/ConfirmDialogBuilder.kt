/*
 * Builds and shows a titled confirmation dialog with a transparent window and an inflated layout.
 * The builder stores the title, content and cancel callback, and the inner ConfirmDialog reads
 * them, so the setters must run before show(context), which makes a new dialog on each call. The
 * dialog's show and dismiss are skipped when the context is an Activity that is finishing or
 * destroyed, and any exception from the platform call is swallowed.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.TextView
import com.zaltaria.flightbible.R

class ConfirmDialogBuilder {

    /**
     * Runs when the dialog is cancelled, as set up through setOnCancelListener, and not on a plain
     * dismiss().
     */
    interface DismissCallback {
        fun onCancel()
    }

    inner class ConfirmDialog(context: Context) : Dialog(context) {

        /**
         * Title and content are copied into the views only here, so calling setTitle or setContent
         * after show() does not change a visible dialog.
         */
        init {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_with_draw, null)
            setContentView(contentView)
            contentView.findViewById<TextView>(R.id.wd_title).text = title
            contentView.findViewById<TextView>(R.id.wd_content).text = content
            // The builder's callback field is read when the cancel happens, so a callback set
            // after show() still applies.
            setOnCancelListener { _callback?.onCancel() }
        }

        override fun show() {
            if (isShowing) return
            var shouldShow = true
            try {
                // A context that is not an Activity throws here, and the catch leaves shouldShow
                // true, so the dialog still tries to show.
                val activity = context as Activity
                if (activity.isDestroyed || activity.isFinishing) shouldShow = false
            } catch (ignored: Exception) {
            }
            if (shouldShow) {
                try {
                    super.show()
                } catch (ignored: Exception) {
                }

            }
        }

        override fun dismiss() {
            if (!isShowing) return
            var shouldDismiss = true
            try {
                val activity = context as Activity
                if (activity.isDestroyed) shouldDismiss = false
            } catch (ignored: Exception) {
            }
            if (shouldDismiss) {
                try {
                    super.dismiss()
                } catch (ignored: Exception) {
                }

            }
        }
    }

    private var dialog : ConfirmDialog? = null
    private var _callback: DismissCallback? = null
    private var title: String? = null
    private var content: String? = null

    fun setTitle(title: String): ConfirmDialogBuilder {
        this.title = title
        return this
    }

    fun setContent(content: String): ConfirmDialogBuilder {
        this.content = content
        return this
    }

    fun setCallback(callback: DismissCallback?): ConfirmDialogBuilder {
        _callback = callback
        return this
    }

    fun show(context: Context): ConfirmDialogBuilder {
        dialog = ConfirmDialog(context)
        dialog?.show()
        return this
    }
}
