/*
 * Shows a bottom sheet style dialog that lists strings under a title, with a cancel button, and
 * reports which row was tapped. BottomDialog is a chaining front: it creates one BottomDialogView
 * when constructed and forwards the title, items, listener and show calls to it. The view inflates
 * its layout and sizes its window in init, builds an ItemAdapter from the items, and attaches the
 * listener to that adapter, so setItems has to come before setItemListener. Tapping a row calls
 * the listener with its position and then dismisses. Both show and dismiss check the hosting
 * activity first and drop any exception the window throws.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication

class BottomDialog(context: Context) {

    interface ItemSelectListener {
        fun onItemSelected(position: Int)
    }

    /**
     * Dialog with a transparent frame style whose show and dismiss are overridden so that they
     * first check whether the host activity is finishing or destroyed.
     */
    class BottomDialogView(context: Context) : Dialog(context, R.style.transparentFrameWindowStyle) {
        private var itemListener: ItemSelectListener? = null
        private var adapter: ItemAdapter? = null

        init {
            // A fully transparent background leaves only the inflated layout visible.
            window.setBackgroundDrawable(ColorDrawable(0x00000000))
            window.setWindowAnimations(R.style.action_sheet_animation)
            val content = layoutInflater.inflate(R.layout.bottom_choose_dialog, null)
            setContentView(content)
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            // Cancel only dismisses and never calls the item listener.
            content.findViewById<Button>(R.id.bcd_cancle).setOnClickListener {
                dismiss()
            }
            content.findViewById<IRecyclerView>(R.id.bcd_recycler).addItemDecoration(LineDecoration(context, 1))
            val mWindow = window
            val lp = mWindow.attributes
            lp.x = 0
            // Offsets the window by the full screen height in pixels, then makes it full width and
            // as tall as its content.
            lp.y = context.resources.displayMetrics.heightPixels
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Passes the edited layout params on through the dialog's window-attribute callback.
            onWindowAttributesChanged(lp)
        }

        fun setItems(items: List<String>) {
            adapter = ItemAdapter(items)
            findViewById<IRecyclerView>(R.id.bcd_recycler).adapter = adapter
            // Past seven rows the list is capped at 320dp, converted to pixels with rounding: at
            // density 2.0 this gives 640.5, which truncates to 640. Seven or fewer rows keep the
            // layout's own height.
            if (items.size > 7) {
                val param = findViewById<IRecyclerView>(R.id.bcd_recycler).layoutParams
                param.height = (320 * FBApplication.app()!!.resources.displayMetrics.density + 0.5f).toInt()
            }
        }

        fun setDialogTitle(title: String) {
            findViewById<TextView>(R.id.bcd_title).text = title
        }

        /**
         * Attaches only to an adapter that already exists; if setItems has not run yet, the
         * listener is just stored and no row click reaches it.
         */
        fun setItemListener(listener: ItemSelectListener?) {
            itemListener = listener
            adapter?.setOnRecyclerViewItemClickListener(object : BaseQuickAdapter.OnRecyclerViewItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    listener?.onItemSelected(position)
                    dismiss()
                }
            })
        }

        class ItemAdapter(private val dataSource: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.cell_dialog_item, dataSource) {

            override fun convert(helper: BaseViewHolder?, item: String?) {
                bindText(helper, item)
            }

            /**
             * Each null guard returns early and leaves the row's text unchanged.
             */
            protected fun bindText(helper: BaseViewHolder?, item: String?) {
                if (helper == null) return
                if (item == null) return
                val root = helper.convertView
                if (root == null) return
                val titleLabel = root.findViewById<TextView>(R.id.cell_bcd_item)
                titleLabel.text = item
            }
        }

        /**
         * Walks the baseContext chain of ContextWrappers until it finds an Activity, and returns
         * null when the chain ends without one.
         */
        private fun hostActivity(): Activity? {
            var c: Context? = context
            while (c is ContextWrapper) {
                if (c is Activity) return c
                c = c.baseContext
            }
            return null
        }

        override fun show() {
            if (isShowing) {
                return
            }
            // Only skip showing when the host activity is known to be going away
            val canShow = try {
                // A null result fails the cast and lands in the catch, which lets the dialog show.
                val activity = (hostActivity() as Activity)
                ! (activity.isDestroyed || activity.isFinishing)
            } catch (e: Exception) {
                true
            }
            if (! canShow) {
                return
            }
            try {
                // Any exception from showing is caught and dropped, so a failed show leaves the
                // dialog hidden without crashing.
                super.show()
            } catch (e: Exception) {
            }
        }

        override fun dismiss() {
            if (! isShowing) {
                return
            }
            val canDismiss = try {
                // Casts context directly; when it is not itself an Activity, the cast throws and
                // the catch lets the dismiss go ahead.
                val activity = (context as Activity)
                ! (activity.isDestroyed || activity.isFinishing)
            } catch (e: Exception) {
                true
            }
            if (! canDismiss) {
                return
            }
            try {
                super.dismiss()
            } catch (e: Exception) {
            }
        }
    }

    private var dialogView : BottomDialogView? = null

    init {
        dialogView = BottomDialogView(context)
    }

    /**
     * Each setter returns this so calls can be chained before show.
     */
    fun setTitle(title: String): BottomDialog {
        dialogView?.setDialogTitle(title)
        return this
    }

    fun setItems(items: List<String>): BottomDialog {
        dialogView?.setItems(items)
        return this
    }

    fun setItemListener(listener: ItemSelectListener?): BottomDialog {
        dialogView?.setItemListener(listener)
        return this
    }

    fun show() {
        dialogView?.show()
    }
}
