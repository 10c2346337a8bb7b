/*
 * Confirms a treasure loot for one plane level and runs a countdown on the confirm button until
 * the loot end time. bindGood must run before startCountdown, because the countdown reads the
 * bound item's end time. Confirm clicks go to the ConfirmCallback and leave the dialog open, while
 * the end of the countdown calls the FinishListener and dismisses. A run counter, shared by the
 * timer callbacks and the cancel button, makes an earlier or cancelled countdown ignore its ticks.
 */
package com.zaltaria.flightbible.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.bean.TreasureBean
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.CountDownTimerUtil
import com.zaltaria.flightbible.utils.DateUtils

class TreasureLootDialog : Dialog, View.OnClickListener {

    private var levelText: TextView? = null
    private var costText: TextView? = null
    private var expectedCostText: TextView? = null
    private var countdownText: TextView? = null
    private var confirmCallback: ConfirmCallback? = null
    private var goodItem: TreasureBean.DataBean.GoodListBean? = null
    private var finishListener: FinishListener? = null
    /**
     * Works as a generation number: each startCountdown takes a new value and cancel bumps it, so
     * a timer whose captured value no longer matches does nothing.
     */
    private var countdownRun = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, theme: Int) : super(context, theme) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_treasure_loot, null)
        initViews(view)
        setContentView(view)
    }

    private fun initViews(view: View) {
        setCanceledOnTouchOutside(false)
        levelText = view.findViewById<TextView>(R.id.tv_level)
        costText = view.findViewById<TextView>(R.id.tv_coast)
        expectedCostText = view.findViewById<TextView>(R.id.tv_expected_cost)
        countdownText = view.findViewById<TextView>(R.id.tv_confirm)

        countdownText?.setOnClickListener(this)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    fun bindGood(data: TreasureBean.DataBean.GoodListBean) {
        this.goodItem = data
        levelText?.text = "飞机等级：${data.id}级"
        // Reserved items cost half: price 100 with is_reserve 1 shows 50.
        val coast = if (data.is_reserve == 1) data.price / 2 else data.price
        costText?.text = "消耗钻石：$coast"
        expectedCostText?.text = "预计支付费用：${data.min_price}~${data.max_price}"
    }

    fun startCountdown() {
        val run = ++countdownRun
        // The duration is today's loot end time minus the current time parsed from
        // AppHelper.currentDateTime.
        CountDownTimerUtil().startForView(countdownText!!, parseLootEndTime(goodItem?.loot_end_time.toString())
                - DateUtils.parser.parseTime(AppHelper.currentDateTime), object : CountDownTimerUtil.CountDownListener {
            override fun onTick(day: String, hour: String, minute: String, second: String) {
                if (run != countdownRun) return
                countdownText?.text = "匹配中：$minute:$second"
            }

            override fun onFinish() {
                if (run != countdownRun) return
                finishListener?.onFinish()
                dismiss()
            }
        })
    }

    fun setConfirmCallback(confirmClickCallBack: ConfirmCallback): TreasureLootDialog {
        this.confirmCallback = confirmClickCallBack
        return this
    }

    fun setFinishListener(listener: FinishListener): TreasureLootDialog {
        this.finishListener = listener
        return this
    }

    /**
     * 取当前日期部分，拼接给定时分后解析为时间戳
     */
    private fun parseLootEndTime(time: String): Long {
        // The first 11 characters of the current date-time are joined with the given hour and
        // minute plus ":00", so time 14:30 is parsed as the current prefix followed by 14:30:00.
        return DateUtils.parser.parseTime(AppHelper.currentDateTime.substring(0, 11) + time + ":00")
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.tv_confirm) -> {
                confirmCallback?.onConfirm()
            }

            findViewById<TextView>(R.id.tv_cancel) -> {
                // Bumping the counter stops the running timer's callbacks from changing text or
                // firing onFinish after the dialog closes.
                countdownRun++
                dismiss()
            }
        }
    }

    interface ConfirmCallback {
        fun onConfirm()
    }

    interface FinishListener {
        fun onFinish()
    }

}
