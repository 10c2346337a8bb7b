/*
 * Shows the user's coin balances, converts an entered amount into one of two coin types, and links
 * to the transfer, receive, holder and record screens. Each onResume shows a progress HUD and
 * calls reloadData. The skyCoinRequest success callback fills the views and attaches every button
 * listener, so the buttons do nothing until a load returns data. Several pieces of state are
 * shared between the load callback, the coin popup, the amount watcher and the conversion button:
 * dataBean, coinType, exchangeRate and amountWatcher. A successful conversion triggers another
 * load, and dispatchTouchEvent hides the keyboard when a touch lands outside the focused EditText.
 */
package com.zaltaria.flightbible.activity

import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.CoinRechargeApi
import com.zaltaria.flightbible.network.api.SkyCoinMainRequest
import com.zaltaria.flightbible.network.model.SkyCoinModle
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.ChooseCoinPopup
import kotlinx.android.synthetic.main.activity_my_sky_gold.*
import org.jetbrains.anko.startActivity

/**
 * Passes itself to ChooseCoinPopup as the listener, so the popup's choice arrives in onChoose.
 */
class MySkyGoldActivity : BackNavigationActivity(), ChooseCoinPopup.CoinChooseListener {

    /**
     * Types 1 and 2 switch the label, coinType and exchangeRate to that coin's rate; any other
     * value is ignored. Both branches dereference dataBean with !!, and the popup is opened only
     * from the choose_type listener that a load with data installs.
     */
    override fun onChoose(type: Int) {
        when (type) {
            1 -> {
                choose_type.text = "飞钻"
                coinType = type
                tv_rate.text = "1:${dataBean!!.baseInfo!!.fcoinRate}"
                exchangeRate = dataBean!!.baseInfo!!.fcoinRate
                // Recomputes the preview only when an amount is present. For example, "10" at rate
                // 0.5 shows "5.0", and text that does not parse as a double counts as 0.0.
                if (!TextUtils.isEmpty(et_out.text.toString())) {
                    tv_in.text = ((et_out.text.toString().toDoubleOrNull() ?: 0.0) * exchangeRate).toString()
                }
            }
            2 -> {
                choose_type.text = "冻飞钻"
                coinType = type
                tv_rate.text = "1:${dataBean!!.baseInfo!!.iceFcoinRate}"
                exchangeRate = dataBean!!.baseInfo!!.iceFcoinRate
                if (!TextUtils.isEmpty(et_out.text.toString())) {
                    tv_in.text = ((et_out.text.toString().toDoubleOrNull() ?: 0.0) * exchangeRate).toString()
                }
            }
            else -> {

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_sky_gold
    }

    override fun getToolbarView(): View? {
        return null
    }

    override fun getTitleText(): String {
        return "我的FEICOIN"
    }

    /**
     * Retitles the first item of the inflated menu, so common_text_menu needs at least one item.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_text_menu, menu)
        menu?.getItem(0)?.title = "明细"
        return true
    }

    /**
     * Opens the record screen for whichever item is selected, then still hands the item to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        startActivity<BlueCoinRecordActivity>()
        return super.onOptionsItemSelected(item)
    }

    override fun viewDidLoad(v: View) {
        eth_conversion.setOnClickListener {
            startActivity<InputWalletActivity>()
        }
    }

    /**
     * Null until a load returns data, and replaced on each such load. The click handlers read it
     * with !!.
     */
    private var dataBean: SkyCoinModle.DataBean? = null
    /**
     * Holds the current watcher so the next successful load can remove it before adding a new one;
     * without that, every onResume reload would stack another watcher on et_out.
     */
    private var amountWatcher: TextWatcher? = null

    /**
     * Dismisses the HUD that onResume or the conversion button showed, then either fills the
     * screen or falls through to onFailure.
     */
    private val skyCoinRequest: SkyCoinMainRequest = SkyCoinMainRequest(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            val skyCoinModle = (requestManager as SkyCoinMainRequest).responseModel
            dataBean = skyCoinModle?.data
            // A response with no data is handled exactly like a failed request.
            if (dataBean != null) {
                coin_total.text = dataBean!!.baseInfo!!.blueSkyCoin.toString()
                about.text = "≈${dataBean!!.baseInfo!!.equalCNY}（元）"
                holder_count.text = "（${dataBean!!.count}）"

                // Reapplies the rate for the coin chosen before the reload, so a popup choice
                // survives reloads; coinType starts at 1.
                when (coinType) {
                    1 -> {
                        tv_rate.text = "1:${dataBean!!.baseInfo!!.fcoinRate}"
                        exchangeRate = dataBean!!.baseInfo!!.fcoinRate
                    }
                    2 -> {
                        tv_rate.text = "1:${dataBean!!.baseInfo!!.iceFcoinRate}"
                        exchangeRate = dataBean!!.baseInfo!!.iceFcoinRate
                    }
                    else -> {

                    }
                }

                // All listeners are reassigned on every successful load. setOnClickListener
                // replaces the old listener, so each click always sees the latest dataBean.
                choose_type.setOnClickListener {
                    val coinChoosePopup = ChooseCoinPopup(this@MySkyGoldActivity, this@MySkyGoldActivity)
                    coinChoosePopup
                            .setBalances(dataBean!!.baseInfo!!.remainIceFCoin, dataBean!!.baseInfo!!.freeUsableFCoin)
                            .show(scroll)
                }

                amountWatcher?.let { et_out.removeTextChangedListener(it) }
                // Keeps tv_in equal to the parsed amount times the current exchangeRate, and
                // clears tv_in when et_out is emptied.
                val watcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                        if (!TextUtils.isEmpty(et_out.text.toString())) {
                            tv_in.text = ((et_out.text.toString().toDoubleOrNull() ?: 0.0) * exchangeRate).toString()
                        } else {
                            tv_in.text = ""
                        }

                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                }
                amountWatcher = watcher
                et_out.addTextChangedListener(watcher)

                // Sends the typed amount and the displayed preview as raw strings, together with
                // coinType. The HUD shown here is dismissed by conversionRequest's callbacks.
                btn_conversion.setOnClickListener {
                    AppHelper.progressHud?.dismiss()
                    AppHelper.progressHud = ProgressHudBuilder.create(this@MySkyGoldActivity)
                            .setMessage(getString(R.string.loading))
                            .setCancelable(true)
                            .show()
                    conversionRequest.setRechargeParams(
                            UserManager.getInstance().user!!.userId,
                            UserManager.getInstance().user!!.sessionId,
                            et_out.text.toString(),
                            tv_in.text.toString(),
                            coinType
                    ).execute()
                }


                ll_holder.setOnClickListener {
                    startActivity<CoinHolderActivity>()
                }

                // Opens the activity detail when an activityId is present, otherwise shows a
                // toast. The shared AppHelper.toast is reused, so a repeat message replaces the
                // text instead of queueing a new toast.
                btn_buy.setOnClickListener {
                    if (!TextUtils.isEmpty(dataBean!!.activityId)) {
                        startActivity<ActDetailActivity>("activity_id" to dataBean!!.activityId.toString())
                    } else {
                        if (AppHelper.toast == null) {
                            AppHelper.toast = Toast.makeText(FBApplication.app()!!, "暂未开启！", Toast.LENGTH_SHORT)
                        } else {
                            AppHelper.toast?.setText("暂未开启！")
                        }
                        AppHelper.toast?.show()
                    }
                }

                btn_transfer.setOnClickListener {
                    val user = UserManager.getInstance().user
                    // A missing user counts as verifyStatus 0, and any status below 2 brings up
                    // the certification dialog instead of the wallet screens.
                    if ((user?.verifyStatus ?: 0) < 2) {
                        MaterialDialog.Builder(this@MySkyGoldActivity)
                                .positiveColor(ContextCompat.getColor(this@MySkyGoldActivity, R.color.tab_title_selected))
                                .negativeColor(ContextCompat.getColor(this@MySkyGoldActivity, R.color.tab_title_selected))
                                .positiveText(R.string.confirm)
                                .negativeText(R.string.cancel)
                                .content("创建蓝天币钱包需先进行实名认证")
                                .positiveText("去认证")
                                .onPositive({ _, _ ->
                                    startActivity<CertificationActivity>("three" to false)
                                })
                                .show()
                    } else {
                        // Without a wallet the user is sent to create a password first. Because
                        // toString is called on a nullable value, a null passwordTip or
                        // transferRate is passed as the text "null".
                        if (!TextUtils.isEmpty(dataBean!!.baseInfo?.wallet)) {
                            startActivity<LTBTransferActivity>(
                                    "PasswordTip" to dataBean!!.baseInfo?.passwordTip.toString(),
                                    "TransferRate" to dataBean!!.baseInfo?.transferRate.toString())
                        } else {
                            startActivity<CreationPasswordActivity>()
                        }
                    }
                }

                btn_gathering.setOnClickListener {
                    val user = UserManager.getInstance().user
                    // Uses the same verification and wallet checks as the transfer button, but
                    // passes the wallet string to the receipt-code screen.
                    if ((user?.verifyStatus ?: 0) < 2) {
                        MaterialDialog.Builder(this@MySkyGoldActivity)
                                .positiveColor(ContextCompat.getColor(this@MySkyGoldActivity, R.color.tab_title_selected))
                                .negativeColor(ContextCompat.getColor(this@MySkyGoldActivity, R.color.tab_title_selected))
                                .positiveText(R.string.confirm)
                                .negativeText(R.string.cancel)
                                .content("创建蓝天币钱包需先进行实名认证")
                                .positiveText("去认证")
                                .onPositive({ _, _ ->
                                    startActivity<CertificationActivity>("three" to false)
                                })
                                .show()
                    } else {
                        if (!TextUtils.isEmpty(dataBean!!.baseInfo?.wallet)) {
                            startActivity<ReceiptCodeActivity>("Wallet" to dataBean!!.baseInfo?.wallet.toString())
                        } else {
                            startActivity<CreationPasswordActivity>()
                        }
                    }
                }

                ll_transfer_record.setOnClickListener {
                    startActivity<TransferRecordActivity>()
                }

            } else {
                // Calls the failure path directly, so the same dismiss-and-toast logic runs.
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            // Builds the failure message from the application context rather than the activity.
            val message = FBApplication.app()!!.getString(R.string.get_user_currency_failure1)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.app()!!, message, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(message)
            }
            AppHelper.toast?.show()
        }

    })

    /**
     * Handles the conversion response. errCode 200 shows a success toast and reloads the balances;
     * any other code shows the server message, where a null message is shown as "null" through the
     * string template; a null model goes to onFailure.
     */
    private val conversionRequest: CoinRechargeApi = CoinRechargeApi(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            val conversationModle = (requestManager as CoinRechargeApi).responseModel
            if (conversationModle != null) {
                if (conversationModle.errCode == 200) {
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.app()!!, "兑换成功！", Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText("兑换成功！")
                    }
                    AppHelper.toast?.show()
                    reloadData()
                } else {
                    val message = "${conversationModle.message}"
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.app()!!, message, Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText(message)
                    }
                    AppHelper.toast?.show()
                }
            } else {
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            val message = FBApplication.app()!!.getString(R.string.get_user_currency_failure)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.app()!!, message, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(message)
            }
            AppHelper.toast?.show()
        }

    })

    /**
     * Runs whenever the screen returns to the foreground, for example after a transfer, so the
     * balances are fetched again each time.
     */
    override fun onResume() {
        super.onResume()
        AppHelper.progressHud?.dismiss()
        AppHelper.progressHud = ProgressHudBuilder.create(this)
                .setMessage(getString(R.string.loading))
                .setCancelable(true)
                .show()
        reloadData()
    }

    /**
     * Only 1 and 2 are meaningful coin types. exchangeRate stays at 1.0 until a load or a popup
     * choice sets it.
     */
    private var coinType: Int = 1
    private var exchangeRate: Double =1.0

    /**
     * Needs a logged-in user, since the user is read with !!.
     */
    fun reloadData() {
        skyCoinRequest.setUid(UserManager.getInstance().user!!.userId).execute()
    }

    // Hides the soft keyboard when a touch starts outside the focused EditText
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // On ACTION_DOWN, hides the keyboard if needed and then dispatches normally. Other actions
        // go to the window and then onTouchEvent, which is the same path
        // Activity.dispatchTouchEvent takes for non-down events.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            var v = currentFocus
            if (isTouchOutsideEditText(v, ev)) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // v is non-null here, because isTouchOutsideEditText returns true only for a
                // non-null EditText.
                imm.hideSoftInputFromWindow(v!!.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        }
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)
    }

    /**
     * Returns false when nothing or a non-EditText is focused, so the keyboard is left alone.
     * Otherwise it compares the touch with the view's window rectangle. For example, an EditText
     * at (100,200) sized 300x50 gives a touch at (150,220) the result false; the comparisons are
     * strict, so a touch exactly on an edge counts as outside.
     */
    fun isTouchOutsideEditText(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            var outside = true
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            if (event.x > left && event.x < right && event.y > top && event.y < bottom) {
                outside = false
            }
            return outside
        }
        return false
    }
}
