/*
 * Builds the question-posting request, which sends a title, content, an image list and labels
 * along with the current user's id and session. setContent turns the image and label values into
 * comma-joined strings before the BaseRequestInfo from init reads them. Any field that is still
 * null is sent as an empty string.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

class AskReqManager(context: Context, onResponseListener: OnResponseListener)
    : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    private var title: String? = null

    /**
     * 题目描述
     */
    private var content:String? = null

    /**
     * 图片组
     */
    private var imageList: String? = null

    /**
      * 多标签
     */
    private var labels: String? = null

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 1
        }

        override fun url(): String {
            return "/api/flyexam/ask"
        }

        override fun parameter(): Map<String, Any?> {
            val map = HashMap<String, Any?>()
            val uid = UserManager.instance.currentUser?.userId?: ""
            val sessionId = UserManager.instance.currentUser?.sessionId?: ""
            map.put("cid", uid)
            map.put("sessionid", sessionId)
            map.put("title", title?: "")
            map.put("content", content?: "")
            map.put("imglist", imageList?: "")
            map.put("labels", labels?: "")
            return map
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }


    fun setContent(title : String, content : String?,
                   imglist: String?, labels : ArrayList<String>?) : AskReqManager {
        this.title = title
        this.content = content
        // List.toString gives "[a, b]", and dropping the brackets leaves "a, b" with the space
        // after each comma kept. Any bracket inside a label is removed as well, and a null list
        // stays null.
        this.labels = labels?.toString()?.replace("[","")?.replace("]","")
        // One trailing comma is trimmed, so "1.jpg,2.jpg," becomes "1.jpg,2.jpg". The == true
        // check also smart-casts imglist to non-null in that branch.
        this.imageList = if (imglist?.endsWith(",")==true){
            imglist.substring(0,imglist.length-1)
        } else {
            imglist
        }
        return this
    }
}
