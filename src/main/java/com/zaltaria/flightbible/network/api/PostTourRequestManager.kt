/*
 * Posts a tour entry, a description plus an image list string, and expects a PublishModle back.
 * Callers chain setUser, setDes and setImageList before loading. url() and parameter() read these
 * fields only when the request is built. No response listener is registered, so the base class's
 * default handling applies to the result.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.RequestGenerator
import com.zaltaria.flightbible.network.model.PublishModle

class PostTourRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<PublishModle>(context, onResponseListener) {

    // <editor-fold desc="request">
    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            // Without a user, the plain "/api/user/posttour" path is used and no credentials go
            // into the URL.
            var path = "/api/user/posttour"

            user?.run {
                // When a user is set, loginId, sessionId, customerId and userId must all be
                // non-null, or `!!` throws NullPointerException here. The path then switches to
                // "/api/tourtrack/posttour" with these four values passed to buildParameter.
                val map = mapOf("loginid" to this.loginId!!,
                        "sessionid" to this.sessionId!!,
                        "cid" to this.customerId!!,
                        "uid" to this.userId!!)
                path = RequestGenerator.buildParameter("/api/tourtrack/posttour", map)
            }

            return path
        }

        override fun parameter(): Map<String, Any> {
            val map = HashMap<String, Any>()
            // des is left out when it is null. imglist is left out when it is null or an empty
            // string.
            des?.run {
                map["des"] = this
            }
            imageList?.run {
                if (isNotEmpty()) {
                    map["imglist"] = this
                }
            }
            return map
        }

        override fun requestType(): Int {
            return 1
        }

    }
    // </editor-fold>

    // <editor-fold desc="变量">
    private var user: User? = null
    private var des: String? = null
    /**
     * This holds the images as one String, not as a collection. Its setter accepts only non-null
     * values.
     */
    private var imageList: String? = null
    // </editor-fold>

    // <editor-fold desc="init">
    init {
        setRequestInfo(requestInfoListener)
    }
    // </editor-fold>

    // <editor-fold desc="实现方法">
    fun setUser(user: User?): PostTourRequestManager {
        this.user = user
        return this
    }

    fun setDes(des: String?): PostTourRequestManager {
        this.des = des
        return this
    }

    fun setImageList(imageList: String): PostTourRequestManager {
        this.imageList = imageList
        return this
    }
    // </editor-fold>
}
