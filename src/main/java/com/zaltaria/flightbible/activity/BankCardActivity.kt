/*
 * Collects a bank name and card number for real-name verification, checks them, and submits them
 * with the user's name and ID card through a RealNameCheckApi request. A text watcher shared by
 * both input fields classifies the card number through BankCardUtil on every edit. It updates the
 * icon and status line and sets cardInvalid, which isFormComplete reads to enable the commit
 * button. The commit button checks field lengths, asks for confirmation in a dialog, shows a
 * progress HUD kept in AppHelper and runs the request. The request listener closes that HUD and,
 * on success, updates the in-memory user and opens WithDrawActivity.
 */
package com.zaltaria.flightbible.activity

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.RealNameCheckApi
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.toast.BankCardUtil
import com.zaltaria.flightbible.utils.KeyboardHeightProvider
import com.zaltaria.flightbible.activity.CustomDialog
import com.zaltaria.flightbible.view.SimpleTextWatcher
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class BankCardActivity : com.zaltaria.flightbible.activity.BackNavigationActivity() {

    /**
     * Sent with the request; userName falls back to the current user's real name in viewDidLoad
     * when the intent has no name extra.
     */
    private var userName: String? = null
    private var idCard: String? = null
    private var user: User? = null
    /**
     * Written only by cardNumberWatcher; while it is true, isFormComplete returns false, so the
     * commit button stays disabled.
     */
    private var cardInvalid = false
    /**
     * Replaced by an intent extra in viewDidLoad before any request can run, so this initial value
     * is never sent.
     */
    private var bankCode: String? = "0"

    override fun getActionBarView(): View? {
        return null
    }


    /**
     * Reads the identity inputs, attaches cardNumberWatcher and installs the click handlers; the
     * request itself runs only from the confirmation dialog's positive button.
     */
    override fun viewDidLoad(view: View) {
        user = UserManager.getInstance().getUser()

        userName = intent.getStringExtra("name")
        idCard = intent.getStringExtra("id_card")
        bankCode = intent.getStringExtra("")

        val bank = findViewById<EditText>(R.id.bank_name)
        val card = findViewById<EditText>(R.id.bank_card_number)
        // The same watcher listens to both fields, so editing the bank name also re-runs the card
        // classification and refreshes the commit button state.
        bank.addTextChangedListener(cardNumberWatcher)
        card.addTextChangedListener(cardNumberWatcher)

        // Precondition: when the intent carries no name, UserManager must hold a user, otherwise
        // the !! throws.
        if(userName==null){
            userName = user!!.realName
        }

        val cardUserName = findViewById<TextView>(R.id.card_user_name)
        cardUserName.text = "" + userName

        val commitButton = findViewById<Button>(R.id.bank_card_commit)
        commitButton.setOnClickListener {
            val bank = findViewById<EditText>(R.id.bank_name)
            // Checks run in order and stop at the first failure: bank name longer than 4
            // characters (5 passes, 4 fails), then card not empty, then card at least 16
            // characters; all lengths are of the raw, untrimmed text.
            if(bank.text.length<=4){
                // AppHelper holds one shared Toast: the first message creates it and later
                // messages only replace its text, so repeated failures reuse a single toast; every
                // message in this class follows this pattern.
                if(AppHelper.getToast()==null){
                    AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "请输入正确开户行并精确到支行", Toast.LENGTH_SHORT))
                }else{
                    val toast = AppHelper.getToast()
                    toast?.setText("请输入正确开户行并精确到支行")
                }
                val toast = AppHelper.getToast()
                toast?.show()
            }else{
                val card = findViewById<EditText>(R.id.bank_card_number)
                if(card.text.isEmpty()) {
                    if(AppHelper.getToast()==null){
                        AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT))
                    }else{
                        val toast = AppHelper.getToast()
                        toast?.setText("")
                    }
                    val toast = AppHelper.getToast()
                    toast?.show()
                }
                else {
                    val card = findViewById<EditText>(R.id.bank_card_number)
                    // A 15-character entry shows the card-number toast; 16 or more opens the
                    // confirmation dialog.
                    if (card.text.length < 16) {
                        if(AppHelper.getToast()==null){
                            AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "请输入正确的卡号", Toast.LENGTH_SHORT))
                        }else{
                            val toast = AppHelper.getToast()
                            toast?.setText("请输入正确的卡号")
                        }
                        val toast = AppHelper.getToast()
                        toast?.show()
                    } else {
                        // Nothing is sent until the user confirms; the negative button has no
                        // callback and only closes the dialog.
                        MaterialDialog.Builder(this)
                                .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                                .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                                .positiveText(R.string.confirm)
                                .negativeText(R.string.cancel)
                                .content("实名认证仅有3次机会，且认证成功后不可修改，请确认此卡的开户人与实名认证信息相符，如信息有误将会影响提现等功能，确定提交吗？")
                                .positiveText("")
                                .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                                    val hubLoading = getString(R.string.did_commit)
                                    // Any HUD still showing is dismissed before a new one replaces
                                    // it in AppHelper, so dismissLoading in the request listener
                                    // later closes this one.
                                    if (AppHelper.getProgressHud() != null) AppHelper.getProgressHud()!!.dismiss()
                                    AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(hubLoading).setCancelable(true).show())

                                    val bank = findViewById<EditText>(R.id.bank_name)
                                    val card = findViewById<EditText>(R.id.bank_card_number)
                                    // Sends the name, ID card and bank code taken from the intent
                                    // together with the current bank and card text; the result
                                    // arrives in bindCardRequest's listener.
                                    bindCardRequest.setPersonInfo(userName, idCard, bankCode).setBankInfo(bank.text.toString(), card.text.toString()).execute()
                                })
                                .show()
                    }
                }
            }
        }

        val nameExplain = findViewById<ImageView>(R.id.name_explain)
        // Opens a CustomDialog whose only button dismisses it.
        nameExplain.setOnClickListener {
            val dialog = CustomDialog.Builder(this)
            dialog.setPositiveButton("", DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
            dialog.create().show()
        }
        val etCard = findViewById<RelativeLayout>(R.id.rl_card)
        // Tapping the card area makes the entry layout visible; nothing in this class hides it
        // again.
        etCard.setOnClickListener {
            val llEtcard = findViewById<LinearLayout>(R.id.ll_etcard)
            llEtcard.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()

        // A provider is created on the scroll root on every resume; ll_card is hidden while the
        // keyboard is up and shown again when it closes, and getKeypadHeight() is passed in along
        // with the listener.
        val keyboardHeightProvider = KeyboardHeightProvider(findViewById<ScrollView>(R.id.bank_card_root))
        keyboardHeightProvider.addListener(object : KeyboardHeightProvider.KeyboardListener {
            override fun onKeyboardShown(height: Int) {
                val llCard = findViewById<LinearLayout>(R.id.ll_card)
                llCard.visibility = View.GONE
            }
            override fun onKeyboardHidden() {
                val llCard = findViewById<LinearLayout>(R.id.ll_card)
                llCard.visibility = View.VISIBLE
            }
        }, getKeypadHeight())

    }
    /**
     * Adds up system bar heights from the platform's android resources. The status bar height is
     * used when available, otherwise 25dp (75px at density 3). The navigation bar height is added
     * whenever config_showNavigationBar is found; its boolean value is not read. Example: 72px
     * status bar plus 144px navigation bar gives 216.
     */
    private fun getKeypadHeight(): Int {

        var result = -1
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        if (result <= 0) {
            result = dip(25)
        }
        if (resources.getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
            val navigationBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            result += resources.getDimensionPixelSize(navigationBarHeightId)
        }
        return result
    }

    override fun getTitleText(): String {
        return ""
    }

    /**
     * Runs after each edit of either field, classifies the card number, sets cardInvalid and then
     * recomputes the commit button state.
     */
    private val cardNumberWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            val card = findViewById<EditText>(R.id.bank_card_number)
            // Only entries longer than 6 characters after trimming the ends are classified: 6
            // digits show the prompt and the add icon, and a 7th digit triggers a BankCardUtil
            // lookup.
            if (card.text.trim().length > 6) {
                val card = findViewById<EditText>(R.id.bank_card_number)
                val key = BankCardUtil.bankKey(card.text.trim().toString())
                if (key != null) {
                    // The first matching branch treats the number as valid and shows the generic
                    // no_card icon with the formatted number; keys matching no branch go through
                    // updateBankIcon.
                    when (key) {
                        "" -> {
                            cardInvalid = false
                            val ivIcon = findViewById<ImageView>(R.id.iv_bank_icon)
                            ivIcon.setImageResource(R.drawable.no_card)
                            val tvCard = findViewById<TextView>(R.id.card)
                            val card = findViewById<EditText>(R.id.bank_card_number)
                            tvCard.text = BankCardUtil.formatCardNumber(card.text.trim().toString())
                            val tvStatus = findViewById<TextView>(R.id.card)
                            tvStatus.setTextColor(ContextCompat.getColor(this@BankCardActivity, R.color.tab_bg))
                            val ivAdd = findViewById<ImageView>(R.id.iv_add)
                            ivAdd.visibility = View.GONE
                        }
                        "" -> {
                            cardInvalid = true
                            if(AppHelper.getToast()==null){
                                AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT))
                            }else{
                                val toast = AppHelper.getToast()
                                toast?.setText("")
                            }
                            val toast = AppHelper.getToast()
                            toast?.show()
                            val ivIcon = findViewById<ImageView>(R.id.iv_bank_icon)
                            ivIcon.setImageResource(R.drawable.no_card)
                            val tvCard = findViewById<TextView>(R.id.card)
                            tvCard.text = "暂不支持信用卡"
                            val tvStatus = findViewById<TextView>(R.id.card)
                            tvStatus.setTextColor(ContextCompat.getColor(this@BankCardActivity, R.color.freeze))
                            val ivAdd = findViewById<ImageView>(R.id.iv_add)
                            ivAdd.visibility = View.GONE
                        }
                        else -> {
                            cardInvalid = false
                            this@BankCardActivity.updateBankIcon()
                        }
                    }
                } else {
                    // A null key also counts as a valid number and falls back to updateBankIcon.
                    cardInvalid = false
                    this@BankCardActivity.updateBankIcon()
                }
            } else {
                // Short input clears the icon, shows the prompt in the freeze color and shows the
                // add icon; cardInvalid keeps whatever value it had before.
                val ivIcon = findViewById<ImageView>(R.id.iv_bank_icon)
                ivIcon.setImageResource(0)
                val tvCard = findViewById<TextView>(R.id.card)
                tvCard.text = "请填写完整的银行卡卡号"
                val tvStatus = findViewById<TextView>(R.id.card)
                tvStatus.setTextColor(ContextCompat.getColor(this@BankCardActivity, R.color.freeze))
                val ivAdd = findViewById<ImageView>(R.id.iv_add)
                ivAdd.visibility = View.VISIBLE
            }
            // Both the enabled state and the background come from isFormComplete after every edit,
            // yellow when complete and gray otherwise.
            val btnCommit = findViewById<Button>(R.id.bank_card_commit)
            btnCommit.isEnabled = this@BankCardActivity.isFormComplete()
            val btnCommit1 = findViewById<Button>(R.id.bank_card_commit)
            btnCommit1.setBackgroundResource(if (this@BankCardActivity.isFormComplete()) R.drawable.shap_circle_yello else R.color.btn_gray)
        }
    }

    /**
     * Built once when the activity is constructed and reused for every submit; setPersonInfo and
     * setBankInfo are chained onto it before each execute.
     */
    private val bindCardRequest = RealNameCheckApi(this, object : RequestListener {
        override fun onSuccess(request: BaseApiRequest<*>) {
            val response = (request as RealNameCheckApi).responseModel
            // Anything other than an explicit success, including a null response, is routed to
            // onFailure.
            if (response?.success == true) {
                user?.bank = findViewById<EditText>(R.id.bank_name).text.toString()
                user?.bankCard = findViewById<EditText>(R.id.bank_card_number).text.toString()
                // Copies the submitted bank and card text into the user object and sets
                // verifyStatus to 2.
                user?.verifyStatus = 2
                dismissLoading()

                val commitSuccess = FBApplication.getInstance()!!.getString(R.string.commit_success)
                if(AppHelper.getToast()==null){
                    AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, commitSuccess, Toast.LENGTH_SHORT))
                }else{
                    val toast = AppHelper.getToast()
                    toast?.setText(commitSuccess)
                }
                val toast = AppHelper.getToast()
                toast?.show()
                startActivity<WithDrawActivity>()

                // finish runs 1000 ms after WithDrawActivity is started, so this activity stays on
                // the back stack briefly.
                Handler().postDelayed({
                    finish()
                }, 1000)
            } else {
                onFailure(request)
            }
        }

        override fun onFailure(request: BaseApiRequest<*>) {
            dismissLoading()
            val response = (request as RealNameCheckApi).responseModel
            // A missing response or missing message produces an empty toast text.
            val message = response?.message ?: ""
            if(AppHelper.getToast()==null){
                AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, message, Toast.LENGTH_SHORT))
            }else{
                val toast = AppHelper.getToast()
                toast?.setText(message)
            }
            val toast = AppHelper.getToast()
            toast?.show()
        }
    })

    override fun getLayoutResId(): Int {
        return R.layout.activity_bank_card
    }

    /**
     * Looks up the icon index for the current number's bank key; -1 means no icon is known, so
     * no_card is shown instead. Both branches show the formatted number in the tab_bg color and
     * hide the add icon.
     */
    private fun updateBankIcon() {
        val card = findViewById<EditText>(R.id.bank_card_number)
        bankIconIndex = BankCardUtil.bankIndex(BankCardUtil.bankKey(card.text.trim().toString()))
        if (bankIconIndex != -1) {
            val ivIcon = findViewById<ImageView>(R.id.iv_bank_icon)
            ivIcon.setImageResource(BankCardUtil.sBankIcons[bankIconIndex])
            val tvCard = findViewById<TextView>(R.id.card)
            val card = findViewById<EditText>(R.id.bank_card_number)
            tvCard.text = BankCardUtil.formatCardNumber(card.text.trim().toString())
            val tvStatus = findViewById<TextView>(R.id.card)
            tvStatus.setTextColor(ContextCompat.getColor(this@BankCardActivity, R.color.tab_bg))
            val ivAdd = findViewById<ImageView>(R.id.iv_add)
            ivAdd.visibility = View.GONE
        } else {
            val ivIcon = findViewById<ImageView>(R.id.iv_bank_icon)
            ivIcon.setImageResource(R.drawable.no_card)
            val tvCard = findViewById<TextView>(R.id.card)
            val card = findViewById<EditText>(R.id.bank_card_number)
            tvCard.text = BankCardUtil.formatCardNumber(card.text.trim().toString())
            val tvStatus = findViewById<TextView>(R.id.card)
            tvStatus.setTextColor(ContextCompat.getColor(this@BankCardActivity, R.color.tab_bg))
            val ivAdd = findViewById<ImageView>(R.id.iv_add)
            ivAdd.visibility = View.GONE
        }
    }

    /**
     * True only when both fields hold any text, untrimmed, and the card is not flagged invalid; a
     * single space in the bank name counts as filled.
     */
    private fun isFormComplete(): Boolean {
        val bank = findViewById<EditText>(R.id.bank_name)

        return bank.text.isNotEmpty()
                && findViewById<EditText>(R.id.bank_card_number).text.isNotEmpty()
                && !cardInvalid
    }
    /**
     * Last index computed by updateBankIcon; -1 until a number whose key maps to a known icon is
     * entered.
     */
    private var bankIconIndex = -1

    /**
     * Closes the HUD stored in AppHelper if there is one; the reference stays in AppHelper after
     * dismissal.
     */
    private fun dismissLoading() {
        if (AppHelper.getProgressHud() != null) {
            AppHelper.getProgressHud()!!.dismiss()
        }
    }
}
