/*
 * Sends content to WeChat through the IWXAPI taken from WXManager, using one lazily created
 * instance. Session and timeline shares both go through sendMessage, which checks that WeChat is
 * installed, picks a thumbnail, and hands off to sendMessageToWx to build a webpage message. When
 * a picture URL is given, the thumbnail loads asynchronously behind a progress HUD kept in the
 * shared loading property, and sendMessageToWx dismisses that HUD. sendBitmamMessage instead sends
 * a bare image message and does no install check. Every request uses the current time in
 * milliseconds as its transaction.
 */
package com.zaltaria.flightbible.components.share

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.Toast

import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.category.loading
import com.zaltaria.flightbible.category.toast
import com.zaltaria.flightbible.components.auth.WXManager
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.utils.BitmapUtil

/**
 * 微信分享
 */
class WXShareHelper private constructor() : BaseShareHelper() {
    private var iWxApi: IWXAPI? = null

    init {
        // If this is null, sendBitmamMessage and sendMessageToWx silently do nothing, and
        // sendMessage reports WeChat as not installed.
        this.iWxApi = WXManager.getInstance(FBApplication.INSTANCE!!).iwxApi
    }

    private object Inner {
        val INSTANCE = WXShareHelper()
    }

    companion object {
        /**
         * 获取单例
         */
        val instance: WXShareHelper
            get() = Inner.INSTANCE
    }

    /**
     * 发送图片消息给微信
     * @param bitmap
     */
    fun sendBitmamMessage(bitmap: Bitmap?, scene: Int) {
        val mediaMessage = WXMediaMessage()
        val imageObj = WXImageObject(bitmap)
        mediaMessage.mediaObject = imageObj

        val request = SendMessageToWX.Req()
        // The transaction is the millisecond timestamp as text, e.g. "1700000000000".
        request.transaction = "${System.currentTimeMillis()}"
        request.message = mediaMessage
        // The scene picks the target, such as WXSceneSession or WXSceneTimeline as passed by the
        // send methods below.
        request.scene = scene

        iWxApi?.sendReq(request)
    }

    /**
     * 发送消息给微信好友
     * @param activity
     * @param shareObject
     */
    fun sendSessionMessage(activity: Activity, shareObject: Builder.ShareObject) {
        sendMessage(activity, SendMessageToWX.Req.WXSceneSession, shareObject)
    }

    /**
     * 发送消息到微信朋友圈
     * @param activity
     * @param shareObject
     */
    fun sendTimeLineMessage(activity: Activity, shareObject: Builder.ShareObject) {
        sendMessage(activity, SendMessageToWX.Req.WXSceneTimeline, shareObject)
    }

    private fun sendMessage(activity: Activity, scene: Int, shareObject: Builder.ShareObject) {
        // Comparing with true treats a null API the same as WeChat not being installed.
        if (iWxApi?.isWXAppInstalled == true) {
            if (shareObject.sharePicture == null) {
                // Without a picture URL, the launcher icon serves as the thumbnail and the message
                // is sent at once.
                val bitmap = BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher)
                this.sendMessageToWx(scene, shareObject, bitmap)
            } else {
                val tips = activity.getString(R.string.loading)
                // Dismisses any earlier HUD before replacing the shared reference, so an older one
                // is not left on screen.
                loading?.dismiss()
                loading = ProgressHudBuilder.create(activity).setMessage(tips).setCancelable(true).show()
                val imageLoader = ImageLoader.getInstance()
                imageLoader.loadImage(shareObject.sharePicture, object : SimpleImageLoadingListener() {
                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        super.onLoadingComplete(imageUri, view, loadedImage)
                        this@WXShareHelper.sendMessageToWx(scene, shareObject, loadedImage)
                    }

                    // A failed load still sends the share, falling back to the launcher icon as
                    // the thumbnail.
                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                        super.onLoadingFailed(imageUri, view, failReason)
                        val bitmap = BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher)
                        this@WXShareHelper.sendMessageToWx(scene, shareObject, bitmap)
                    }
                })
            }
        } else {
            val tips = activity.getString(R.string.not_install_what)
            val showText = String.format(tips, "微信")
            if (toast == null) {
                toast = Toast.makeText(FBApplication.INSTANCE!!, showText, Toast.LENGTH_SHORT)
            } else {
                toast?.setText(showText)
            }
            toast?.show()
        }
    }

    /**
     * 分享网页给微信
     * @param scene
     * @param shareObject
     * @param bitmap
     */
    private fun sendMessageToWx(scene: Int, shareObject: Builder.ShareObject, bitmap: Bitmap?) {
        // Closes the HUD shown while the picture loaded, if the shared loading property holds one.
        loading?.dismiss()

        val webPage = WXWebpageObject()
        webPage.webpageUrl = shareObject.shareURL

        val mediaMessage = WXMediaMessage(webPage)
        mediaMessage.title = shareObject.shareTitle
        mediaMessage.description = shareObject.shareContent

        // A null bitmap, possible when the image loader delivers none, leaves the message without
        // thumbnail data.
        if (bitmap != null) {
            mediaMessage.thumbData = BitmapUtil.bitmapToBytes(BitmapUtil.zoomOut(bitmap, 32 * 1024, 150), true)
        }

        val request = SendMessageToWX.Req()
        request.transaction = "${System.currentTimeMillis()}"
        request.message = mediaMessage
        request.scene = scene

        iWxApi?.sendReq(request)
    }
}
