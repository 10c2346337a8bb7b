/*
 * Shows a popup for paying a fee from the user's balance, dimming the host activity while it is
 * open and restoring opacity when it is dismissed. It follows the same
 * Builder-to-Bundle-to-showOnView path as the engagement sheet, but stores the fee as a Double.
 * The button shows a confirm label or an insufficient-funds-and-recharge label, and on click it
 * reports the matching result type to the listener.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.TextView
import com.zaltaria.flightbible.R
import org.jetbrains.anko.bundleOf

class FeibiActionSheet(
        activity: Activity,
        val arguments: Bundle
) : BaseActionSheet(activity, R.layout.dialog_act_feibi) {

    init {
        setBackgroundDrawable(ColorDrawable())
        setOnDismissListener {
            val lp = activity.window.attributes
            lp.alpha = 1f
            activity.window.attributes = lp
        }
    }

    override fun showOnView(view: View) {
        super.showOnView(view)
        val lp = activity.window.attributes
        lp.alpha = 0.5f
        activity.window.attributes = lp


        // The fee is a Double, so userCurrency >= fee widens the Float to Double, for example 0.1f
        // becomes 0.10000000149…, which is at least 0.1, so the sheet offers payment.
        val fee = arguments.getDouble(PARAM_FEE)
        val userCurrency = arguments.getFloat(PARAM_USER_CURRENCY)
        this.view!!.findViewById<TextView>(R.id.dialog_engagement_fee)!!.text =
                String.format(activity.getString(R.string.engagement_fee), fee.toString())
        // Both amounts go through Double or Float toString, so a whole value such as 3f is shown
        // as "3.0".
        this.view!!.findViewById<TextView>(R.id.remaining_sum)!!.text =
                "飞钻余额：${String.format(activity.getString(R.string.engagement_fee), userCurrency.toString())}"
        // Dismisses first, which restores opacity through the dismiss listener set in init, then
        // reports recharge or engagement using the same comparison that picks the label.
        this.view!!.findViewById<AppCompatButton>(R.id.dialog_engagement_lottery)!!.setOnClickListener {
            dismiss()
            engagementDialogListener?.onClickEngagementListener(if (userCurrency >= fee) RESULT_TYPE_ENGAGEMENT else RESULT_TYPE_RECHARGE)
        }
        if (userCurrency >= fee) {
            this.view!!.findViewById<AppCompatButton>(R.id.dialog_engagement_lottery)!!.text = "确认支付"
        } else {
            this.view!!.findViewById<AppCompatButton>(R.id.dialog_engagement_lottery)!!.text = "${activity.getString(R.string.fly_currency_insufficient)} ${activity.getString(R.string.recharge)}"
        }

    }

    companion object {
        /**
         * These keys link build to showOnView, and the types must match: a Double for the fee and
         * a Float for the balance.
         */
        private var PARAM_FEE = "param_fee"
        private var PARAM_USER_CURRENCY = "param_user_currency"

        val RESULT_TYPE_RECHARGE = 0
        var RESULT_TYPE_ENGAGEMENT = 1
            private set
    }

    /**
     * Defaults of 0.0 and 0f mean that an unset fee and balance compare as equal, so the sheet
     * offers payment.
     */
    class Builder {
        private var fee: Double = 0.0
        private var userCurrency: Float = 0f
        private var engagementDialogListener: EngagementDialogListener? = null

        fun setFee(fee: Double): Builder {
            this.fee = fee
            return this
        }

        fun setUserCurrency(userCurrency: Float): Builder {
            this.userCurrency = userCurrency
            return this
        }

        fun setEngagementDialogListener(dialogListener: EngagementDialogListener?): Builder {
            engagementDialogListener = dialogListener
            return this
        }

        fun build(activity: Activity): FeibiActionSheet {
            val sheet = FeibiActionSheet(activity, bundleOf(
                    PARAM_FEE to fee,
                    PARAM_USER_CURRENCY to userCurrency))
            sheet.engagementDialogListener = engagementDialogListener
            return sheet
        }
    }

    var engagementDialogListener: EngagementDialogListener? = null

    interface EngagementDialogListener {
        fun onClickEngagementListener(type: Int)
    }
}
