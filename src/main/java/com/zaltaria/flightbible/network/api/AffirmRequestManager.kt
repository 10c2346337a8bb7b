/*
 * Builds the store order handling request sent to orderdeal, which carries an action type and an
 * order id plus optional refund details. setRefund, setMessage, setImglist and setRefundDesc all
 * write into the same fields. The BaseRequestInfo from init reads those fields, together with the
 * current user's id and session, when it builds the map.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

class AffirmRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<IResponseModel>(context, onResponseListener) {
    private var type: String? = null
    private var orderid: String? = null
    private var isreceive: String? = null
    private var reason: String? = null
    private var refundfee: String? = null
    private var imglist: String? = null
    private var refund_desc: String? = null
    private val requestInfoListener = object : BaseRequestInfo() {
        override fun requestType(): Int {
            return 1
        }

        override fun url(): String {
            return "/api/store/orderdeal"
        }

        override fun parameter(): Map<String, Any?> {
            val map = HashMap<String, Any?>()
            // type and orderid are unwrapped with !!, so setRefund or setMessage must supply them
            // first, or building the map throws NullPointerException.
            map["type"] = type!!
            map["orderid"] = orderid!!
            val uid = UserManager.instance.currentUser?.userId?: ""
            val sessionId = UserManager.instance.currentUser?.sessionId?: ""
            map["cid"] = uid
            map["sessionid"] = sessionId
            // Unset refund fields go out as empty strings, so every call sends the same set of
            // keys.
            map["isreceive"] = isreceive?: ""
            map["reason"] = reason?: ""
            map["refundfee"] = refundfee?: ""
            map["imglist"] = imglist?: ""
            map["refund_desc"] = refund_desc?: ""
            return map
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    fun setRefund(type : String?, orderid : String?, isreceive : String?, reason : String?,
                  refundfee : String?) : AffirmRequestManager{
        this.type = type
        this.orderid = orderid
        this.isreceive = isreceive
        this.reason = reason
        this.refundfee = refundfee
        return this
    }

    /**
     * Only type and orderid change here, so refund values stored by an earlier setRefund on the
     * same instance are still sent.
     */
    fun setMessage(type : String?, orderid : String?) : AffirmRequestManager{
        this.type = type
        this.orderid = orderid
        return this
    }

    fun setImglist(imglist : String?) : AffirmRequestManager{
        this.imglist = imglist
        return this
    }

    fun setRefundDesc(refund_desc : String?) : AffirmRequestManager{
        this.refund_desc = refund_desc
        return this
    }

}
