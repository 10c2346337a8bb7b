/*
 * A transfer screen where the user enters a wallet address and amount by hand or fills them from a
 * scanned QR code. Tapping next checks that both fields are filled and opens an amount
 * confirmation popup. Its onConfirm opens a password dialog, and onPasswordEntered sends the
 * wallet transfer request. viewDidLoad reads passwordTip from the launching intent before any
 * confirmation can happen. transferRate is kept up to date by the amount watcher and is passed to
 * the request.
 */
package com.zaltaria.flightbible.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.gson.Gson
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.WalletTransferRequest
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.model.QRCodeModle
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.AmountRecognizedPopup
import com.zaltaria.flightbible.view.PasswordDialog
import kotlinx.android.synthetic.main.activity_ltb_transfer.*
import org.jetbrains.anko.startActivityForResult

class LTBTransferActivity : BackNavigationActivity(),
    AmountRecognizedPopup.ConfirmListener,
    PasswordDialog.PasswordCallback{

    /**
     * Set only from a scanned payload that starts with "{"; it is null when Gson cannot parse that
     * payload.
     */
    private var qrCodeModel: QRCodeModle? = null
    /**
     * Holds the entered amount multiplied by the intent's TransferRate, so with an amount of 4 and
     * a rate of 0.25 it is 1.0.
     */
    private var transferRate: Double = 0.0
    private var passwordTip:String = ""

    /**
     * The amount popup calls this once the user confirms, and it shows the password dialog
     * anchored on ll_main.
     */
    override fun onConfirm() {
        val passwordDialog = PasswordDialog(this, this)
        passwordDialog.setPasswordTip(passwordTip).show(ll_main)
    }

    /**
     * The address, remarks and amount are read again at submit time, so edits made after the popup
     * still count. An amount that does not parse is sent as 0.0.
     */
    override fun onPasswordEntered(password: String){
        val walletAddress = et_wallet_address.text.toString().trim()
        val remark = et_remarks.text.toString()
        transferRequest.configure(walletAddress, password, remark, et_amount.text.toString().toDoubleOrNull() ?: 0.0,transferRate).execute()
    }

    override fun viewDidLoad(v: View) {
        // With no logged-in user the screen closes before any listener is attached.
        UserManager.getInstance().getUser()?.run {

        } ?: run {
            finish()
            return
        }
        passwordTip = intent.getStringExtra("PasswordTip").toString()
        val rate = intent.getStringExtra("TransferRate")!!.toDouble()
        miner_sum.text
        // Both fields must be non-blank before the popup opens, and the popup shows the trimmed
        // amount text.
        btn_transfer_next.setOnClickListener {
            if (et_wallet_address.text.toString().trim().isEmpty()) {
                AppHelper.toast("请输入收款人钱包地址")
                return@setOnClickListener
            }
            if (et_amount.text.toString().trim().isEmpty()) {
                AppHelper.toast("")
                return@setOnClickListener
            }
            AmountRecognizedPopup(this,this).setSum(et_amount.text.toString().trim()).show( ll_main)
        }
        et_amount.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(et_amount.text.toString())){
                    // Unparseable text counts as 0.0, so "10" with a rate of 0.5 shows "5.0" and
                    // "abc" shows "0.0".
                    miner_sum.text = ((et_amount.text.toString().toDoubleOrNull() ?: 0.0) * rate).toString() + ""
                    transferRate = (et_amount.text.toString().toDoubleOrNull() ?: 0.0) * rate
                }else{
                    miner_sum.text = ""
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }
    // 在菜单上加一个扫一扫按钮
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_icon_menu, menu)
        menu?.getItem(0)?.setIcon(R.drawable.scan_icon)
        return true
    }

    /**
     * Every menu item launches the scanner with request code 0.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        startActivityForResult<ScanActivity>(0)
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, and only 200 fills the fields.
        when (resultCode) {
            200 -> if (data != null) {
                val result = data.getStringExtra("coin")
                if (result!!.startsWith("{")) {
                    // If parsing fails, qrCodeModel is null and the amount field is set to an
                    // empty string.
                    qrCodeModel = runCatching { Gson().fromJson(result, QRCodeModle::class.java) }.getOrNull()
                    et_wallet_address.setText(qrCodeModel?.getWalletAddress())
                    et_amount.setText(qrCodeModel?.getSum() ?: "")
                } else {
                    AppHelper.toast("")
                }
            }
        }
    }
    /**
     * The request is built once with the activity and reused, and configure sets the values for
     * each submission.
     */
    private val  transferRequest = WalletTransferRequest(this,object : RequestListener{
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            // A response that is missing, or whose success is not true, is handled as a failure.
            if ((requestManager as WalletTransferRequest).responseModel?.success == true){
                AppHelper.progressHud?.dismiss2()
                AppHelper.toast("")
                finish()
            }else{
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            // Shows the server's message, or an empty toast when there is no message.
            val message = (requestManager as WalletTransferRequest).responseModel?.message?:""
            AppHelper.toast(message)
        }

    })
    override fun getLayoutId() = R.layout.activity_ltb_transfer

    override fun getSubtitle() = ""

    override fun getFooterView(): View? {
        return null
    }

}
