/*
 * Collects an event-registration order and pays for it by WeChat, Alipay, fly coin balance or a
 * chosen ticket. onCreate reads the applicant and the expense from the intent extras, then queries
 * the user's tickets to fill in the ticket row. The pay button either submits a ticket order
 * through activityPayRequest, or, once a mode is picked in PayModeAdapter, submits a paid order
 * through payRequest. For fly coin it first loads the balance through userInfoManager and waits
 * for the user's choice in onChoice. Every request shows the shared progress HUD held in
 * AppHelper, and every listener dismisses it. Successful orders end in finishWithResult.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import com.zaltaria.flightbible.network.api.MyActTicketManager
import com.zaltaria.flightbible.network.api.UserInfoRequestManager
import com.zaltaria.flightbible.network.api.WXPayRequstManager
import com.zaltaria.flightbible.network.api.WeChatPayJoinApi
import com.zaltaria.flightbible.network.model.ActDetailModle
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.FlyCoinDialog
import kotlinx.android.synthetic.main.activity_act_pay.*
import kotlinx.android.synthetic.main.item_pay_mode.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Receives callbacks from the pay SDK flow (IPayListener) and from the fly coin confirmation
 * dialog (FlyCoinResultListener).
 */
class ActPayActivity : BaseActivity(), IPayListener, FlyCoinDialog.FlyCoinResultListener {
    private var payModeAdapter: PayModeAdapter? = null
    /**
     * Stays null until a pay mode row is clicked; the click handler in PayModeAdapter sets it to
     * "2", "0" or "1", and the pay button refuses to proceed while it is null.
     */
    var payMode: String? = null
    private var actId: String? = null
    var userName: String? = null
        private set
    var userPhone: String? = null
        private set
    private var company: String? = null
    var position: String? = null
        private set
    var assistance: String? = null
        private set
    /**
     * Taken from the intent, with a default of 0; only the value 1 keeps the ticket section
     * visible.
     */
    var canUseTicket = 0
        private set
    var useType = 0
        private set
    /**
     * Read from the "ticket" extra in onCreate; later code dereferences it with !!, so that extra
     * must be present.
     */
    private var expense: ActDetailModle.DataBean.ExpensesBean? = null

    /**
     * Set only from the MyActTicket result; once it is non-null, the pay button takes the ticket
     * path and ignores payMode.
     */
    private var ticketId: String? = null
    private var ticketName: String? = null
    private var ticketAmount = 0.0

    /**
     * Filled from a successful payRequest response and read by finishWithResult to decide whether
     * to add the first-time extras.
     */
    private var taskStatus: WXPayRequstManager.WXPRModel.WXPayData.TaskStatusBean? = null

    private var useableCount= 0
    private var disableCount= 0

    private val payModes =  arrayOf("","","")

    /**
     * Radio state per adapter row, keyed by the row position as a string, such as "0"; at most one
     * entry is true after a click.
     */
    val checkStates = HashMap<String, Boolean>()

    /**
     * Only reached after userInfoManager succeeded for the fly coin mode, so payMode is "2" in the
     * order built here.
     */
    override fun onChoice(which: Int) {
        if (which == FlyCoinDialog.companion.confirmCode)
        {
            payRequest.setOrderParams(UserManager.instance.user?.userId, UserManager.instance.user?.sessionId,
                    this@ActPayActivity.actId,
                    expense!!.id, expense!!.price.toDouble(), payMode, userName, userPhone, company, position, assistance, null).execute()


        } else
        {
            // Any choice other than confirm sends the user to recharge instead of paying.
            startActivity<RechargeActivity>()
        }
    }

    override fun onPaySuccess() {
        finishWithResult()
    }

    /**
     * Handles paid orders: a 200 response either hands off to the WeChat or Alipay SDK, or, for
     * fly coin, finishes at once because the server already charged the balance.
     */
    private val payRequest = WeChatPayJoinApi(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val data = (requestManager as WeChatPayJoinApi).responseModel
            val payData = data?.data
            val errCode = data?.errCode
            // A response without a data body is treated as a network failure and routed to
            // onFailure, which shows the generic error toast.
            if (payData != null) {
                // Stored before errCode is checked, so a later onPaySuccess or the fly coin branch
                // can pass the task extras back to the caller.
                taskStatus = payData.taskStatus
                when (errCode) {
                    200 -> {
                        when (payMode) {
                            "0"//微信支付
                            ->
                            {
                                //这里判断是否安装微信
                                if (WXPayManager.instance.iWxApi?.isWXAppInstalled == false) {
                                    val text = getString(R.string.no_install_wx)
                                    AppHelper.showToast(text, Toast.LENGTH_SHORT)
                                    return
                                }
                                // Orders at or above 3000 are not sent to WeChat; for example, a
                                // price of 3000 opens the limit dialog, while 2999 goes on to
                                // WXPayManager.pay.
                                if (expense!!.price >= 3000) {

                                    val builder = MaterialDialog.Builder(this@ActPayActivity)
                                            .positiveColor(ContextCompat.getColor(this@ActPayActivity, R.color.tab_title_selected))
                                            .negativeColor(ContextCompat.getColor(this@ActPayActivity, R.color.tab_title_selected))
                                            .positiveText(R.string.confirm)
                                            .negativeText(R.string.cancel)
                                    // The dialog text asks the user to pick another method or to
                                    // top up fly coin in several steps.
                                    builder.content("由于微信支付限额，单笔支付金额不可超过3000元，" +
                                            "您可以选择其他方式支付或分多次充值飞钻进行订单支付").positiveText("").negativeText("").show()


                                } else {
                                    // WeChat reports its outcome through this activity's
                                    // IPayListener callbacks rather than through this listener.
                                    WXPayManager.instance.pay(payData, this@ActPayActivity)
                                }
                            }
                            "1"//支付宝支付
                            -> {
                                // For Alipay, the msg field carries the order string that the SDK
                                // needs; without it the payment cannot start, so onPayError is
                                // shown.
                                val payInfo = payData.msg
                                if (payInfo == null) {
                                    this@ActPayActivity.onPayError()
                                } else {
                                    // doAsync runs AppHelper.PayAction off the main thread,
                                    // because the Alipay call blocks while its UI is open.
                                    this@ActPayActivity.doAsync(task = AppHelper.PayAction(this@ActPayActivity,
                                            payInfo, this@ActPayActivity))
                                }
                            }
                            "2"//飞钻
                            -> {
                                // Reloads the stored user so that the reduced fly coin balance is
                                // picked up before returning.
                                UserManager.instance.loadLastUser()
                                this@ActPayActivity.finishWithResult()
                            }
                        }
                    }
                    // 603, 604 and 606 are business rejections (phone already registered, event
                    // full, ticket sold out), each shown as a toast while the activity stays open.
                    603 ->
                    {
                        val text = "该手机号已报名参加本活动！"
                        AppHelper.showToast(text, Toast.LENGTH_SHORT)
                    }

                    604 ->
                    {
                        val text = "该互动报名人数已满！"
                        AppHelper.showToast(text, Toast.LENGTH_SHORT)
                    }
                    606 ->
                    {
                        val text = "此票已售罄！"
                        AppHelper.showToast(text, Toast.LENGTH_SHORT)
                    }
                    613 ->
                    {
                        val text = ""
                        AppHelper.showToast(text, Toast.LENGTH_SHORT)
                    }
                    else ->
                    {
                        // Any other code falls back to the server's own message.
                        val message = data?.message!!
                        AppHelper.showToast(message, Toast.LENGTH_SHORT)
                    }
                }

            } else onFailure(requestManager)
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val text = getString(R.string.request_data_error)
            AppHelper.showToast(text, Toast.LENGTH_SHORT)
        }
    })

    /**
     * Handles orders paid with a ticket: no payment SDK is involved, so a 200 response finishes
     * immediately.
     */
    private val activityPayRequest = WeChatPayJoinApi(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val data = (requestManager as WeChatPayJoinApi).responseModel
            val payData = data?.data
            val errCode = data?.errCode
            if (payData != null) {
                when (errCode) {
                    200 -> finishWithResult()
                    603 ->
                    {
                        val text = "该手机号已报名参加本活动！"
                        AppHelper.showToast(text, Toast.LENGTH_SHORT)
                    }

                    604 ->
                    {
                        val text = "该活动报名人数已满！"
                        AppHelper.showToast(text, Toast.LENGTH_SHORT)
                    }
                    606 ->
                    {
                        val text = "此票已售罄！"
                        AppHelper.showToast(text, Toast.LENGTH_SHORT)
                    }
                    613 ->
                    {
                        val text = ""
                        AppHelper.showToast(text, Toast.LENGTH_SHORT)
                    }
                    else ->
                    {
                        val message = data?.message!!
                        AppHelper.showToast(message, Toast.LENGTH_SHORT)
                    }
                }

            } else onFailure(requestManager)
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val text = getString(R.string.request_data_error)
            AppHelper.showToast(text, Toast.LENGTH_SHORT)
        }
    })

    /**
     * Fetches the user's fly coin balance and opens FlyCoinDialog with the fee and the balance;
     * the user's choice comes back through onChoice.
     */
    private val userInfoManager = UserInfoRequestManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val data = (requestManager as UserInfoRequestManager).responseModel
            val userData = data?.data
            if (userData != null) {
                FlyCoinDialog.FlyCoinBuilder()
                        .setFee(expense!!.price)
                        .setBalance(userData.freeUsableFCoin!!.toFloat())
                        .setCallback(this@ActPayActivity)
                        .build(this@ActPayActivity).show(ll_act_pay)
            } else onFailure(requestManager)
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val text = getString(R.string.get_user_currency_failure)
            AppHelper.showToast(text, Toast.LENGTH_SHORT)
        }
    })
    /**
     * Loads the ticket counts shown in the ticket row and keeps useableCount and disableCount so
     * they can be passed on to MyActTicket.
     */
    private val ticketManager = MyActTicketManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val model = (requestManager as MyActTicketManager).responseModel
            if (model?.errCode == 200) {

                useableCount = model.data?.useableCount!!
                disableCount = model.data?.disableCount!!
                // The ticket row's text depends on whether any usable ticket exists; the count
                // label is only updated when there is at least one.
                if (useableCount == 0) {

                    this@ActPayActivity.ticket_message.text = ""


                } else {


                    this@ActPayActivity.ticket_message.text = ""

                    // Converts the count to text, for example 3 becomes "3".
                    this@ActPayActivity.ticket_count.text = "" + model.data?.useableCount + ""
                }

            }

        }

        // A failed ticket query only hides the HUD; the counts keep their default of 0.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_pay)
        val intent = intent
        expense = intent.extras.getSerializable("ticket") as ActDetailModle.DataBean.ExpensesBean?
        userName = intent.extras.getString("name")
        userPhone = intent.extras.getString("phone")
        company = intent.extras.getString("company")
        position = intent.extras.getString("position")
        actId = intent.extras.getString("actId")
        assistance = intent.extras.getString("assistance")
        // canUseTicket and useType also go out as filters of the ticket query and as extras to
        // MyActTicket, so all three stay consistent.
        canUseTicket = intent.extras.getInt("canUseTicket", 0)
        useType = intent.extras.getInt("usetype", 0)
        if (canUseTicket!=1)
        {
            this@ActPayActivity.ll_allticket.visibility = View.GONE
        }
        // Shows the expense price before any ticket is applied; onActivityResult may replace this
        // text.
        this@ActPayActivity.price.text = "" + expense!!.price
        payModeAdapter = PayModeAdapter()
        paymode_list?.setAdapter(payModeAdapter)
        val params = act_rl_title.layoutParams as LinearLayout.LayoutParams
        // -1 means the system dimension was not found; in that case the margin falls back to 25dp.
        var statusBarHeight = -1
        //获取status_bar_height资源的ID
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        // Pushes the title bar below the status bar by that bar's height in pixels.
        params.setMargins(0, if (statusBarHeight > 0) statusBarHeight else dip(25), 0, 0)
        act_rl_title.layoutParams = params
        act_rl_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        //提交订单
        btn_pay.setOnClickListener(View.OnClickListener {

            // Both order paths send the logged-in user's id and session id, so a logged-out user
            // is sent to login first.
            if (!UserManager.instance.isLoggedIn()) {
                startActivity<LoginActivity>()
                return@OnClickListener
            }
            // The ticket path sends an amount of 0.0, mode "0" and no assistance value, and passes
            // the ticketId instead.
            if (ticketId!=null)
            {
                val loadingText = getString(R.string.loading)
                // Dismisses any HUD still showing before creating a new one, because only one HUD
                // reference is held in AppHelper.
                AppHelper.progressHud?.dismiss2()
                AppHelper.progressHud = ProgressHudBuilder.create(this@ActPayActivity)
                        .setMessage(loadingText)
                        .setCancelable(true)
                        .show2()
                activityPayRequest.setOrderParams(UserManager.instance.user?.userId, UserManager.instance.user?.sessionId,
                        this@ActPayActivity.actId,
                        expense!!.id, 0.0, "0", userName, userPhone, company, position, null, ticketId).execute()
            }else
            {
                if (payMode == null) {
                    val text = "请选择支付方式！"
                    AppHelper.showToast(text, Toast.LENGTH_SHORT)
                } else {
                    val loadingText = getString(R.string.loading)
                    AppHelper.progressHud?.dismiss2()
                    AppHelper.progressHud = ProgressHudBuilder.create(this@ActPayActivity)
                            .setMessage(loadingText)
                            .setCancelable(true)
                            .show2()
                    // Fly coin does not create the order right away; it checks the balance first,
                    // and the order is placed in onChoice.
                    if ("2" == payMode) {
                        if (!UserManager.instance.isLoggedIn()) {
                            startActivity<LoginActivity>()
                            return@OnClickListener
                        }
                        userInfoManager.execute()
                    } else {
                        payRequest.setOrderParams(UserManager.instance.user?.userId, UserManager.instance.user?.sessionId,
                                this@ActPayActivity.actId,
                                expense!!.id, expense!!.price.toDouble(), payMode, userName, userPhone, company, position, assistance, null).execute()


                    }
                }
            }


        })
        //我的票券
        ll_ticket.setOnClickListener(View.OnClickListener {

            if (!UserManager.instance.isLoggedIn()) {
                startActivity<LoginActivity>()
                return@OnClickListener
            }
            // Request code 0 is what onActivityResult matches to read the chosen ticket back.
            startActivityForResult<MyActTicket>(0, "usetype" to useType, "canUseTicket" to canUseTicket, "useable_count" to useableCount, "disable_count" to disableCount)
        })
        val loadingText = getString(R.string.loading)
        AppHelper.progressHud?.dismiss2()
        AppHelper.progressHud = ProgressHudBuilder.create(this@ActPayActivity)
                .setMessage(loadingText)
                .setCancelable(true)
                .show2()
        // Runs on each creation, so the ticket counts are refreshed every time the screen opens.
        ticketManager
                .setUser(UserManager.instance.user)
                .setFilter(this.useType.toString(), this.canUseTicket.toString(), 1, "0")
                .execute()
    }

    /**
     * Shows the three entries of payModes as radio rows and turns a click into a payMode value.
     */
    inner class PayModeAdapter : RecyclerView.Adapter<PayModeAdapter.PayModeHolder>() {

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onBindViewHolder(holder: PayModeHolder, position: Int) {
            val convertView = holder.convertView
            convertView.findViewById<TextView>(R.id.tv_pay_mode).text = payModes[position]
            convertView.radioButton.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    // Clears every stored state before recording the clicked row, so the radio
                    // buttons act as a single-choice group across rows.
                    for (key in checkStates.keys)
                        checkStates[key] = false

                    checkStates[position.toString()] = convertView.radioButton.isChecked

                    // Maps row order to the server's mode codes: row 0 is fly coin "2", row 1 is
                    // WeChat "0", row 2 is Alipay "1".
                    when(position){
                    0->
                        payMode = "2"
                    1->
                        payMode = "0"
                    2->
                        payMode = "1"
                    }

                    // Rebinds all rows, so each radio button picks up the cleared or set state
                    // from checkStates.
                    notifyDataSetChanged()
                }
            })
            // A missing or false entry yields false, and the apply block writes false for that
            // row; only an entry that is already true leaves the button checked.
            val checkState = if (checkStates[position.toString()] != null && checkStates[position.toString()] == true) true else false.apply { checkStates[position.toString()] = false }
            convertView.radioButton.isChecked = checkState
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayModeHolder {
            val inflater = LayoutInflater.from(this@ActPayActivity)
            val v = inflater.inflate(R.layout.item_pay_mode, parent, false)
            return PayModeHolder(v)
        }

        override fun getItemCount(): Int {
            return payModes.size
        }

        inner class PayModeHolder(val convertView: View) : RecyclerView.ViewHolder(convertView) {

        }

    }

    override fun onPayError() {
        AppHelper.showToast("", Toast.LENGTH_SHORT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled picks and other request codes, so ticketId stays null unless a ticket
        // was really chosen.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            ticketId = data.getStringExtra("ticketid")
            ticketName= data.getStringExtra("name")
            this@ActPayActivity.ticket_message.text = ticketName
            ticketAmount = data.getStringExtra("amount").toDouble()
            // When the ticket value covers the price, the price label and the button text are
            // replaced; for example, a ticket of 100 against a price of 80 takes the else branch.
            if(ticketAmount < expense!!.price) {
            }else{
                this@ActPayActivity.price.text = ""
                this@ActPayActivity.btn_pay.text = ""
            }
        }
    }

    /**
     * Ends the screen with result code 200; a non-null taskStatus whose id is not 0 adds the
     * first-time extras "first", "title" and "coin" for the caller.
     */
    fun finishWithResult() {
        val data = Intent()
        if (taskStatus != null) {
            if (taskStatus?.id != 0) {
                data.putExtra("first", 1)
                data.putExtra("title", "首次报名飞行体验")
                data.putExtra("coin", "10")
            }
        }
        setResult(200, data)
        finish()
    }
}
