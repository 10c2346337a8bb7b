/*
 * Starts WeChat payments and relays their outcome. pay stores the listener, registers this object
 * with EventBus and sends a PayReq; onEvent later receives a posted BaseResp and calls the
 * listener. The single instance is created lazily through the Inner holder, which needs
 * FBApplication.INSTANCE to be set by then. Only one listener is kept, so a second pay call
 * replaces the first.
 */
package com.zaltaria.flightbible.components.pay

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.components.auth.WXManager
import com.zaltaria.flightbible.network.api.WXPayRequstManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WXPayManager private constructor() {
    //微信支付
    var iWxApi: IWXAPI? = null
    private var payListener :IPayListener?=null

    init {
        // Throws if the application instance has not been set yet.
        val instance = FBApplication.INSTANCE!!
        iWxApi = WXAPIFactory.createWXAPI(instance.applicationContext,null)
        iWxApi!!.registerApp(WXManager.WX_ID)
    }

    object Inner {
        val INSTANCE = WXPayManager()
    }

    companion object {

        val instance
            get() = Inner.INSTANCE
    }

    fun pay(data: WXPayRequstManager.WXPRModel.WXPayData, payListener: IPayListener? = null) {
        // The guard is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        this.payListener = payListener

        val req = PayReq()
        req.appId = data.appid
        req.partnerId = data.partnerid
        req.prepayId = data.prepayid
        req.packageValue = data.packageName
        req.nonceStr = data.noncestr
        // The numeric timestamp is sent as its decimal string.
        req.timeStamp = data.timestamp.toString()
        req.sign = data.sign
        iWxApi?.sendReq(req)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Any) {
        // Every posted object reaches this method, but only BaseResp values are handled. An
        // errCode of 0 unregisters and reports success; any other code reports an error without
        // unregistering.
        if (messageEvent is BaseResp) {
            when {
                messageEvent.errCode == 0 -> {
                    if (EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().unregister(this)
                    }
                    payListener?.onPaySuccess()
                }
                else -> {
                    payListener?.onPayError()
                }
            }
        }
    }

}
