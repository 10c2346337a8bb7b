package com.zaltaria.flightbible.manager

import android.os.Handler
import android.widget.Toast
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.orm.SugarRecord
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.category.toast
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.network.api.UserInfoRequestManager
import com.zaltaria.flightbible.utils.LogUtil
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

class UserManager private constructor(){

    private object Inner{ val instance = UserManager() }
    companion object { val instance = Inner.instance }

    /**
     * Assigning a non-null user always starts a UserInfoRequestManager load; assigning null starts
     * nothing.
     */
    var currentUser: User? = null
        set(value) {
            field = value
            if(value != null) UserInfoRequestManager(FBApplication.instance!!).loadData()
        }

    fun init(){
        // Restores the most recently stored User row. A failure is only logged, and currentUser
        // keeps its value.
        try{ currentUser = SugarRecord.last(User::class.java) } catch (e: Exception){
            LogUtil.e("UserManager init failed...")
        }
    }

    fun login(user: User?){
        try {
            currentUser = user
            currentUser!!.save()
        } catch (e: Exception){
            if(toast == null) toast = Toast.makeText(FBApplication.instance, "操作失败，请重试。如重试后依旧失败，请卸载软件后重新安装最新版本", Toast.LENGTH_LONG)
            else toast?.setText("操作失败，请重试。如重试后依旧失败，请卸载软件后重新安装最新版本")
            toast?.show()
            // Handler() binds to the calling thread's Looper, so login must run on a Looper
            // thread. logout then deletes the row that failed to save.
            Handler().postDelayed({ logout() }, 300)
        }
    }

    fun logout(){
        currentUser?.delete()
        currentUser = null
        // Observers get "action.logout" before the chat logout starts. The chat logout runs only
        // if its client is initialized and has a prior session.
        EventBus.getDefault().post("action.logout")
        if (FBApplication.instance!!.emInitialized&&EMClient.getInstance().isLoggedInBefore){
            EMClient.getInstance().logout(true, object : EMCallBack {
                override fun onSuccess() {
                    LogUtil.i("EM logout success")
                }
                override fun onError(code: Int, error: String?) {
                    LogUtil.e("EM logout failed...."+error)
                    MobclickAgent.onEvent(FBApplication.instance,"error_em_logout", mapOf<String,String>(Pair("why", error?: "")))
                }
                override fun onProgress(progress: Int, status: String?) {
                }
            })
        }
    }

    fun isLogged(): Boolean = currentUser != null
    /**
     * Returns false when nobody is logged in, and throws if user.userId is null.
     */
    fun isSelf(user: User): Boolean = if(isLogged()) user.userId!! == currentUser!!.userId else false

}
