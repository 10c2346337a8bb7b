/*
 * Collects a sign-up's name, phone, company and position in a popup sheet, checks the name and
 * phone, and hands all four with the chosen ticket to a SignUpSecondListener. Callers set the
 * ticket with a setDate overload and then call showOnView, which dims the activity window.
 * Dismissing restores full opacity and detaches the layout listener. The first touch on an input
 * field installs a decor-view layout listener that caps the scroll area at a fixed height while
 * the soft keyboard is up and restores wrap_content when it hides. That change goes through the
 * shared linearParams object, which runnableUi reapplies on handler's thread.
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
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.category.toast
import com.zaltaria.flightbible.network.model.ActDetailModle

class SignUpSecondPop(activity: Activity, var signupListener: SignUpSecondListener?)
    : BaseActionSheet(activity, R.layout.sign_up_window_second), View.OnTouchListener {
    interface SignUpSecondListener {
        fun onReturnClickListener()
        fun onCommitClickListener(name: String, phone: String, company: String, position: String, ticket: ActDetailModle.DataBean.ExpensesBean?)
    }
    /**
     * Passed through to onCommitClickListener. It stays null until a setDate overload runs.
     */
    private var ticket: ActDetailModle.DataBean.ExpensesBean? = null
    val handler: Handler = Handler()
    /**
     * Reassigns linearParams to the scroll view. Changing the height field on the params object
     * alone does not request a new layout; setting layoutParams does.
     */
    var runnableUi: Runnable = object : Runnable {
        override fun run() {
            (view?.findViewById(R.id.scroll) as ScrollView?)!!.layoutParams = linearParams
        }
    }
    private var linearParams: LinearLayout.LayoutParams? = null
    private var layoutListener: View.OnLayoutChangeListener? = null
    init {
        setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                //恢复成不透明
                var lp = activity.window.attributes
                lp.alpha = 1f
                activity.window.attributes = lp
                // Clearing the listener lets the next showing install a new one on its first field
                // touch.
                layoutListener?.let { activity.window.decorView.removeOnLayoutChangeListener(it) }
                layoutListener = null
            }
        })
        view?.findViewById<View>(R.id.close)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<View>(R.id.iv_return)?.setOnClickListener {
            dismiss()
            // signupListener is dereferenced with !!, so it must be non-null when return or commit
            // is pressed.
            signupListener!!.onReturnClickListener()
        }
        setBackgroundDrawable(ColorDrawable())
        view?.findViewById<View>(R.id.second_next)?.setOnClickListener {
            // The name must be non-blank after trimming. The shared toast is reused, so repeated
            // taps replace its text instead of queuing new toasts.
            if ((view!!.findViewById<View>(R.id.et_name) as EditText).text.toString().trim().length == 0) {
                if (toast == null) {
                    toast = Toast.makeText(FBApplication.INSTANCE!!, "请输入姓名！", Toast.LENGTH_SHORT)
                } else {
                    toast?.setText("请输入姓名！")
                }
                toast?.show()
            } else {
                val phone = (view!!.findViewById<View>(R.id.et_phone) as EditText).text.toString().trim()
                // The phone must be 11 characters and parse to a value above 13000000000. For
                // example, "13912345678" passes and "12912345678" fails. A non-numeric entry makes
                // toLong throw, and the catch treats that as invalid.
                if (try {
                    phone.length != 11 || phone.toLong() <= 13000000000L
                } catch (e: Exception) {
                    true
                }) {
                    if (toast == null) {
                        toast = Toast.makeText(FBApplication.INSTANCE!!, "请输入正确的手机号！", Toast.LENGTH_SHORT)
                    } else {
                        toast?.setText("请输入正确的手机号！")
                    }
                    toast?.show()
                } else {
                    // All four fields are read again and trimmed here. The popup is dismissed only
                    // after the callback returns.
                    signupListener!!.onCommitClickListener(
                            (view!!.findViewById<View>(R.id.et_name) as EditText).text.toString().trim(),
                            (view!!.findViewById<View>(R.id.et_phone) as EditText).text.toString().trim(),
                            (view!!.findViewById<View>(R.id.et_company) as EditText).text.toString().trim(),
                            (view!!.findViewById<View>(R.id.et_position) as EditText).text.toString().trim(),
                            ticket
                    )
                    dismiss()
                }
            }
        }
        view?.findViewById<View>(R.id.et_name)!!?.setOnTouchListener(this)
        view?.findViewById<View>(R.id.et_company)!!?.setOnTouchListener(this)
        view?.findViewById<View>(R.id.et_phone)!!?.setOnTouchListener(this)
        view?.findViewById<View>(R.id.et_position)!!?.setOnTouchListener(this)
        // The cast requires the scroll view's parent to be a LinearLayout. This same object is
        // later edited by the layout listener and reapplied by runnableUi.
        linearParams = view?.findViewById<View>(R.id.scroll)!!.layoutParams as LinearLayout.LayoutParams
    }

    /**
     * Always returns false, so the EditText still gets the touch for focus and the keyboard.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_OUTSIDE -> {
            }
            else -> {
                // This listener is registered once per showing and removed when the popup is dismissed.
                if (layoutListener == null) {
                val listener =
                        object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(v: View?,
                                                        left: Int, top: Int, right: Int, bottom: Int,
                                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                val bound = Rect()
                                activity.window.decorView.getWindowVisibleDisplayFrame(bound)
                                // A visible soft keyboard shrinks the visible display frame. The
                                // keyboard counts as hidden only when the layout bottom does not
                                // exceed the frame's bottom. A zero bottom or old bottom, as on a
                                // first layout, falls into the shown branch.
                                if (bottom != 0 && oldBottom != 0 && bottom - bound.bottom <= 0) {
                                    // 软键盘隐藏状态

                                    linearParams!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                } else {
                                    // 软键盘显示状态

                                    linearParams!!.height = 600
                                }

                                // The worker thread only posts runnableUi, so the params are
                                // applied on the looper that owns handler.
                                object : Thread() {
                                    override fun run() {
                                        handler.post(runnableUi)
                                    }
                                }.start()
                            }
                        }
                layoutListener = listener
                activity.window.decorView.addOnLayoutChangeListener(listener)
                }
            }
        }
        return false
    }

    /**
     * Dims the activity window to half opacity after showing. onDismiss sets it back to 1.
     */
    override fun showOnView(view: View) {
        super.showOnView(view)
        //设置成0.5透明度
        var lp = activity.window.attributes
        lp.alpha = 0.5f
        activity.window.attributes = lp

    }
    /**
     * A price of exactly 0.0 swaps the button label. Nothing resets the label for a non-zero
     * price. Returns this so calls can be chained.
     */
    fun setDate(ticket: ActDetailModle.DataBean.ExpensesBean):SignUpSecondPop{
        this.ticket = ticket
        (view!!.findViewById<View>(R.id.total_second) as TextView).text = "¥"+ticket.price
        if(ticket.price == 0.0){
            (view!!.findViewById<View>(R.id.second_next) as Button).text = "立即报名"
        }
        return this
    }
    fun setDate(actid: String, eid: String, total_fee: String):SignUpSecondPop{
        val bean = ActDetailModle.DataBean.ExpensesBean()
        bean.aid = actid
        bean.price = total_fee.toDouble()
        bean.id = eid
        this.ticket = bean
        (view!!.findViewById<View>(R.id.total_second) as TextView).text = "¥"+total_fee.toDouble()
        if(total_fee.toDouble() == 0.0){
            (view!!.findViewById<View>(R.id.second_next) as Button).text = "立即报名"
        }
        return this
    }
}
