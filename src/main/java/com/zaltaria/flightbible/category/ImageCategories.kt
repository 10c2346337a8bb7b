/*
 * Wraps Universal Image Loader for the app. The two ImageView extensions display a picture or an
 * avatar with a placeholder, turning any url that does not start with "http" into a full URL
 * through OssUploader. imageConfiguration builds the loader-wide setup of caches, threads and
 * queue order, and defaultDisplayImageOption returns per-display options. The options built in all
 * three places match apart from the placeholder resource.
 */
package com.zaltaria.flightbible.category

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.CachePaths
import com.zaltaria.flightbible.utils.LogUtil
import java.io.File

// 图片相关的扩展函数

fun ImageView.asyncLoadImage(url: String?, placeHolder: Int = R.drawable.icon_default) {
    val imageLoader = ImageLoader.getInstance()
    var u = url
    // A null url skips the rewrite and reaches displayImage as null, so the empty-URI placeholder
    // is shown; "https" also starts with "http" and passes unchanged.
    if (u != null) {
        u = if (!u.startsWith("http")) OssUploader.instance.buildImageUrl(u) else u
    }
    // Options are rebuilt on every call; RGB_565 stores 2 bytes per pixel instead of ARGB_8888's
    // 4, and the power-of-two scale type downsamples by factors like 2 or 4 to fit the view.
    val options = DisplayImageOptions.Builder()
            .showImageForEmptyUri(placeHolder)// 设置空的URI显示的图片
            .showImageOnFail(placeHolder) // 设置失败的时候显示的图片
            .showImageOnLoading(placeHolder) // 设置加载中显示的图片
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true) // 设置允许磁盘缓存
            .cacheInMemory(true) // 设置允许内存缓存
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片解码的质量
            .considerExifParams(true) // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build()
    imageLoader.displayImage(u, this, options)
}


/**
 * Same flow as asyncLoadImage, differing only in the default placeholder.
 */
fun ImageView.asyncLoadAvatar(url: String?, placeHolder: Int = R.drawable.head_default) {
    val imageLoader = ImageLoader.getInstance()
    var u = url
    if (u != null) {
        u = if (!u.startsWith("http")) OssUploader.instance.buildImageUrl(u) else u
    }
    val options = DisplayImageOptions.Builder()
            .showImageForEmptyUri(placeHolder)// 设置空的URI显示的图片
            .showImageOnFail(placeHolder) // 设置失败的时候显示的图片
            .showImageOnLoading(placeHolder) // 设置加载中显示的图片
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true) // 设置允许磁盘缓存
            .cacheInMemory(true) // 设置允许内存缓存
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片解码的质量
            .considerExifParams(true) // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build()
    imageLoader.displayImage(u, this, options)
}

/**
 * Returns null when building throws, after logging, so callers must handle a missing
 * configuration.
 */
fun imageConfiguration(context: Context, options: DisplayImageOptions): ImageLoaderConfiguration? {
    var configuration: ImageLoaderConfiguration? = null
    try {
        // Disk cache is an LRU of 100 MB under CachePaths' image directory with MD5-hashed file
        // names; the memory cache is a 5 MB LRU. LIFO order loads the most recently requested
        // image first, five worker threads run at priority NORM_PRIORITY - 2, which is 3, and only
        // one size of each image is kept in memory.
        configuration = ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(LruDiskCache(File(CachePaths.instance.imageCacheDir),
                        Md5FileNameGenerator(),
                        100 * 1024 * 1024)) // 拓展缓存大小至100MB
                .memoryCache(LruMemoryCache(5 * 1024 * 1024))
                .memoryCacheSize(5 * 1024 * 1024) // 内存缓存区为5MB
                .diskCacheFileCount(300) // 缓存文件最多存储300条
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(5)
                .build()
    } catch (e: Exception) {
        LogUtil.e(e.message)
    }
    return configuration
}

/** 显示参数
 *
 * @param placeHolder: 占位图Resource
 * @return DisplayImageOptions
 */
fun defaultDisplayImageOption(placeHolder: Int): DisplayImageOptions {
    // Produces the same options the two ImageView loaders build inline, for use as the loader
    // default.
    return DisplayImageOptions.Builder()
            .showImageForEmptyUri(placeHolder)// 设置空的URI显示的图片
            .showImageOnFail(placeHolder) // 设置失败的时候显示的图片
            .showImageOnLoading(placeHolder) // 设置加载中显示的图片
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true) // 设置允许磁盘缓存
            .cacheInMemory(true) // 设置允许内存缓存
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片解码的质量
            .considerExifParams(true) // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build()
}
