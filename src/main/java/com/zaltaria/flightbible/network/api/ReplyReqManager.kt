/*
 * Posts an answer to a question. setContent stores the question id, the text and a comma-separated
 * image list, and parameter() sends them with the logged-in user's id and session. Null values are
 * replaced when the map is built, so the request always carries all five keys.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

/**
 * 回复
 */
class ReplyReqManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    /**
     * Starts as "0". setContent can set it to null, and parameter() then sends "0" as well.
     */
    private var qid: String? = "0"
    private var content: String? = null
    private var imageList: String? = null

    private val requestInfoListener = object : BaseRequestInfo() {

        override fun parameter(): Map<String, Any> {
            val map = HashMap<String, Any>()
            map["cid"] = UserManager.instance.currentUser?.userId ?: ""
            map["sessionid"] = UserManager.instance.currentUser?.sessionId ?: ""
            map["questionid"] = (qid ?: "0")
            map["content"] = (content ?: "")
            map["imglist"] = (imageList ?: "")
            return map
        }

        override fun url(): String {
            return "/api/flyexam/answer"
        }

        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 0
        }

    }

    init {
        setRequestInfo(requestInfoListener)
    }

    fun setContent(qid: String?, content: String?, imglist: String?) : ReplyReqManager {
        this.qid = qid
        this.content = content
        // Only one trailing comma is removed: "a.jpg,b.jpg," becomes "a.jpg,b.jpg", while
        // "a.jpg,," becomes "a.jpg,". A null list stays null and is sent as an empty string.
        var imgList = imglist
        // Drop the trailing separator of the image list
        if (imgList?.endsWith(",") == true) {
            imgList = imgList.substring(0, imgList.length - 1)
        }
        this.imageList = imgList
        return this
    }

}
