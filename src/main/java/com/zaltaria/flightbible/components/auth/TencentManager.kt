/*
 * Lazily creates one process-wide wrapper around the QQ SDK's Tencent instance and can report
 * whether the QQ client is installed. The instance is built once in init, and later calls reuse
 * it.
 */
package com.zaltaria.flightbible.components.auth

import android.content.Context
import com.tencent.open.utils.SystemUtils
import com.tencent.tauth.Tencent

class TencentManager private constructor (context: Context) {

    var tencent: Tencent? = null

    companion object {
        private  var tencentManager: TencentManager?=null
        private var APP_ID = "YOUR_QQ_APP_ID"
        /**
         * Double-checked locking means only the context from the first call builds the instance;
         * contexts passed later are ignored.
         */
        fun getInstance(context : Context) : TencentManager {
            if (tencentManager == null) {
                synchronized(TencentManager::class.java){
                    if (tencentManager == null) {
                        tencentManager = TencentManager(context)
                    }
                }
            }
            return tencentManager!!
        }
    }

    init {
        // Passing the application context keeps the singleton from holding on to an Activity.
        tencent = Tencent.createInstance(APP_ID, context.applicationContext)
    }

    /**
    是否安装腾讯qq客户端
     */
    fun isInstallApplication(context: Context): Boolean {
        // Returns the SDK's installation check directly.
        if (SystemUtils.checkMobileQQ(context)) return true else return false
    }

}
