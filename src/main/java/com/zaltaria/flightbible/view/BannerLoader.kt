/*
 * Supplies and fills the image views of a banner widget. An item may be a BannerReqManager banner
 * item or a plain String; in both cases a value not starting with "http" is first expanded to a
 * full URL by OssUploader.buildImageUrl. The image is then loaded asynchronously by Universal
 * Image Loader with disk and memory caching. Items of any other type leave the view untouched.
 */
package com.zaltaria.flightbible.view

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.network.api.BannerReqManager
import com.youth.banner.loader.ImageLoaderInterface

class BannerLoader : ImageLoaderInterface<ImageView> {

    /**
     * Each newly created view starts with the default large icon as its image.
     */
    override fun createImageView(context: Context?): ImageView {
        val view = ImageView(context)
        view.setImageResource(R.drawable.icon_default_big)
        return view
    }

    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        when (path) {
            is BannerReqManager.BRModel.BannerItem -> {
                if (null == imageView) {
                    return
                }
                val url: String? = path.imgUrl
                // The test is a plain prefix check, so http and https URLs pass through unchanged
                // and every other value is expanded.
                ImageLoader.getInstance().displayImage(
                        if (null != url)
                            if (!url.startsWith("http"))
                                OssUploader.getInstance().buildImageUrl(url)
                            else
                                url
                        else
                            null,
                        imageView,
                        DisplayImageOptions.Builder()
                                .showImageForEmptyUri(0)
                                .showImageOnFail(0)
                                .showImageOnLoading(0)
                                .resetViewBeforeLoading(true)
                                .cacheOnDisk(true)
                                .cacheInMemory(true)
                                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .considerExifParams(true)
                                .build()
                )
            }
            is String -> {
                // Unlike the banner-item case, the path needs no null check here, because the is
                // String branch never matches null.
                if (null == imageView) {
                    return
                }
                // Same options as above: the view is cleared before loading, bitmaps decode
                // downsampled by power-of-two factors in RGB_565, which takes 2 bytes per pixel
                // instead of 4 for ARGB_8888, and EXIF orientation is honoured.
                ImageLoader.getInstance().displayImage(
                        if (!path.startsWith("http"))
                            OssUploader.getInstance().buildImageUrl(path)
                        else
                            path,
                        imageView,
                        DisplayImageOptions.Builder()
                                .showImageForEmptyUri(0)
                                .showImageOnFail(0)
                                .showImageOnLoading(0)
                                .resetViewBeforeLoading(true)
                                .cacheOnDisk(true)
                                .cacheInMemory(true)
                                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .considerExifParams(true)
                                .build()
                )
            }
        }
    }
}
