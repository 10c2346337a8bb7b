/*
 * Collects payment for an order whose id and amount arrive as intent extras, or redeems a chosen
 * ticket against it, then finishes with a result for the caller. The pay button checks login and
 * then sends one of two PaymentRequest objects: ticketRequest when a ticket was picked in
 * onActivityResult, otherwise payRequest with the mode chosen in PayModeAdapter. payRequest's
 * success handler branches on the server errCode and payMode: WeChat via WXPayManager, Alipay via
 * aliPay, or mode "2", which finishes at once. SDK outcomes come back through the IPayListener
 * callbacks, and every path that succeeds ends in finishWithResult. One shared AppHelper.toast and
 * AppHelper.progressHud are used for all messages and loading indicators.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pay.IPayListener
import com.zaltaria.flightbible.components.pay.WXPayManager
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.PaymentRequest
import com.zaltaria.flightbible.network.api.WXPayRequstManager
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.category.aliPay
import com.zaltaria.flightbible.view.FlyCoinDialog
import com.zaltaria.flightbible.view.IRecyclerView
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/**
 * Acts as the IPayListener handed to the WeChat and Alipay calls, and as the FlyCoinDialog
 * listener whose choice either resends the payment or opens recharging.
 */
class TreasurePayActivity : BaseActivity(), IPayListener,FlyCoinDialog.FlyCoinResultListener {
    /**
     * On the dialog's confirm code, resends payRequest with the current mobile, amount, orderId
     * and payMode, without showing a progress HUD. Any other code opens RechargeActivity instead.
     */
    override fun onChoice(choice: Int) {
        when(choice){
            FlyCoinDialog.companion.confirmCode->{
                payRequest.configure(UserManager.instance.user?.mobile, rakeBackNum.toString(),
                        orderId,
                        payMode).execute()
            }
            else->{
                // Any choice other than confirmCode leaves this screen open under the recharge
                // screen.
                startActivity<RechargeActivity>()
            }
        }
    }

    /**
     * Created in onCreate and attached to the pay-mode list; it writes both payMode and
     * payModeChecked when a radio button is tapped.
     */
    private var payModeAdapter: PayModeAdapter? = null
    /**
     * "0" means WeChat and "1" means Alipay as set by the adapter; "2" is handled in payRequest's
     * success branch. Stays null until the user taps a mode.
     */
    var payMode: String? = null

    /**
     * Called back after a WeChat or Alipay payment succeeds; returns the task-status extras to the
     * caller via finishWithResult.
     */
    override fun onPaySuccess() {

        finishWithResult()
    }


    /**
     * Only shows a message; the activity stays open, so the user can tap pay again.
     */
    override fun onPayError() {
        val failureMsg="支付失败，请重新支付！"
        // The single shared Toast is created once with the application context and afterwards only
        // has its text replaced. Each message therefore reuses one Toast object, and the same
        // pattern repeats throughout the file.
        if (AppHelper.toast == null) {
            AppHelper.toast = Toast.makeText(FBApplication.app()!!, failureMsg, Toast.LENGTH_SHORT)
        } else {
            AppHelper.toast?.setText(failureMsg)
        }
        AppHelper.toast?.show()
    }


    /**
     * Reads the order extras, shows the amount, fills the pay-mode list, offsets the title bar and
     * wires the back and pay buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_treasure_pay)
        // getString returns null when "order_id" is absent, and orderId is passed to both requests
        // as is.
        orderId = intent.extras.getString("order_id")
        // Defaults to 0.0 when the extra is missing; this is the amount displayed and sent with
        // every request.
        rakeBackNum = intent.extras.getDouble("rake_back_num", 0.0)
        val priceTv = findViewById<TextView>(R.id.price)

        // Double formatting gives, for example, 88.0 -> "应付金额¥88.0", so whole amounts show one
        // decimal place.
        priceTv.text="应付金额\u00A5" + rakeBackNum

        payModeAdapter = PayModeAdapter()

        // Looked up as nullable, so the adapter is attached only when the layout contains the
        // list.
        val payModeList = findViewById<IRecyclerView?>(R.id.paymode_list)
        payModeList?.let { it.adapter = payModeAdapter }

        // Push the title bar below the status bar (25dp when the height is unknown)
        val rlTitle = findViewById<RelativeLayout>(R.id.act_rl_title)
        val linearParams = rlTitle.layoutParams as LinearLayout.LayoutParams
        // Asks the platform for its status_bar_height dimen; an identifier of 0 means it was not
        // found.
        val height1= resources.getIdentifier("status_bar_height", "dimen",
                "android")
        var picTitleMarginTop = -1
        if(height1 > 0) {
            picTitleMarginTop = resources.getDimensionPixelSize(height1)
        }
        // Example: a found height of 63px gives a 63px top margin; a missing or zero height falls
        // back to 25dp converted to pixels.
        linearParams.setMargins(0, if (picTitleMarginTop > 0) picTitleMarginTop else dip(25), 0, 0)
        rlTitle.layoutParams = linearParams
        // Back closes the screen without calling setResult.
        findViewById<RelativeLayout>(R.id.act_rl_back).setOnClickListener{finish()}

        // Tapping pay resolves to exactly one action: login, the ticket request, a prompt to pick
        // a mode, or the payment request.
        findViewById<Button>(R.id.btn_pay).setOnClickListener{
            // A logged-out user is sent to LoginActivity, and nothing else happens on this tap.
            val isLoggedIn = when{
                UserManager.instance.isLoggedIn() -> true
                else -> {
                    startActivity<LoginActivity>()
                    false
                }
            }
            when(isLoggedIn){
                true->{
                    // A chosen ticket takes priority: ticketRequest is sent whatever payMode is,
                    // even null.
                    when(ticketId!=null&&true){
                        true->{
                            // Dismisses any HUD still showing before replacing it, so only one
                            // loading indicator is tracked.
                            AppHelper.progressHud?.dismiss2()
                            AppHelper.progressHud = ProgressHudBuilder.create(this@TreasurePayActivity).setMessage(
                                    getString(R.string.loading)).setCancelable(true).show2()
                            // Takes the same arguments as payRequest; the reply goes to
                            // ticketRequest's own listener, which finishes on 200.
                            ticketRequest.configure(UserManager.instance.user?.mobile, rakeBackNum.toString(),
                                    orderId,
                                    payMode).execute()
                        }
                        else -> {
                            // With no ticket, a pay mode is required, and a null mode only shows a
                            // prompt.
                            when(payMode==null){
                                true->{
                                    val failureMsg="请选择支付方式！"
                                    if (AppHelper.toast == null) {
                                        AppHelper.toast = Toast.makeText(FBApplication.app()!!, failureMsg, Toast.LENGTH_SHORT)
                                    } else {
                                        AppHelper.toast?.setText(failureMsg)
                                    }
                                    AppHelper.toast?.show()

                                }
                                else -> {
                                    AppHelper.progressHud?.dismiss2()
                                    AppHelper.progressHud = ProgressHudBuilder.create(this@TreasurePayActivity).setMessage(
                                            getString(R.string.loading)).setCancelable(true).show2()
                                    // Sends the order for payment; the handling of the reply
                                    // depends on payMode and on the server's errCode.
                                    payRequest.configure(UserManager.instance.user?.mobile, rakeBackNum.toString(),
                                            orderId,
                                            payMode).execute()
                                }
                            }
                        }
                    }
                }
                false->{}
            }

        }
    }

    /**
     * Set from the launching intent in onCreate and sent unchanged with both requests.
     */
    var orderId: String? = null
    /**
     * Not lowered when a ticket covers the price; only the displayed text changes.
     */
    var rakeBackNum: Double = 0.0
    /**
     * Non-null only after a ticket has been picked with request code 0; it then routes the pay
     * button to ticketRequest.
     */
    private var ticketId: String?= null
    private var ticketName: String?= null
    /**
     * Parsed from the returned "amount" string and compared against rakeBackNum.
     */
    private var ticketAmount: Double=0.0

    /**
     * Receives the ticket the user picked; only request code 0 with RESULT_OK and a non-null
     * Intent is handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result leaves ticketId unchanged, so an earlier pick stays in effect.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            ticketId = data!!.getStringExtra("ticketid")
            ticketName= data!!.getStringExtra("name")
            val ticketName_mes= findViewById<TextView>(R.id.ticket_message)
            ticketName_mes.setText(ticketName)
            val amount = data!!.getStringExtra("amount")
            ticketAmount=amount.toDouble()
            // Example: with rakeBackNum 50.0, an amount of 50.0 or 60.0 shows 0.0 and a sign-up
            // label. An amount of 30.0 keeps the full price shown, yet ticketId is still set, so
            // pay still sends ticketRequest.
            if (!(ticketAmount<rakeBackNum)){
                val priceTv = findViewById<TextView>(R.id.price)
                priceTv.text="应付金额\u00A50.0"
                val btn_pay = findViewById<Button>(R.id.btn_pay)
                btn_pay.setText("立即报名")
            }
        }
    }
    /**
     * Built once when the activity object is constructed and reused for every pay tap and dialog
     * confirmation.
     */
    private val payRequest = PaymentRequest(this,
            object : RequestListener {
                override fun onSuccess(requestManager: BaseApiRequest<*>) {

                    AppHelper.progressHud?.dismiss2()
                    val request = (requestManager as PaymentRequest)
                    // A reply without data is treated like a failed request.
                    val wxPayData = request.responseModel?.data

                    // Every error code below is handled only when data is present; otherwise
                    // onFailure shows the generic error.
                    if (wxPayData != null) {
                        // Stored before the errCode check so that finishWithResult, run now or
                        // later from onPaySuccess, can read it.
                        taskStatus = wxPayData.taskStatus
                        // 200 starts payment by mode; the listed codes get fixed messages, and any
                        // other code shows the server's message.
                        when(request.responseModel?.errCode){
                            200->{
                                when(payMode){
                                    "0"->{
                                        val api = WXPayManager.instance.iWxApi
                                        // When WeChat is not installed the handler returns after
                                        // the message. If iWxApi is null the check is skipped and
                                        // the flow continues to the amount limit.
                                        if (api != null && !api.isWXAppInstalled) {
                                            val app = FBApplication.app()!!
                                            val notInstallWx = app.getString(R.string.no_install_wx)
                                            if (AppHelper.toast == null) {
                                                AppHelper.toast = Toast.makeText(app, notInstallWx, Toast.LENGTH_SHORT)
                                            } else {
                                                AppHelper.toast?.setText(notInstallWx)
                                            }
                                            AppHelper.toast?.show()
                                            return
                                        }
                                        // Amounts of 3000 or more never reach WXPayManager.pay;
                                        // only the dialog is shown. For example, 2999.99 pays and
                                        // 3000.0 does not.
                                        when (rakeBackNum>=3000){
                                            true->{

                                                // The dialog only informs: no callback is attached,
                                                // so nothing is paid and the user must pick another
                                                // mode. The apply block's content and positive text
                                                // replace the ones set earlier on the builder.
                                                MaterialDialog.Builder(this@TreasurePayActivity).positiveColor(ContextCompat.getColor(this@TreasurePayActivity, R.color.tab_title_selected))
                                                        .negativeColor(ContextCompat.getColor(this@TreasurePayActivity, R.color.tab_title_selected))
                                                        .positiveText(R.string.confirm)
                                                        .negativeText(R.string.cancel)        .apply {
                                                    content("由于微信支付限额，单笔支付金额不可超过3000元，您可以选择其他方式支付或分多次充值飞钻进行订单支付")
                                                    positiveText("知道了")
                                                    negativeText("")
                                                }.show()
                                            }
                                            else ->{
                                                // Passes the response data and this activity as
                                                // listener; the outcome arrives through onPaySuccess
                                                // or onPayError.
                                                WXPayManager.instance.pay(wxPayData, this@TreasurePayActivity)
                                            }
                                        }
                                    }
                                    "1"->{
                                        // Hands the response's msg field to aliPay, with this
                                        // activity as the IPayListener.
                                        aliPay(wxPayData.msg, this@TreasurePayActivity)
                                    }
                                    "2"->{
                                        // Mode "2" needs no external SDK: the user is reloaded and
                                        // the screen finishes immediately.
                                        UserManager.instance.loadLastUser()
                                        finishWithResult()

                                    }
                                }

                            }

                            // 606 sold out, 604 full, 603 phone already registered, 613 members
                            // only; each shows a fixed message and keeps the screen open.
                            606->{
                                val failureMsg="此票已售罄！"
                                if (AppHelper.toast == null) {
                                    AppHelper.toast = Toast.makeText(FBApplication.app()!!, failureMsg, Toast.LENGTH_SHORT)
                                } else {
                                    AppHelper.toast?.setText(failureMsg)
                                }
                                AppHelper.toast?.show()
                            }

                            604->{
                                val failureMsg="该互动报名人数已满！"
                                if (AppHelper.toast == null) {
                                    AppHelper.toast = Toast.makeText(FBApplication.app()!!, failureMsg, Toast.LENGTH_SHORT)
                                } else {
                                    AppHelper.toast?.setText(failureMsg)
                                }
                                AppHelper.toast?.show()
                            }
                            603->{
                                val failureMsg="该手机号已报名参加本活动！"
                                if (AppHelper.toast == null) {
                                    AppHelper.toast = Toast.makeText(FBApplication.app()!!, failureMsg, Toast.LENGTH_SHORT)
                                } else {
                                    AppHelper.toast?.setText(failureMsg)
                                }
                                AppHelper.toast?.show()
                            }
                            613->{
                                val failureMsg="该票仅限会员购买！"
                                if (AppHelper.toast == null) {
                                    AppHelper.toast = Toast.makeText(FBApplication.app()!!, failureMsg, Toast.LENGTH_SHORT)
                                } else {
                                    AppHelper.toast?.setText(failureMsg)
                                }
                                AppHelper.toast?.show()
                            }
                            else->{
                                // The server's own message is used for any other code and is
                                // asserted non-null.
                                val failureMsg=request.responseModel?.message!!
                                if (AppHelper.toast == null) {
                                    AppHelper.toast = Toast.makeText(FBApplication.app()!!, failureMsg, Toast.LENGTH_SHORT)
                                } else {
                                    AppHelper.toast?.setText(failureMsg)
                                }
                                AppHelper.toast?.show()
                            }
                        }
                    } else {
                        // Reuses the failure handler so a missing payload and a failed request
                        // look the same to the user.
                        onFailure(requestManager)
                    }

                }

                // Dismisses the HUD and shows the generic request_data_error string; no retry is
                // made.
                override fun onFailure(requestManager: BaseApiRequest<*>) {
                    AppHelper.progressHud?.dismiss2()

                    val app = FBApplication.app()!!
                    val errorMsg = app.getString(R.string.request_data_error)
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.app()!!, errorMsg, Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText(errorMsg)
                    }
                    AppHelper.toast?.show()
                }
            })

    /**
     * Same request class as payRequest, but its listener neither sets taskStatus nor starts any
     * payment SDK.
     */
    private val ticketRequest = PaymentRequest(this,
            object : RequestListener {
                override fun onSuccess(requestManager: BaseApiRequest<*>) {

                    AppHelper.progressHud?.dismiss2()
                    val request = (requestManager as PaymentRequest)
                    val wxPayData = request.responseModel?.data

                    if (wxPayData != null) {
                        // Mirrors payRequest's error codes, except that 200 finishes directly.
                        when(request.responseModel?.errCode){
                            200->{
                                // taskStatus is not refreshed here, so the result extras come from
                                // any earlier payRequest reply or are absent.
                                finishWithResult()
                            }

                            606->{
                                val failureMsg="此票已售罄！"
                                if (AppHelper.toast == null) {
                                    AppHelper.toast = Toast.makeText(FBApplication.app()!!, failureMsg, Toast.LENGTH_SHORT)
                                } else {
                                    AppHelper.toast?.setText(failureMsg)
                                }
                                AppHelper.toast?.show()
                            }
                            604->{
                                val failureMsg="该活动报名人数已满！"
                                if (AppHelper.toast == null) {
                                    AppHelper.toast = Toast.makeText(FBApplication.app()!!, failureMsg, Toast.LENGTH_SHORT)
                                } else {
                                    AppHelper.toast?.setText(failureMsg)
                                }
                                AppHelper.toast?.show()
                            }
                            603->{
                                val failureMsg="该手机号已报名参加本活动！"
                                if (AppHelper.toast == null) {
                                    AppHelper.toast = Toast.makeText(FBApplication.app()!!, failureMsg, Toast.LENGTH_SHORT)
                                } else {
                                    AppHelper.toast?.setText(failureMsg)
                                }
                                AppHelper.toast?.show()
                            }
                            613->{
                                val failureMsg="此票仅限会员购买！"
                                if (AppHelper.toast == null) {
                                    AppHelper.toast = Toast.makeText(FBApplication.app()!!, failureMsg, Toast.LENGTH_SHORT)
                                } else {
                                    AppHelper.toast?.setText(failureMsg)
                                }
                                AppHelper.toast?.show()
                            }
                            else->{
                                val failureMsg=request.responseModel?.message!!
                                if (AppHelper.toast == null) {
                                    AppHelper.toast = Toast.makeText(FBApplication.app()!!, failureMsg, Toast.LENGTH_SHORT)
                                } else {
                                    AppHelper.toast?.setText(failureMsg)
                                }
                                AppHelper.toast?.show()
                            }
                        }
                    } else {
                        onFailure(requestManager)
                    }

                }

                override fun onFailure(requestManager: BaseApiRequest<*>) {
                    AppHelper.progressHud?.dismiss2()

                    val app = FBApplication.app()!!
                    val errorMsg = app.getString(R.string.request_data_error)
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.app()!!, errorMsg, Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText(errorMsg)
                    }
                    AppHelper.toast?.show()
                }
            })

    /**
     * The list shows one row per entry, and a row's index becomes its payMode string.
     */
    private val payModeNames = arrayOf("微信支付", "支付宝支付")
    /**
     * Keyed by row index as a string ("0", "1"); at most one entry is true after a tap, and it
     * drives each radio button's checked state on rebind.
     */
    val payModeChecked = HashMap<String,Boolean>()
    /**
     * Set from the latest payRequest reply that carried data; read only by finishWithResult.
     */
    private var taskStatus: WXPayRequstManager.WXPRModel.WXPayData.TaskStatusBean? = null
    /**
     * Returns result code 200 rather than RESULT_OK. When taskStatus is present with an id other
     * than 0, extras first=1, a title and coin "10" are added.
     */
    fun finishWithResult() {
        val intent = Intent()
        // A null taskStatus or id 0 returns an Intent with no extras.
        taskStatus?.let{
            when (it.id){
                0->{}
                else->{
                    intent.putExtra("first",1)
                    intent.putExtra("title","首次报名飞行体验")
                    intent.putExtra("coin","10")
                }
            }

        }
        // Callers must check for 200, since this value differs from Activity.RESULT_OK (-1).
        setResult(200, intent)
        finish()
    }

    /**
     * Renders the pay-mode rows as radio buttons and keeps the selection in payModeChecked and
     * payMode.
     */
    inner class PayModeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        /**
         * Inflates item_pay_mode without attaching it, as RecyclerView requires, and wraps it in a
         * PayModeHolder.
         */
        fun createPayModeHolder(parent: ViewGroup, viewType: Int): PayModeHolder {
            val view = LayoutInflater.from(this@TreasurePayActivity).inflate(R.layout.item_pay_mode, parent, false)
            return PayModeHolder(view)

        }

        /**
         * Sets the row label, installs the click handler and restores the checked state from
         * payModeChecked on each bind.
         */
        @RequiresApi(21)
        fun bindPayMode(holder: PayModeHolder, position: Int) {
            val itemView = holder.convertView
            val textView = itemView.findViewById<TextView>(R.id.tv_pay_mode)
            textView.text = payModeNames[position]

            val radioButton = itemView.findViewById<RadioButton>(R.id.radioButton)
            // Clears every stored flag first, so tapping one mode deselects the other in the map.
            radioButton.setOnClickListener {
                for (key in payModeChecked.keys) {
                    payModeChecked.put(key, false)
                }

                // Reads the button's own state after the click; a RadioButton stays checked when
                // tapped again, so this stores true.
                payModeChecked.put(position.toString(), itemView.findViewById<RadioButton>(R.id.radioButton).isChecked)
                when (position) {
                    0 -> payMode = "0"
                    1 -> payMode = "1"
                }
                // Rebinds every row so the other radio buttons are redrawn from the cleared map.
                notifyDataSetChanged()
            }
            // Makes sure the row's key exists, storing false when it is absent; a stored true is
            // left alone.
            val flag = payModeChecked.get(position.toString())
            if (flag == null || payModeChecked.get(position.toString()) == false) {
                payModeChecked.put(position.toString(), false)
            }

            // Explicitly sets both checked and unchecked, so a recycled view never keeps a stale
            // state.
            itemView.findViewById<RadioButton>(R.id.radioButton).isChecked = payModeChecked.get(position.toString()) ?: false
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createPayModeHolder(group, viewType)
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindPayMode(holder as PayModeHolder, position)
        }

        /**
         * The row count follows payModeNames, so adding a name adds a row; the click handler only
         * maps indices 0 and 1 to a payMode.
         */
        override fun getItemCount(): Int {
            return payModeNames.size
        }

        /**
         * Holds the inflated row view that bindPayMode searches for its label and radio button.
         */
        inner class PayModeHolder(val convertView: View) : RecyclerView.ViewHolder(convertView)
    }
}
