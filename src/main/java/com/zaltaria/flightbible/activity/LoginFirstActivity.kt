/*
 * Runs the first login screen. A tap on the WeChat icon starts WXAuthHelper with authListener, and
 * its success callback copies the SSO profile into loginRequestManager and executes it. The
 * request's RequestListener then either logs the user in through UserManager or, when the returned
 * user has no mobile number, sends user id, session id, unionid and loginId on to
 * CommitMobileActivity. Messages go through one reused toast, and the progress HUD held in loading
 * is shown when login starts and dismissed on each request or auth result. The activity registers
 * with EventBus in viewDidLoad, unregisters in onDestroy and finishes itself when a User event is
 * posted.
 */
package com.zaltaria.flightbible.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.category.loading
import com.zaltaria.flightbible.category.toast
import com.zaltaria.flightbible.components.auth.AuthListener
import com.zaltaria.flightbible.components.auth.LifecycleListener
import com.zaltaria.flightbible.components.auth.SSOInfo
import com.zaltaria.flightbible.components.auth.WXAuthHelper
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.LoginRequestManager
import com.zaltaria.flightbible.network.api.WXUserInfoRequestManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class LoginFirstActivity : BackNavigationActivity() {
    private var wxAuthHelper: WXAuthHelper? = null
    private var lifecycleListener: LifecycleListener? = null
    /**
     * Built when the activity is constructed, with the activity as context. onSuccess hands over
     * to this listener's own onFailure when there is no data and the error code isn't 603.
     */
    private val loginRequestManager = LoginRequestManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            dismissHUD()
            val responseModel = (requestManager as LoginRequestManager).responseModel
            if (responseModel?.data != null) {
                val user = User().translate(responseModel?.data!!)
                // A null or empty mobile means a phone number must still be bound, so the ids
                // travel in a Bundle instead of the user being logged in.
                if (user.mobile == null || user.mobile!!.isEmpty()) {
                    onBackPressed()
                    val bundle = Bundle()
                    //绑定用户手机号
                    bundle.putSerializable("cid", user.userId)
                    bundle.putSerializable("sessionid", user.sessionId)
                    bundle.putSerializable("unionid", user.unionid)
                    bundle.putSerializable("loginId", user.loginId)
                    val intent = Intent(this@LoginFirstActivity, CommitMobileActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                } else {
                    UserManager.getInstance().login(user)
                    onBackPressed()
                }
            } else {
                // Code 603 shows the server's message and leaves the screen. Any other response
                // without data is handled as a failure.
                if (responseModel?.errCode == 603) {
                    val msg = responseModel?.message.toString()
                    // If a toast already exists, only its text is replaced, so a later message
                    // updates the same Toast instead of creating another.
                    if (toast == null)
                        toast = Toast.makeText(FBApplication.INSTANCE!!, msg, Toast.LENGTH_SHORT)
                    else
                        toast?.setText(msg)
                    toast?.show()
                    onBackPressed()
                } else {
                    onFailure(requestManager)
                }
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            dismissHUD()
            val responseModel = (requestManager as LoginRequestManager).responseModel
            // A null response model shows nothing. Code 304 shows a fixed verification-code
            // message, and every other code shows the login_error string.
            if (responseModel != null) {
                if (responseModel.errCode == 304) {
                    if (toast == null)
                        toast = Toast.makeText(FBApplication.INSTANCE!!, "验证码错误", Toast.LENGTH_SHORT)
                    else
                        toast?.setText("验证码错误")
                    toast?.show()
                } else {
                    val error = FBApplication.INSTANCE!!.getString(R.string.login_error)
                    if (toast == null)
                        toast = Toast.makeText(FBApplication.INSTANCE!!, error, Toast.LENGTH_SHORT)
                    else
                        toast?.setText(error)
                    toast?.show()
                }
            }
        }
    })

    override fun title() = ""

    override fun contentView() = R.layout.activity_first_login

    override fun coustomView(): View? {
        return null
    }

    override fun viewDidLoad(v: View) {
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        findViewById<ImageView>(R.id.login_wx).setOnClickListener {
            authWX(null)
        }

        findViewById<TextView>(R.id.tv_goto_phone_login).setOnClickListener {
            startActivity<LoginActivity>()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the helper created by the latest authWX call, if one was made.
        wxAuthHelper?.unregister()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private val authListener = object : AuthListener {
        override fun onLoginCancel() {
        }

        override fun onLoginStart() {
            // Dismisses any earlier HUD before creating a new one, so loading refers to only one.
            loading?.dismiss()
            loading = ProgressHudBuilder.create(this@LoginFirstActivity).setMessage(getString(R.string.did_login)).setCancelable(true).show()
        }

        override fun onLoginSuccess(ssoInfo: SSOInfo, logintype: String, unionId: String?) {
            // Sends the SSO openId in the phone number field, with validCode "0", the device
            // token, the login type and the unionId. The outcome arrives in the RequestListener
            // above.
            loginRequestManager
                    .setPic(ssoInfo.avatar)
                    .setNickname(ssoInfo.nickName)
                    .setPhoneNumber(ssoInfo.openId)
                    .setValidCode("0")
                    .setDevId(FBApplication.INSTANCE!!.deviceToken)
                    .setLoginType(logintype)
                    .setUnionId(unionId)
                    .execute()
        }

        override fun onWxUserInfo(unionId: WXUserInfoRequestManager.WXUIRModel?, loginResponse: LoginRequestManager.LoginResponseModel?) {
        }

        // Without WeChat installed, the screen just closes.
        override fun onWxNotInstalled() {
            onBackPressed()
        }

        override fun onLoginError(error: String) {
            dismissHUD()
            if (toast == null)
                toast = Toast.makeText(FBApplication.INSTANCE!!, error, Toast.LENGTH_SHORT)
            else
                toast?.setText(error)
            toast?.show()
        }
    }

    /**
     * Each tap creates a new helper and replaces the reference that onDestroy unregisters.
     */
    private fun authWX(response: LoginRequestManager.LoginResponseModel?) {
        wxAuthHelper = WXAuthHelper(this)
        wxAuthHelper?.login(authListener, response)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        lifecycleListener?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Receives any posted object, but only a User finishes the screen.
     */
    @Subscribe
    fun onMessageEvent(event: Any?) {
        if (event is User) {
            finish()
        }
    }

    private fun dismissHUD() {
        loading?.dismiss()
    }
}
