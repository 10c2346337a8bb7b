/*
 * Collects a new transaction password twice, checks the two entries and an agreement checkbox, and
 * submits them through a WalletCreateApi request. viewDidLoad closes the screen when there is no
 * session id, then wires the next button and the terms link. Each tap runs the checks in order and
 * stops at the first one that fails, showing a message through the single toast held by AppHelper.
 * The request's success path confirms and finishes the screen, while a response without success
 * falls into the failure path, which shows the server message.
 */
package com.zaltaria.flightbible.activity

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.WalletCreateApi
import com.zaltaria.flightbible.toast.AppHelper
import org.jetbrains.anko.startActivity

class CreationPasswordActivity : BackNavigationActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_creation_password
    }

    override fun getSubtitle(): String {
        return ""
    }

    override fun getBottomBar(): View? {
        return null
    }

    override fun viewDidLoad(v: View) {
        // A missing user or session id ends the screen at once; the return is needed because
        // finish() does not stop this method, so the listeners below would otherwise still be
        // wired.
        if (UserManager.instance.getUser()?.sessionId == null) {
           finish()
            return
        }

        findViewById<Button>(R.id.btn_transfer_next).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // et_wallet_address holds the new password, et_amount its confirmation
                    if (findViewById<EditText>(R.id.et_wallet_address).text.toString().length==0){
                        // The toast is shared through AppHelper: the first message creates it and
                        // later ones reuse it with setText, so a quick second tap replaces the
                        // text of the one toast instead of queueing another. The same pattern
                        // repeats for every message below.
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(
                                Toast.makeText(
                                    FBApplication.getInstance(),
                                    "",
                                    Toast.LENGTH_SHORT
                                )
                            )
                        } else {
                            AppHelper.getToast()?.setText("")
                        }
                        AppHelper.getToast()?.show()
                        return
                    }
                    else if (findViewById<EditText>(R.id.et_amount).text.toString().length==0){
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(
                                Toast.makeText(
                                    FBApplication.getInstance(),
                                    "",
                                    Toast.LENGTH_SHORT
                                )
                            )
                        } else {
                            AppHelper.getToast()?.setText("")
                        }
                        AppHelper.getToast()?.show()
                        return
                    }
                    else if (!findViewById<EditText>(R.id.et_amount).text.toString().equals(findViewById<EditText>(R.id.et_wallet_address).text.toString())){
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(
                                Toast.makeText(
                                    FBApplication.getInstance(),
                                    "两次输入密码不一致，请重新输入",
                                    Toast.LENGTH_SHORT
                                )
                            )
                        } else {
                            AppHelper.getToast()?.setText("两次输入密码不一致，请重新输入")
                        }
                        AppHelper.getToast()?.show()
                        return
                    }
                    else if (!findViewById<CheckBox>(R.id.cb_agree).isChecked){
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(
                                Toast.makeText(
                                    FBApplication.getInstance(),
                                    "",
                                    Toast.LENGTH_SHORT
                                )
                            )
                        } else {
                            AppHelper.getToast()?.setText("")
                        }
                        AppHelper.getToast()?.show()
                        return
                    }
                    // Once every check has passed, this sends the first entry trimmed, the
                    // confirmation and the remarks text through the shared request. Each tap that
                    // gets this far calls execute() again on the same object.
                    transferRequest.setWalletParams(
                        findViewById<EditText>(R.id.et_wallet_address).text.toString().trim(),
                        findViewById<EditText>(R.id.et_amount).text.toString(),
                        findViewById<EditText>(R.id.et_remarks).text.toString()
                    ).execute()
                }
            })
        findViewById<TextView>(R.id.tiaokuan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the terms page in WebViewActivity, passing its address under the param_url
                // key.
                startActivity<WebViewActivity>(Pair("param_url", "http://m.app.example" + "/bskyrule"))
            }
        })
    }

    /**
     * Built once, when the activity is constructed, from the activity and this listener. Both
     * callbacks reach the shared toast and progress HUD through AppHelper.
     */
    private val transferRequest: WalletCreateApi =
        WalletCreateApi(this, object : RequestListener {
            override fun onSuccess(api: BaseApiRequest<*>) {
                val response = (api as WalletCreateApi).getResponseModel()
                // A response that is null or whose success is not true is handled as a failure;
                // the == true comparison covers the null case.
                if (response?.success == true) {
                    AppHelper.getProgressHud()?.dismiss2()
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(
                            Toast.makeText(
                                FBApplication.getInstance(),
                                "成功创建交易密码",
                                Toast.LENGTH_SHORT
                            )
                        )
                    } else {
                        AppHelper.getToast()?.setText("成功创建交易密码")
                    }
                    AppHelper.getToast()?.show()
                    // Closes the screen only after a confirmed success, so after any failure the
                    // user stays on the form and can try again.
                    finish()
                } else {
                    onFailure(api)
                }
            }

            override fun onFailure(api: BaseApiRequest<*>) {
                // Dismisses the progress HUD first, whether this is reached from the network layer
                // or from onSuccess.
                AppHelper.getProgressHud()?.dismiss2()
                // Uses the server's message; the elvis branch covers a null response or a null
                // message, so the toast always gets a non-null text.
                val message = (api as WalletCreateApi).getResponseModel()?.message
                    ?: kotlin.run { "" }
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(
                        Toast.makeText(
                            FBApplication.getInstance(),
                            message,
                            Toast.LENGTH_SHORT
                        )
                    )
                } else {
                    AppHelper.getToast()?.setText(message)
                }
                AppHelper.getToast()?.show()
            }
        })


}
