/*
 * Loads feed pictures into a nine-grid layout and forwards image taps to an optional listener.
 * Paths without an "http" prefix are first expanded into full URLs through OssUploader. loadImage
 * uses Universal Image Loader and resizes each cell from the loaded bitmap's shape. loadGlideImage
 * waits for layout and asks the server for a copy already cropped to the view's size. A URL list
 * shared by all instances makes the fade-in play only the first time each URL finishes loading.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.utils.Logger
import java.util.Collections
import java.util.LinkedList

class FeedPictureView(context: Context, attributeSet: AttributeSet) : NineGridLayout(context, attributeSet) {

    /**
     * Declared open so that loadImage can extend it with an anonymous listener that also resizes
     * the view.
     */
    private open class FadeInLoadingListener : SimpleImageLoadingListener() {
        override fun onLoadingComplete(uri: String?, view: View?, loadedBitmap: Bitmap?) {
            // A URL fades in only on its first completed load, so rebinding the same picture later
            // shows it without animation.
            if (loadedBitmap != null && !LOADED_URLS.contains(uri))  {
                FadeInBitmapDisplayer.animate(view as? ImageView, 500)
                LOADED_URLS.add(uri!!)
            }
        }

        companion object {
            /**
             * Lives in the companion object, so every view shares it; nothing here removes
             * entries. It sits behind a synchronized wrapper.
             */
            private val LOADED_URLS: MutableList<String> = Collections.synchronizedList(LinkedList<String>())
        }
    }

    override fun loadImage(imageView: ImageView?, imgUrl: String?, columnWidth: Int): Boolean {
        // A null path passes through unchanged, and full http URLs are used as they are.
        val imgUrl = if (imgUrl != null && !imgUrl.startsWith("http")) OssUploader.getInstance().buildImageUrl(imgUrl) else imgUrl
        ImageLoader.getInstance().displayImage(imgUrl, imageView, object : FadeInLoadingListener() {
            override fun onLoadingComplete(uri: String?, view: View?, loadedBitmap: Bitmap?) {
                super.onLoadingComplete(uri, view, loadedBitmap)
                if (loadedBitmap == null) return
                val w = loadedBitmap.width
                val h = loadedBitmap.height
                val _width: Int
                val _height: Int
                // With columnWidth 300: a 100x400 image is long, giving 150x250; a 400x200 image
                // is wide, giving 200x133; a 300x400 image is normal, giving 150 wide and
                // 400*150/300 = 200 tall. Square images fall into the normal branch.
                if (h > w * 3) {
                    //长图
                    _width = columnWidth / 2
                    _height = _width * 5 / 3
                } else {
                    if (h < w) {
                        //宽图
                        _width = columnWidth * 2 / 3
                        _height = _width * 2 / 3
                    } else {
                        //正常图片
                        _width = columnWidth / 2
                        _height = h * _width / w
                    }
                }
                val _imageView = view as ImageView
                resizeImageView(_imageView, _width, _height)
            }
        })
        return false
    }


    override fun loadGlideImage(imageView: ImageView?, url: String?) {
        // A context that is not an Activity leaves this true, so loading still goes ahead.
        var isActivityAlive = true
        try {
            val act = (context as? Activity)
            if (act?.isDestroyed == true || act?.isFinishing == true) {
                isActivityAlive = false
            }
        } catch (ignore: Exception) {
        }
        if (!isActivityAlive) return
        imageView?.let {
            try {
                // Posting defers the work until after layout, so it.width and it.height hold
                // measured sizes instead of 0.
                it.post {
                    val imgUrl = if (url != null && !url.startsWith("http")) OssUploader.getInstance().buildImageUrl(url) else url
                    // For a 200x200 view this appends
                    // "?x-oss-process=image/resize,m_fill,w_200,h_200", asking the server to scale
                    // and crop the image to fill that box.
                    val xUrl = "${imgUrl}?x-oss-process=image/resize,m_fill,w_${it.width},h_${it.height}"
                    try {
                        Glide.with(context).load(xUrl).into(it)
                    } catch (ignore: Exception) {
                        Logger.eTag("Glide, context invalid...")
                    }
                }
            } catch (ignore: Exception) {
                Logger.eTag("Glide, context invalid...")
            }

        }
    }

    /**
     * Forwards a tap only when the URL, the list and the view are all non-null; the index i is not
     * passed on.
     */
    override fun notifyImageClick(i: Int, url: String?, urlList: List<String>?, imageView: ImageView?) {
        if (url != null && urlList != null && imageView != null) {
            imageClickListener?.onImageClick(url, urlList, imageView)
        }
    }

    interface ImageClickListener {
        fun onImageClick(url: String, urlList: List<String>, imageView: ImageView)
    }

    /**
     * Set by the owner; while it is null, taps are ignored.
     */
    var imageClickListener: ImageClickListener? = null
}
