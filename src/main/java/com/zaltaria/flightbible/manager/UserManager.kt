/*
 * Keeps the logged-in user in a single shared instance, held in a nested object, and stores that
 * user with Sugar ORM. Assigning a non-null user through the currentUser setter starts a
 * UserInfoRequestManager request, so init, login and setUser all reload the user's data from the
 * server. login saves the user and, if that fails, shows a toast and logs out 300 ms later. logout
 * deletes the stored record, clears the session, posts "action.logout" on the default EventBus and
 * signs out of the Hyphenate chat client. The many accessors and JvmName aliases all read
 * currentUser or isLogged(), giving Kotlin and Java callers distinct names.
 */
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

    /**
     * The private constructor means this is the only instance.
     */
    private object Inner{ val instance = UserManager() }
    companion object {
        @get:JvmName("instanceValue")
        val instance = Inner.instance

        /** Static field for Java callers that write `UserManager.companion.getInstance()`. */
        @JvmField
        val companion = this

        fun getInstance(): UserManager = Inner.instance
    }

    @get:JvmName("currentUserValue")
    var currentUser: User? = null
        set(value) {
            field = value
            // Any non-null assignment, even the same user again, starts a request with a null
            // listener. Assigning null sends nothing.
            if(value != null) UserInfoRequestManager(FBApplication.instance!!, null).execute()
        }

    /** The logged-in user, null when nobody is logged in (same as currentUser). */
    fun getUser(): User? = currentUser

    @get:JvmName("userValue")
    val user: User?
        get() = currentUser

    fun user(): User? = currentUser

    val userInfo: User?
        get() = currentUser

    fun getCurrentUser(): User? = currentUser

    /** Assigns the session user, which (like currentUser) reloads its data from the server. */
    fun setUser(user: User?) {
        currentUser = user
    }

    /** Set when the profile was changed, so screens showing it reload once. */
    var isUpdate: Boolean = false

    /**
     * Another name for isUpdate. The JvmName accessors stop its Java setter from clashing with
     * setUpdate, which isUpdate already generates.
     */
    var update: Boolean
        @JvmName("getUpdateFlag") get() = isUpdate
        @JvmName("setUpdateFlag") set(value) {
            isUpdate = value
        }

    fun loadLastUser() = init()

    fun saveUser(user: User?) = login(user)

    fun init(){
        // Loads the last stored User row, which also triggers the reload through the setter. If
        // this throws, currentUser keeps its old value and the error is only logged.
        try{ currentUser = SugarRecord.last(User::class.java) } catch (e: Exception){
            LogUtil.e("UserManager init failed...")
        }
    }

    fun login(user: User?){
        try {
            currentUser = user
            // A null user makes the !! throw, which is handled the same way as a failed save.
            currentUser!!.save()
        } catch (e: Exception){
            // Uses one shared toast, created on the first failure and given new text after that.
            if(toast == null) toast = Toast.makeText(FBApplication.instance, "操作失败，请重试。如重试后依旧失败，请卸载软件后重新安装最新版本", Toast.LENGTH_LONG)
            else toast?.setText("操作失败，请重试。如重试后依旧失败，请卸载软件后重新安装最新版本")
            toast?.show()
            // Handler() binds to the calling thread's Looper, so login must run on a thread that
            // has one.
            Handler().postDelayed({ logout() }, 300)
        }
    }

    fun logout(){
        currentUser?.delete()
        currentUser = null
        EventBus.getDefault().post("action.logout")
        // Only signs out of chat when the SDK was initialized and reports an earlier login.
        if (FBApplication.instance!!.emInitialized&&EMClient.getInstance().isLoggedInBefore){
            EMClient.getInstance().logout(true, object : EMCallBack {
                override fun onSuccess() {
                    LogUtil.i("EM logout success")
                }
                override fun onError(code: Int, error: String?) {
                    LogUtil.e("EM logout failed...."+error)
                    // Sends the failure to analytics, recording a null error as an empty string.
                    MobclickAgent.onEvent(FBApplication.instance,"error_em_logout", mapOf<String,String>(Pair("why", error?: "")))
                }
                override fun onProgress(progress: Int, status: String?) {
                }
            })
        }
    }

    fun isLogged(): Boolean = currentUser != null

    fun isLoggedIn(): Boolean = isLogged()

    @get:JvmName("isLoggedInValue")
    val isLoggedIn: Boolean
        get() = isLogged()

    @get:JvmName("isLoggedValue")
    val isLogged: Boolean
        get() = isLogged()

    val isLogin: Boolean
        get() = isLogged()
    /**
     * Returns false when nobody is logged in. Otherwise it compares userId values.
     */
    fun isSelf(user: User): Boolean = if(isLogged()) user.userId!! == currentUser!!.userId else false

}
