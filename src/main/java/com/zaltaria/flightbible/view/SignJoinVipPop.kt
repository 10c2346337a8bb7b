/*
 * Shows a join-membership popup from sign_up_join_vip and dims the host window while it is open.
 * The type argument picks the variant. With 1, the title and button text change and opening
 * VipDetailActivity also passes checkSVIP true. Any other value keeps the layout's text. Close,
 * return and the membership button each dismiss the popup, and only return calls back to
 * signupListener. showOnView sets the alpha to 0.5, and the dismiss listener restores it to 1.0.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.VipDetailActivity
import org.jetbrains.anko.startActivity

class SignJoinVipPop(activity: Activity, private var signupListener: SignUpSecondListener?, type: Int) : BaseActionSheet(activity, R.layout.sign_up_join_vip), View.OnTouchListener {

    interface SignUpSecondListener {
        fun onReturnClickListener()
    }

    private var linearParams: LinearLayout.LayoutParams? = null

    init {
        // The same type check is used again in the goto_vip click handler, so both variants stay
        // consistent.
        if (type == 1) {
            view?.findViewById<TextView>(R.id.title)?.text = "此价格为超级会员专属价"
            view?.findViewById<TextView>(R.id.goto_vip)?.text = "我要成为超级会员"
        }
        setOnDismissListener {
            activity.window.attributes.apply {
                alpha = 1.0f
                activity.window.attributes = this
            }
        }


        // Close only dismisses the popup and does not notify signupListener.
        view?.findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }

        view?.findViewById<ImageView>(R.id.iv_return)?.setOnClickListener {
            dismiss()
            // A null signupListener is skipped here, after the popup has already closed.
            signupListener?.onReturnClickListener()
        }

        setBackgroundDrawable(ColorDrawable())
        view?.findViewById<TextView>(R.id.goto_vip)!!.
                setOnClickListener {
                    if(type == 1){
                        activity.startActivity<VipDetailActivity>("pay_from" to "Task","checkSVIP" to true)
                    }else{
                        activity.startActivity<VipDetailActivity>("pay_from" to "Task")
                    }
                    // The activity is started before dismiss, so the popup closes after the launch
                    // request.
                    dismiss()
                }
    }

    override fun showOnView(view: View) {
        super.showOnView(view)
        activity.window.attributes.apply {
            alpha = 0.5f
            activity.window.attributes = this
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning false leaves every touch unconsumed, so it goes on to normal handling.
        return false
    }

}
