/*
 * Shows a popup that asks the user to join an engagement, dims the host activity to half opacity
 * while it is open, and restores full opacity when it is dismissed. Builder collects the counts,
 * fee and balance into a Bundle under the companion's keys. showOnView reads them back to fill the
 * text views and highlight the count. It then compares balance with fee to choose both the button
 * label and the result type that the button reports to engagementDialogListener.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.zaltaria.flightbible.R
import org.jetbrains.anko.bundleOf

class EngagementActionSheet(
        activity: Activity,
        val arguments: Bundle
) : BaseActionSheet(activity, R.layout.dialog_engagement) {

    /**
     * The dismiss listener sets alpha back to 1f, which undoes the 0.5f set in showOnView; without
     * it the activity would stay dimmed after the sheet closes.
     */
    init {
        setBackgroundDrawable(ColorDrawable())
        setOnDismissListener {
            val lp = activity.window.attributes
            lp.alpha = 1f
            activity.window.attributes = lp
        }
    }

    /**
     * Calls super first and only then reads this.view, which every !! below asserts is non-null by
     * that point.
     */
    override fun showOnView(view: View) {
        super.showOnView(view)
        val lp = activity.window.attributes
        lp.alpha = 0.5f
        activity.window.attributes = lp

        // The length of this string sets where the span ends, for example a count of 25 gives "25"
        // and a span over characters 4 to 6.
        val title = arguments.getInt(PARAM_MAX_ENGAGEMENT).toString()
        val titleString = String.format(activity.getString(R.string.max_engagement_count), title)
        val strBuilder = SpannableString(titleString)
        val charColor = ContextCompat.getColor(activity as Context, R.color.sign_up_orange)
        // Highlight the count, which starts after the 4-character prefix of the text
        strBuilder.setSpan(IForegroundSpan(charColor, 18), 4, 4 + title.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)


        this.view!!.findViewById<TextView>(R.id.dialog_engagement_person_count)!!.text = strBuilder
        this.view!!.findViewById<TextView>(R.id.dialog_max_person_count)!!.text =
                String.format(activity.getString(R.string.engagement_total_count), arguments.getInt(PARAM_MAX_COUNT).toString())
        // The fee is read as Int and the balance as Float, so the check userCurrency >= fee widens
        // fee to Float, for example fee 10 against balance 9.5 gives the recharge branch.
        val fee = arguments.getInt(PARAM_FEE)
        val userCurrency = arguments.getFloat(PARAM_USER_CURRENCY)
        this.view!!.findViewById<TextView>(R.id.dialog_engagement_fee)!!.text =
                String.format(activity.getString(R.string.engagement_fee), fee.toString())
        // Dismisses before reporting, so the opacity is restored first; the result type uses the
        // same captured fee and balance as the label set below, so the label and the result always
        // agree.
        this.view!!.findViewById<AppCompatButton>(R.id.dialog_engagement_lottery)!!.setOnClickListener {
            dismiss()
            engagementDialogListener?.onClickEngagementListener(if (userCurrency >= fee) RESULT_TYPE_ENGAGEMENT else RESULT_TYPE_RECHARGE)
        }
        if (userCurrency >= fee) {
            this.view!!.findViewById<AppCompatButton>(R.id.dialog_engagement_lottery)!!.text = activity.getString(R.string.engagement_lottery)
        } else {
            this.view!!.findViewById<AppCompatButton>(R.id.dialog_engagement_lottery)!!.text = "${activity.getString(R.string.fly_currency_insufficient)} ${activity.getString(R.string.recharge)}"
        }

    }

    companion object {
        /**
         * The same keys are used to write in Builder.build and to read in showOnView, and the put
         * and get types (Int, Int, Int, Float) must stay paired.
         */
        private var PARAM_MAX_ENGAGEMENT = "param_max_engagement"
        private var PARAM_MAX_COUNT = "param_max_count"
        private var PARAM_FEE = "param_fee"
        private var PARAM_USER_CURRENCY = "param_user_currency"

        /**
         * These are the values passed to onClickEngagementListener, 0 for recharge and 1 for
         * engagement.
         */
        val RESULT_TYPE_RECHARGE = 0
        var RESULT_TYPE_ENGAGEMENT = 1
            private set
    }

    /**
     * Every value defaults to zero, so a build with no setters gives fee 0 and balance 0f; since
     * 0f >= 0, the button shows the lottery label.
     */
    class Builder {
        private var maxEngagementCount: Int = 0
        private var maxCount: Int = 0
        private var fee: Int = 0
        private var userCurrency: Float = 0f
        private var engagementDialogListener: EngagementDialogListener? = null

        fun setMaxEngagementCount(count: Int): Builder {
            maxEngagementCount = count
            return this
        }

        fun setMaxCount(count: Int): Builder {
            maxCount = count
            return this
        }

        fun setFee(fee: Int): Builder {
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

        fun build(activity: Activity): EngagementActionSheet {
            val sheet = EngagementActionSheet(activity, bundleOf(PARAM_MAX_ENGAGEMENT to maxEngagementCount,
                    PARAM_MAX_COUNT to maxCount,
                    PARAM_FEE to fee,
                    PARAM_USER_CURRENCY to userCurrency))
            sheet.engagementDialogListener = engagementDialogListener
            return sheet
        }
    }

    /**
     * When this is null, a click only dismisses the sheet.
     */
    var engagementDialogListener: EngagementDialogListener? = null

    interface EngagementDialogListener {
        fun onClickEngagementListener(type: Int)
    }
}
