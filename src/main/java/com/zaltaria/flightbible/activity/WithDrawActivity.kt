/*
 * Shows the bank card and usable balance and submits whole-number withdrawals. The card saved on
 * the local User appears at once. A details request then replaces the card with the server's copy
 * and sets the balance the amount is checked against. After a successful withdrawal the same
 * details request runs again to refresh the balance. A dialog reports the result and closes the
 * screen when it is cancelled.
 */
package com.zaltaria.flightbible.activity

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.GetBankReqManager
import com.zaltaria.flightbible.network.api.WithdrawRequest
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.WithDrawDialog
import org.jetbrains.anko.startActivity

/**
 * 提现: shows the bank card bound through BankCardActivity and the usable balance
 * (/api/mine/details), and asks for a withdrawal of a whole amount to that card
 * (/api/mine/withdraw). The menu opens the withdrawal record.
 */
class WithDrawActivity : BackNavigationActivity() {

    /**
     * Set once in viewDidLoad; it is reused for every details request.
     */
    private var user: User? = null

    /** Usable balance from the server; nothing can be withdrawn until it has arrived. */
    private var usableFee = 0.0

    /**
     * Fills the card, the usableFee limit and the balance text. A usable_fee that won't parse
     * leaves the limit at 0.0, which blocks every withdrawal.
     */
    private val bankRequest = GetBankReqManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            val data = (requestManager as GetBankReqManager).responseModel?.data
            if (data != null) {
                showCard(data.bank, data.bank_card, data.real_name)
                usableFee = data.usable_fee?.toDoubleOrNull() ?: 0.0
                findViewById<TextView>(R.id.wd_usable)!!.text = getString(R.string.withdraw_usable, data.usable_fee ?: "0.00")
            } else {
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            val message = (requestManager as GetBankReqManager).responseModel?.message
            AppHelper.showToast(if (message.isNullOrEmpty()) getString(R.string.request_data_error) else message!!, Toast.LENGTH_SHORT)
        }
    })

    private val withdrawRequest = WithdrawRequest(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            val model = (requestManager as WithdrawRequest).responseModel
            // Only a true success flag counts; otherwise the server message or a generic error is
            // shown.
            if (model?.success == true) {
                findViewById<EditText>(R.id.wd_amount)!!.text.clear()
                // Cancelling the dialog closes the screen; its content is the server's message.
                WithDrawDialog().title(getString(R.string.withdraw_submitted))
                        .content(model.message ?: "")
                        .onCancel(object : WithDrawDialog.OnDialogListener {
                            override fun onCancel() {
                                finish()
                            }
                        })
                        .show(this@WithDrawActivity)
                // The balance has changed on the server.
                bankRequest.setUser(user).execute()
            } else {
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            val message = (requestManager as WithdrawRequest).responseModel?.message
            AppHelper.showToast(if (message.isNullOrEmpty()) getString(R.string.request_data_error) else message!!, Toast.LENGTH_SHORT)
        }
    })

    override fun getLayoutId(): Int = R.layout.activity_with_draw

    override fun getTitleText(): String = getString(R.string.withdrawal)

    override fun getHeaderView(): View? = null

    /**
     * Without a user the screen goes to login and closes before any view is set up.
     */
    override fun viewDidLoad(customView: View) {
        user = UserManager.getInstance().getUser()
        if (user == null) {
            startActivity<LoginActivity>()
            finish()
            return
        }
        // The card stored on the user shows at once; the server's copy replaces it.
        showCard(user!!.bank, user!!.bankCard, user!!.realName)
        // Shows zero until the details request answers.
        findViewById<TextView>(R.id.wd_usable)!!.text = getString(R.string.withdraw_usable, "0.00")

        findViewById<TextView>(R.id.wd_all)!!.setOnClickListener {
            // toLong cuts off the fraction: a usable fee of 123.75 fills in "123".
            findViewById<EditText>(R.id.wd_amount)!!.setText(usableFee.toLong().toString())
        }
        findViewById<Button>(R.id.wd_commit)!!.setOnClickListener { commit() }

        AppHelper.progressHud?.dismiss()
        AppHelper.progressHud = ProgressHudBuilder.create(this).setMessage(getString(R.string.loading)).setCancelable(true).show()
        bankRequest.setUser(user).execute()
    }

    private fun showCard(bank: String?, bankCard: String?, realName: String?) {
        findViewById<TextView>(R.id.wd_bank_name)!!.text = bank ?: ""
        // Only the last four digits of the card are shown.
        val card = bankCard?.trim() ?: ""
        // "6222021234567890" shows as "**** **** **** 7890". A card of four or fewer characters is
        // shown whole.
        findViewById<TextView>(R.id.wd_bank_card)!!.text = if (card.length > 4) "**** **** **** " + card.substring(card.length - 4) else card
        findViewById<TextView>(R.id.wd_real_name)!!.text = realName ?: ""
    }

    private fun commit() {
        val text = findViewById<EditText>(R.id.wd_amount)!!.text.toString().trim()
        // Only whole numbers pass: "12.5" or an empty field gives 0 and the empty-amount toast.
        val amount = text.toIntOrNull() ?: 0
        if (amount <= 0) {
            AppHelper.showToast(getString(R.string.withdraw_amount_empty), Toast.LENGTH_SHORT)
            return
        }
        // Compared against usableFee as a double: with 100.50 usable, 100 passes and 101 is
        // refused.
        if (amount > usableFee) {
            AppHelper.showToast(getString(R.string.cash_withdrawal_err1), Toast.LENGTH_SHORT)
            return
        }
        AppHelper.progressHud?.dismiss()
        AppHelper.progressHud = ProgressHudBuilder.create(this).setMessage(getString(R.string.did_commit)).setCancelable(true).show()
        // The amount goes out as an Int, for the logged-in user as read at this moment.
        withdrawRequest.setUser(UserManager.getInstance().getUser()).setTotalFee(amount).execute()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_text_menu, menu)
        // The first item of the shared text menu is renamed to the record title.
        menu?.getItem(0)?.title = getString(R.string.withdraw_record)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every selected item opens the withdrawal record.
        startActivity<WithDrawRecordActivity>()
        return super.onOptionsItemSelected(item)
    }
}
