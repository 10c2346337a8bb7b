/*
 * A sign-up form popup collects name, phone, company and position, checks the name and phone, then
 * passes the four trimmed values and the current expense to OnSignUpListener.submit and dismisses.
 * Showing the popup dims the host activity to 0.5 alpha, and dismissing it restores 1.0 and
 * detaches the layout listener. Callers set the expense through setExpense or setExpenseInfo,
 * which also fill the price label. Touching any input field installs a decor-view layout listener
 * that resizes the scroll area against the visible display frame.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.network.model.ActDetailModle
import com.zaltaria.flightbible.toast.AppHelper

/**
 * Description:填写人信息的界面
 */
class SignUpPopup(
    activity: Activity,
    val listener: OnSignUpListener?
) : BasePopupWindow(activity, R.layout.sign_up_window_second), View.OnTouchListener {

    /**
     * The ScrollView's own params object, captured in init; the layout listener changes its height
     * and layoutRunnable reassigns it.
     */
    private lateinit var scrollParams: LinearLayout.LayoutParams
    /**
     * Stays null unless setExpense or setExpenseInfo ran, in which case submit receives null.
     */
    private var expense: ActDetailModle.DataBean.ExpensesBean? = null
    private val handler = Handler()
    /**
     * Kept so onTouch and the dismiss listener can detach the previously added listener.
     */
    private var layoutListener: View.OnLayoutChangeListener? = null

    init {
        // Undoes the 0.5 dimming set in show.
        setOnDismissListener(PopupWindow.OnDismissListener {
            val window3 = activity.window
            val params3 = window3.attributes
            params3.alpha = 1.0f
            activity.window.attributes = params3
            activity.window.decorView.removeOnLayoutChangeListener(layoutListener)
        })
        // 点击关闭按钮关闭页面
        layoutView?.findViewById<ImageView>(R.id.close)?.setOnClickListener { dismiss() }
        layoutView?.findViewById<ImageView>(R.id.iv_return)?.setOnClickListener {
            dismiss()
            // dismiss runs its listener first, so the window alpha is already back to 1.0 when
            // onBack is called.
            listener!!.onBack()
        }
        setBackgroundDrawable(ColorDrawable())
        layoutView?.findViewById<Button>(R.id.second_next)?.setOnClickListener {
            // 姓名判空
            val name = layoutView!!.findViewById<EditText>(R.id.et_name)!!.text.toString().trim()
            if (name.isEmpty()) {
                // Reuses the shared AppHelper toast, so repeated errors update one toast instead
                // of stacking several.
                if (AppHelper.toast == null)
                    AppHelper.toast =
                        Toast.makeText(FBApplication.instance!!, "请输入姓名！", Toast.LENGTH_SHORT)
                else
                    AppHelper.toast?.setText("请输入姓名！")
                AppHelper.toast?.show()
                return@setOnClickListener
            }
            // 手机号的判断
            val phone = layoutView!!.findViewById<EditText>(R.id.et_phone)!!.text.toString().trim()
            // Needs exactly 11 characters that parse as a Long above 13000000000, e.g.
            // "13800138000" passes, "12345678901" fails the bound, and "1380013800a" throws and
            // gives false.
            val phoneBoolean = try {
                phone.length == 11 && java.lang.Long.parseLong(phone) > 13000000000L
            } catch (e: Exception) {
                false
            }

            if (!phoneBoolean) {
                if (AppHelper.toast == null)
                    AppHelper.toast = Toast.makeText(
                        FBApplication.instance!!,
                        "请输入正确的手机号！",
                        Toast.LENGTH_SHORT
                    )
                else
                    AppHelper.toast?.setText("请输入正确的手机号！")
                AppHelper.toast?.show()
                return@setOnClickListener
            }

            // Company and position are not checked and may be empty strings.
            listener!!.submit(
                layoutView!!.findViewById<EditText>(R.id.et_name)!!.text.toString().trim(),
                layoutView!!.findViewById<EditText>(R.id.et_phone)!!.text.toString().trim(),
                layoutView!!.findViewById<EditText>(R.id.et_company)!!.text.toString().trim(),
                layoutView!!.findViewById<EditText>(R.id.et_position)!!.text.toString().trim(),
                expense
            )
            dismiss()
        }
        val listener = this@SignUpPopup
        // All four fields share this popup as their touch listener, so touching any of them
        // reaches onTouch.
        layoutView!!.findViewById<EditText>(R.id.et_name)!!.setOnTouchListener(listener)
        layoutView!!.findViewById<EditText>(R.id.et_company)!!.setOnTouchListener(listener)
        layoutView!!.findViewById<EditText>(R.id.et_phone)!!.setOnTouchListener(listener)
        layoutView!!.findViewById<EditText>(R.id.et_position)!!.setOnTouchListener(listener)
        scrollParams = layoutView?.findViewById<ScrollView>(R.id.scroll)!!.layoutParams as LinearLayout.LayoutParams
    }

    /**
     * Assigning the params again makes the ScrollView lay out with the height the layout listener
     * just set.
     */
    val layoutRunnable = Runnable {
        val scroll = layoutView?.findViewById<ScrollView>(R.id.scroll)
        scroll!!.layoutParams = scrollParams
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Every path returns false, so the EditText still handles the touch itself.
        when (event!!.action) {
            MotionEvent.ACTION_OUTSIDE -> return false
        }
        // Removing before adding keeps at most one listener from this popup attached across
        // repeated touches.
        activity.window.decorView.removeOnLayoutChangeListener(layoutListener)
        layoutListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val r = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(r)
            // If the decor bottom is at or above the visible frame's bottom, the scroll area wraps
            // its content; otherwise it is capped at 600 px, e.g. a frame bottom of 1200 against a
            // decor bottom of 1920 gives 720 > 0, so 600.
            if (bottom != 0 && oldBottom != 0 && bottom - r.bottom <= 0) {
                scrollParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                scrollParams.height = 600
            }

            // Posting through the handler moves the params change out of the current layout
            // callback onto the handler's thread.
            object : Thread() {
                override fun run() {
                    handler.post(layoutRunnable)
                }
            }.start()
        }
        activity.window.decorView.addOnLayoutChangeListener(layoutListener)
        return false
    }

    override fun show(view: View) {
        super.show(view)
        val window4 = activity.window
        val params4 = window4.attributes
        params4.alpha = 0.5f
        activity.window.attributes = params4
    }

    /**
     * Shows the price after "¥" and relabels the button only for a price of 0.0; returns this for
     * chaining.
     */
    fun setExpense(ticket: ActDetailModle.DataBean.ExpensesBean): SignUpPopup {
        expense = ticket

        layoutView!!.findViewById<TextView>(R.id.total_second)!!.text =
            "¥" + ticket.price
        if (ticket.price == 0.0) {
            layoutView!!.findViewById<Button>(R.id.second_next)!!.text = "立即报名"
        }
        return this
    }

    fun setExpenseInfo(
        actid: String,
        eid: String,
        total_fee: String
    ): SignUpPopup {
        val ex = ActDetailModle.DataBean.ExpensesBean()
        ex.aid = actid
        ex.price = total_fee.toDouble()
        ex.id = eid
        expense = ex

        layoutView!!.findViewById<TextView>(R.id.total_second)!!.text =
            "¥" + total_fee.toDouble()
        if (total_fee.toDouble() == 0.0) {
            layoutView!!.findViewById<Button>(R.id.second_next)!!.text = "立即报名"
        }
        return this
    }

    /**
     * submit gets the trimmed field values only after validation passes; onBack runs from the
     * return icon.
     */
    interface OnSignUpListener {
        fun submit(
            name: String,
            phone: String,
            company: String,
            position: String,
            expense: ActDetailModle.DataBean.ExpensesBean?
        )

        fun onBack()
    }
}
