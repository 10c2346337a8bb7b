/*
 * Wraps a custom dialog behind a fluent builder: chained title(), content() and onCancel() calls
 * store values on the outer object, and show() builds a new inner dialog view that reads them. The
 * inner view guards show and dismiss so they run only while the host activity is alive and
 * silently drop exceptions.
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

class WithDrawDialog {

    /**
     * Replaced with a fresh view on each show(); an earlier view is not dismissed first.
     */
    private var dialog: WithDrawDialogView? = null
    private var title: String? = null
    private var content: String? = null
    /**
     * Read only when a cancel happens, so onCancel() still takes effect if called after show().
     */
    private var listener: OnDialogListener? = null

    fun title(title: String): WithDrawDialog {
        this.title = title
        return this
    }

    fun content(content: String): WithDrawDialog {
        this.content = content
        return this
    }

    fun show(context: Context): WithDrawDialog {
        dialog = WithDrawDialogView(context)
        dialog?.show()
        return this
    }

    fun onCancel(listener: OnDialogListener?): WithDrawDialog {
        this.listener = listener
        return this
    }

    fun dismiss(): WithDrawDialog {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        return this
    }

    interface OnDialogListener {
        fun onCancel()
    }

    /**
     * Inner class so the constructor can read the outer title, content and listener fields.
     */
    inner class WithDrawDialogView constructor(context: Context) : Dialog(context) {

        private val hostContext: Context = context

        init {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val vDialog =
                LayoutInflater.from(context).inflate(R.layout.dialog_with_draw, null)
            setContentView(vDialog)

            val mTitle = vDialog.findViewById<TextView>(R.id.wd_title)
            // Title and content are copied at construction, so title() and content() must be
            // called before show(); later calls do not update a dialog already on screen.
            mTitle.text = title

            val mContent = vDialog.findViewById<TextView>(R.id.wd_content)
            mContent.text = content

            setOnCancelListener {
                listener?.onCancel()
            }
        }

        // Only shows when the hosting activity is still alive; non-activity contexts are allowed.
        override fun show() {
            val isOpened = !isShowing &&
                    try {
                        // A non-Activity context throws ClassCastException here, which the catch
                        // turns into true.
                        !(hostContext as Activity).run { isDestroyed || isFinishing }
                    } catch (e: Exception) {
                        true
                    }
            if (isOpened) {
                try {
                    // Any exception from the platform show is swallowed, so a failed show produces
                    // no error.
                    super.show()
                } catch (e: Exception) {
                }
            }
        }

        override fun dismiss() {
            // Mirrors show() but checks getContext(); a failed cast still lets dismiss proceed.
            val isClosed = isShowing &&
                    try {
                        !(getContext() as Activity).run { isDestroyed || isFinishing }
                    } catch (e: Exception) {
                        true
                    }
            if (isClosed) {
                try {
                    super.dismiss()
                } catch (e: Exception) {
                }
            }
        }
    }
}
