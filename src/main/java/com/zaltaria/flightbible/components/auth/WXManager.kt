/*
 * Lazily builds one shared WeChat API client registered under WX_ID. The payment code reuses WX_ID
 * from this companion when registering its own client.
 */
package com.zaltaria.flightbible.components.auth

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXManager private constructor(context: Context) {

    companion object {
        val WX_ID = "YOUR_WX_APP_ID"
        val WX_SECRET = "YOUR_WX_APP_SECRET"
        private var wxManager: WXManager? = null

        /**
         * Same double-checked pattern as the QQ wrapper: only the first caller's context is used.
         */
        fun getInstance(context: Context): WXManager {
            if (wxManager == null) {
                synchronized(WXManager::class.java) {
                    if (wxManager == null) {
                        wxManager = WXManager(context)
                    }
                }
            }
            return wxManager!!
        }
    }


    var iwxApi: IWXAPI? = null

    init {
        // The true flag asks the SDK to check the app signature, and registerApp must follow
        // creation before requests are sent.
        iwxApi = WXAPIFactory.createWXAPI(context, WX_ID, true)
        iwxApi?.registerApp(WX_ID)
    }




}
