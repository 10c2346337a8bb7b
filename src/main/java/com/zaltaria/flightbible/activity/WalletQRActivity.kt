package com.zaltaria.flightbible.activity

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.CoinRechargeApi
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.QrCodeUtils
import org.jetbrains.anko.startActivity

/**
 * ETH兑换, second step: shows the Ethereum wallet address entered in InputWalletActivity (extra
 * "addr") with its QR code, and applies for exchanging an ETH amount from that wallet
 * (/api/bskycoin/recharge, type 3 = ETH, fromtoken = the address); BlueCoinRecordActivity lists
 * such applications.
 */
class WalletQRActivity : BackNavigationActivity() {

    companion object {
        /** The coin type of ETH in the exchange requests and records. */
        private const val TYPE_ETH = 3
    }

    private var address: String? = null

    private val rechargeRequest = CoinRechargeApi(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            val model = (requestManager as CoinRechargeApi).responseModel
            if (model != null) {
                // As in MySkyGoldActivity, only errCode 200 counts as success.
                if (model.errCode == 200) {
                    AppHelper.showToast(getString(R.string.wallet_qr_submitted), Toast.LENGTH_SHORT)
                    finish()
                } else {
                    AppHelper.showToast("${model.message}", Toast.LENGTH_SHORT)
                }
            } else {
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            AppHelper.showToast(getString(R.string.request_data_error), Toast.LENGTH_SHORT)
        }
    })

    override fun getLayoutId(): Int = R.layout.activity_wallet_qr

    override fun getTitleText(): String = getString(R.string.wallet_qr_title)

    override fun getHeaderView(): View? = null

    override fun viewDidLoad(customView: View) {
        address = intent.getStringExtra("addr")?.trim()
        if (address.isNullOrEmpty()) {
            finish()
            return
        }
        findViewById<TextView>(R.id.wallet_qr_address)!!.text = address
        val size = (200 * resources.displayMetrics.density + 0.5f).toInt()
        findViewById<ImageView>(R.id.wallet_qr_code)!!.setImageBitmap(
                QrCodeUtils.encodeQrCode(address, size, "H", "1", Color.BLACK, Color.WHITE))

        findViewById<TextView>(R.id.wallet_qr_copy)!!.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.text = address
            AppHelper.showToast("复制成功！", Toast.LENGTH_SHORT)
        }
        findViewById<Button>(R.id.wallet_qr_commit)!!.setOnClickListener { commit() }
    }

    private fun commit() {
        val user = UserManager.getInstance().getUser()
        if (user == null) {
            startActivity<LoginActivity>()
            return
        }
        val amount = findViewById<EditText>(R.id.wallet_qr_amount)!!.text.toString().trim()
        if ((amount.toDoubleOrNull() ?: 0.0) <= 0.0) {
            AppHelper.showToast(getString(R.string.wallet_qr_amount_hint), Toast.LENGTH_SHORT)
            return
        }
        AppHelper.progressHud?.dismiss()
        AppHelper.progressHud = ProgressHudBuilder.create(this).setMessage(getString(R.string.did_commit)).setCancelable(true).show()
        // There is no ETH rate in the app: the amount credited for the ETH is left to the
        // server's review of the application, so infee goes out empty.
        rechargeRequest.setFromToken(address)
                .setRechargeParams(user.userId, user.sessionId, amount, "", TYPE_ETH)
                .execute()
    }
}
