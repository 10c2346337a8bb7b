/*
 * Runs the login screen: it restores the last cached phone number, sends phone and password
 * through the LoginPresenter, requests SMS codes with a shared countdown, and reacts to server
 * replies. Input goes from the click listeners in viewDidLoad to the presenter or to the request
 * managers, and replies come back through their RequestListener objects or through onError.
 * onError parses the reply and, on code 200, fires loginManager and saves the token in the
 * "config" preferences. The loginManager listener fills the shared user field and either saves it
 * or opens CommitMobileActivity. Any User posted on the EventBus closes the screen.
 */
package com.zaltaria.flightbible.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import com.google.gson.Gson
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.account.AccountContract
import com.zaltaria.flightbible.account.LoginPresenter
import com.zaltaria.flightbible.bean.LoginBean
import com.zaltaria.flightbible.components.auth.ActivityResultListener
import com.zaltaria.flightbible.components.auth.AuthListener
import com.zaltaria.flightbible.components.auth.SSOInfo
import com.zaltaria.flightbible.components.auth.WXAuthHelper
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.manager.CountdownTimer
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.LoginRequestManager
import com.zaltaria.flightbible.network.api.ValidCodeRequestManager
import com.zaltaria.flightbible.network.api.WXUserInfoRequestManager
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.SimpleTextWatcher
import com.zaltaria.flightbible.view.TextFiled
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class LoginActivity : BackNavigationActivity(), AccountContract.ErrorListener {

    /**
     * Path passed as the first argument of presenter.login on every password login.
     */
    val loginPath: String = "/index/Login/login"

    /**
     * Returns null until viewDidLoad creates the presenter, so callers use a safe call.
     */
    fun getPresenter(): LoginPresenter? {

        return presenter
    }

    private var presenter: LoginPresenter? = null

    /**
     * Overwritten by each onError call with the parsed reply body.
     */
    private var loginBean: LoginBean? = null
    /**
     * 微信授权成功后的unionId
     */
    private var unionId: String? = null

    /**
     * Set only from a successful loginManager reply; getLoginUser is then read with !!, which
     * relies on setUser having just run.
     */
    private var user: User? = null

    fun setUnionId(unionId: String?) {
        this.unionId = unionId
    }

    fun setUser(user: User?) {
        this.user = user
    }

    fun getLoginUser(): User? {
        return this.user
    }

    /**
     * Takes Any, so it sees every event on the default bus while registered; only a User event
     * finishes the screen, and all others are ignored.
     */
    @Subscribe
    fun onMessageEvent(event: Any?) {
        if (event is User) {
            finish()
        }
    }

    override fun getNavigationTitle(): String = getString(R.string.login)

    /**
     * onActivityResult forwards to this helper; while it is null the call is skipped.
     */
    private var authHelper: ActivityResultListener? = null
    private var wxAuthHelper: WXAuthHelper? = null

    override fun viewDidLoad(view: View) {
        // The presenter is created and attached first, because the login button and onError both
        // depend on it.
        presenter = LoginPresenter()
        presenter!!.attachView(this)
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        //获取保存登录的手机号
        var login_phone_cache: CharSequence? = AppHelper.getPrefs()?.getString("login_phone", "")
        var builder = SpannableStringBuilder(login_phone_cache)

        //设置登录的手机号
        login_phone.text=builder

        // A phone is valid only with exactly 11 characters whose numeric value exceeds
        // 13000000000: "13800000000" passes, "12345678901" fails, and "1380000000a" makes toLong
        // throw, which is caught and leaves false.
        login_get_code.setOnClickListener {
            var isPhoneNumber = false
            try {
                val phoneNumber = login_phone.text.toString()
                isPhoneNumber = phoneNumber.length == 11 && phoneNumber.toLong() > 13000000000L
            } catch (e: Exception) {
            }
            if (isPhoneNumber) {
                showLoadingFor(getString(R.string.did_send))
                // The result arrives in validCodeManager's listener, which dismisses the loading
                // view.
                validCodeManager.setTel(login_phone.text.toString()).setUserType(1).execute()
            } else {
                AppHelper.showMsg(FBApplication.instance!!.getString(R.string.login_phone_error))
            }
        }
        login_btn.setOnClickListener {
            // Fewer than 8 characters shows a message and sends no request.
            if (login_password.length()==0 || login_password.length() < 8) {
                AppHelper.showMsg("请输入正确的密码")
            } else {
                //login_phone.text.toString()为手机号
                getPresenter()?.login(loginPath, login_phone.text.toString(), login_password.text.toString())
            }
        }
        // Both fields re-run updateLoginButton on each edit.
        login_phone.addTextChangedListener(textWatcher)
        login_code.addTextChangedListener(textWatcher)
        // Done on the code field clicks the button only if it is enabled; returning false leaves
        // the event unconsumed.
        login_code.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (login_btn.isEnabled) {
                    login_btn.performClick()
                }
            }
            false
        }
        // With a restored 11-character phone, focus skips straight to the code field.
        if (login_phone.text.length == 11)
            login_code.requestFocus()
        //微信
        login_wx.setOnClickListener {
            finish()
        }

        //用户协议
        login_agreement.setOnClickListener {
            startActivity<UserAgreementActivity>()
        }
        //隐私协议
        login_privacy.setOnClickListener {
            startActivity<UserPrivacyActivity>()
        }
        resign_btn.setOnClickListener {
            startActivity<ResignActivity>()
        }
        tv_password.setOnClickListener {
            startActivity<RePasswordActivity>()
        }
    }

    /**
     * 文本去改变了
     */
    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            updateLoginButton()
        }
    }

    /**
     * Uses the same phone check as the code button, plus a code of at least 4 characters: phone
     * "13912345678" with code "123" gives a disabled grey button, and with "1234" an enabled blue
     * one.
     */
    private fun updateLoginButton() {

        val editable = login_phone.text.toString()
        var isPhoneNumber = false
        try {
            if (editable.length == 11)
                isPhoneNumber = editable.toLong() > 13000000000L

        } catch (e: Exception) {
        }
        var hasCode = isPhoneNumber && login_code.text.length >= 4
        login_btn.isEnabled = hasCode
        var color = if (hasCode) R.color.btn_blue else R.color.btn_gray
        login_btn.setBackgroundColor(ContextCompat.getColor(this, color))
    }

    /**
     * 验证码请求
     */
    private val validCodeManager = ValidCodeRequestManager(this, object : RequestListener {

        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val model = (requestManager as ValidCodeRequestManager).responseModel
            dismissLoading()
            // A reply without data is routed to onFailure, so both cases share one error path.
            if (model?.data != null) {
                // Starts the shared timer at 60; countDownListener disables the code button until
                // it finishes.
                CountdownTimer.instance.start(60, countDownListener)
                AppHelper.showMsg(FBApplication.instance!!.getString(R.string.valid_send_success))
                login_code.text.clear()
                login_code.text.clear()
                Log.i("login_code", Unit.toString())
            } else
                onFailure(requestManager)
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            dismissLoading()
            AppHelper.showMsg(FBApplication.instance!!.getString(R.string.valid_send_error))
        }
    })
    /**
     * 短信登录请求
     */
    private val loginManager = LoginRequestManager(this, object : RequestListener {

        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            dismissLoading()
            //保存登录的手机号
            var login_phone_cache: Any = login_phone.text.toString()

            when (login_phone_cache) {
                is String -> AppHelper.getPrefsEditor()?.putString("login_phone", login_phone_cache)
                is Int -> AppHelper.getPrefsEditor()?.putInt("login_phone", login_phone_cache)
                is Long -> AppHelper.getPrefsEditor()?.putLong("login_phone", login_phone_cache)
                is Float -> AppHelper.getPrefsEditor()?.putFloat("login_phone", login_phone_cache)
                is Boolean -> AppHelper.getPrefsEditor()?.putBoolean("login_phone", login_phone_cache)
                else ->
                    null
            }
            AppHelper.getPrefsEditor()?.apply()


            val model = (requestManager as LoginRequestManager).responseModel
            // Null data counts as a failure and goes to onFailure.
            if (model?.data != null) {
                setUser(User().translate(model.data!!))
                // A user without a mobile is not saved; the screen closes and CommitMobileActivity
                // opens with cid, sessionid, unionid and loginId in a bundle.
                if (getLoginUser()!!.mobile == null) {
                    onBackPressed()
                    var bundle = Bundle()
                    bundle.putSerializable("cid", getLoginUser()!!.userId)
                    bundle.putSerializable("sessionid", getLoginUser()!!.sessionId)
                    bundle.putSerializable("unionid", getLoginUser()!!.unionid)
                    bundle.putSerializable("loginId", getLoginUser()!!.loginId)
                    startActivity(Intent(this@LoginActivity, CommitMobileActivity::class.java).putExtras(bundle))
                } else {
                    // Saves the user before the screen closes.
                    UserManager.instance.saveUser(getLoginUser()!!)
                    onBackPressed()
                }

            } else
                onFailure(requestManager)
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            dismissLoading()
            val model = (requestManager as LoginRequestManager).responseModel
            // When there is no response model, only the loading view is dismissed and no message
            // is shown.
            if (model != null) {
                if (model.errCode == 304) {
                    AppHelper.showMsg("验证码错误")
                } else {
                    AppHelper.showMsg(FBApplication.instance!!.getString(R.string.login_error))
                }
            }
        }
    })
    /**
     * 倒计时监听
     */
    private val countDownListener = object : CountdownTimer.TimeListener {
        // Keeps the button disabled and shows the remaining time in the resend text on each tick.
        override fun onTick(time: Int) {
            login_get_code.isEnabled = false
            login_get_code.text = String.format(getString(R.string.resend_valid_code), time)
        }

        // Re-enables the button, restores its label and stops the shared timer.
        override fun onFinished() {
            login_get_code.isEnabled = true
            login_get_code.text = getString(R.string.get_valid_code)
            CountdownTimer.instance.stop()
        }
    }


    /**
     * 微信登录回馈
     */
    private val wxLoginListener = object : AuthListener {
        override fun onWxNotInstalled() {
            onBackPressed()
        }

        override fun onLoginStart() {
            showLoadingFor(getString(R.string.did_login))
        }

        override fun onWxUserInfo(model: WXUserInfoRequestManager.WXUIRModel?, loginModel: LoginRequestManager.LoginResponseModel?) {
            // Stays "0" unless loginType is "1" and the code field holds text; for example,
            // loginType "1" with " 1234 " sends "1234".
            var validCode = "0"
            if ("1" == loginModel!!.data!!.loginType) {
                if (login_code.text.isNotEmpty()) {
                    validCode = login_code.text.toString().trim()
                }
            }
            setUnionId(model!!.unionId)
            loginManager.setPhoneNumber(loginModel.data!!.loginId).setDevId(FBApplication.instance!!.pushToken).setLoginType(loginModel.data!!.loginType).setValidCode(validCode).setUnionId(model.unionId).setPic(model.avatar).setNickname(model.nickName).execute()
        }

        // The SSO openId is sent in the phone-number slot, with valid code "0".
        override fun onLoginSuccess(ssoInfo: SSOInfo, logintype: String, s: String?) {
            loginManager
                    .setPic(ssoInfo.avatar)
                    .setNickname(ssoInfo.nickName)
                    .setPhoneNumber(ssoInfo.openId)
                    .setValidCode("0")
                    .setDevId(FBApplication.instance!!.pushToken)
                    .setLoginType(logintype)
                    .setUnionId(s)
                    .execute()
        }

        // Clears the loading view before showing the error.
        override fun onLoginError(error: String) {
            dismissLoading()
            AppHelper.showMsg(error)
        }

        override fun onLoginCancel() {
        }
    }

    /**
     * Unregisters from the bus so the finished activity no longer receives events.
     */
    override fun onDestroy() {
        super.onDestroy()
        wxAuthHelper?.unregister()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The helper sees the result before the superclass handles it.
        authHelper?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun getLayoutId() = R.layout.activity_login

    private fun dismissLoading() = AppHelper.getProgressHud()?.dismiss2()
    override fun getMenuView(): View? = null
    override fun onError(requestBody: String?) {
        // Gson returns null for a null body, so loginBean is then null and the else branch runs.
        loginBean = Gson().fromJson(requestBody, LoginBean::class.java)
        Log.i("bjean",loginBean?.message.toString())
        if(loginBean?.code==200){
            val log = loginBean?.message.toString()
            AppHelper.showMsg(log)

            // After a 200 reply, runs loginManager with the typed phone, the code field, the push
            // token and login type "1"; its listener handles the result.
            loginManager.setPhoneNumber(login_phone.text.toString()).setValidCode(login_code.text.toString()).setDevId(FBApplication.instance!!.pushToken).setPic(null).setNickname(null).setLoginType("1").execute()

            //获取token 并保存
            var logInfo = loginBean?.message.toString()
            AppHelper.showMsg(logInfo)
            var token: String? = loginBean?.data?.token
            var phone: String? = loginBean?.data?.mobile
            var id: Int? = loginBean?.data?.getID()
            Log.i("dev_vss",phone+phone+id)
            //保存信息：token
            val sharePrefs = getSharedPreferences("config", Context.MODE_PRIVATE)
            val editor = sharePrefs.edit()
            editor.putString("token", token)
            editor.putString("phone", phone)
            editor.putString("id", id.toString())


            // commit writes synchronously before onError returns.
            editor.commit()
            Log.i("deveditor",editor.toString())


        }else{
            var log_msg = loginBean?.message.toString()
            AppHelper.showMsg(log_msg)
        }

    }
}
