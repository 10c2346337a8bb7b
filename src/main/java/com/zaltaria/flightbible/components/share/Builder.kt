/*
 * Collects optional title, content, URL and picture strings through chained setters and copies
 * them into a new serializable ShareObject on build. The QQ and WeChat share helpers then consume
 * that object.
 */
package com.zaltaria.flightbible.components.share

import java.io.Serializable

/**
 * 分享的内容
 */
class Builder {

    private var shareTitle: String? = null
    private var shareContent: String? = null
    private var shareURL: String? = null
    private var sharePicture: String? = null

    /**
     * Serializable so QQShareHelper can put it in an Intent Bundle; any field never set on the
     * builder stays null.
     */
    class ShareObject : Serializable {
        var shareTitle: String? = null
        var shareContent: String? = null
        var shareURL: String? = null
        var sharePicture: String? = null
    }

    fun setTitle(shareTitle: String?): Builder {
        this.shareTitle = shareTitle
        return this
    }

    fun setContent(shareContent: String?): Builder {
        this.shareContent = shareContent
        return this
    }

    fun setUrl(shareURL: String?): Builder {
        this.shareURL = shareURL
        return this
    }

    fun setPicture(sharePicture: String?): Builder {
        this.sharePicture = sharePicture
        return this
    }

    /**
     * Each call returns a new object holding the current values, so setters called afterwards do
     * not change objects already built.
     */
    fun build(): ShareObject {
        val shareObject = ShareObject()
        shareObject.shareTitle = this.shareTitle
        shareObject.shareContent = this.shareContent
        shareObject.shareURL = this.shareURL
        shareObject.sharePicture = this.sharePicture
        return shareObject
    }
}
