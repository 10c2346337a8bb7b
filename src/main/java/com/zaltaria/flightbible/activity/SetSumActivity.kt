/*
 * Lets the user type a payment amount and returns it, trimmed, to the caller in the "sum" extra,
 * which ReceiptCodeActivity reads in onActivityResult. Blank input shows a toast and keeps the
 * screen open. Any other text is returned without a check of its number format.
 */
package com.zaltaria.flightbible.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.toast.AppHelper

class SetSumActivity : BackNavigationActivity() {


    override fun viewDidLoad(v: View) {
        // Without a logged-in user the screen closes before the button is wired.
        if (UserManager.getInstance().user == null) {
            finish()
            return
        }

        val btn_transfer_next = findViewById<View>(R.id.btn_transfer_next) as Button
        btn_transfer_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val et_wallet_address = findViewById<View>(R.id.et_wallet_address) as EditText
                val walletAddress = et_wallet_address.text.toString()
                // Whitespace-only input counts as empty: "  " is rejected while "abc" passes.
                if (walletAddress.trim().isEmpty()) {
                  if(AppHelper.toast == null){
                      AppHelper.toast = Toast.makeText(FBApplication.app()!!, "请输入正确金额", Toast.LENGTH_SHORT)
                  }else{
                      AppHelper.toast?.setText("请输入正确金额")
                  }
                    AppHelper.toast?.show()
                    return
                }
                val intent = Intent()
                val et_wallet_address2 = findViewById<View>(R.id.et_wallet_address) as EditText
                val wallet = et_wallet_address2.text.toString()
                intent.putExtra("sum", wallet.trim())
                // Result code 0 equals RESULT_CANCELED; the caller checks the request code and the
                // data, not the result code.
                setResult(0, intent)
                finish()
            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_set_sum
    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun getTitleText(): String {
        return "设置金额"
    }
}
