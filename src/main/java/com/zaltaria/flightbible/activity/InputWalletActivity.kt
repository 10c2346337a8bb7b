/*
 * Asks the user for an Ethereum wallet address, then opens WalletQRActivity with it from the
 * single text menu action, relabelled as the next step. The entry is trimmed, and blank input only
 * shows the shared toast while the screen stays open.
 */
package com.zaltaria.flightbible.activity

import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.toast.AppHelper
import kotlinx.android.synthetic.main.activity_input_wallet.*
import org.jetbrains.anko.startActivity

class InputWalletActivity : BackNavigationActivity() {
    override fun getCustomView(): View? = null

    override fun getLayoutId(): Int = R.layout.activity_input_wallet

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_text_menu, menu)
        menu?.getItem(0)?.title = "下一步"
        return true
    }

    override fun getPageTitle(): String = "以太坊钱包地址"

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val addressIn = et_add.text.toString()
        // Whitespace-only input counts as empty, and only the trimmed value is passed on under
        // addr.
        if (!TextUtils.isEmpty(addressIn.trim())) {

            val address = et_add.text.toString()
            startActivity<WalletQRActivity>("addr" to address.trim())
            // Finishing removes this screen, so going back from the QR page skips it.
            finish()
        } else {
            // Reuses the single Toast held by AppHelper and changes its text if it already exists.
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.app!!, "请输入您的以太坊钱包地址！", Toast.LENGTH_LONG)
            }else{
                AppHelper.toast?.setText("请输入您的以太坊钱包地址！")
            }
            AppHelper.toast?.show()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun viewDidLoad(v: View) {
    }
}
