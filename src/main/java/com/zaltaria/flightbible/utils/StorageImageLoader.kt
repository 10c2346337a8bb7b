/*
 * Queries the device's external image store through a support CursorLoader and groups the image
 * paths by parent folder. execute starts loader 0 on the activity's LoaderManager. onCreateLoader
 * builds the query, sorted by date added with the newest first. onLoadFinished walks the cursor,
 * collecting every path plus a per-folder list, then hands the resulting SortMap to the callback.
 */
package com.zaltaria.flightbible.utils

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.support.v4.app.LoaderManager
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader
import com.zaltaria.flightbible.R
import java.io.File
import java.util.ArrayList

/**
 * 系统相册加载器
 */
class StorageImageLoader(val activity: FragmentActivity, val onLoaderCallback: OnLoaderCallback?) {
    private val loaderCallbacks = object : LoaderManager.LoaderCallbacks<Cursor> {
        private val imageExif = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID)
        override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
            val ori = ArrayList<String>()
            val category = SortMap<String, List<String>>()
            // On a null or empty cursor the callback still gets an empty SortMap, with no
            // all-pictures group.
            if (null != data && 0 < data.count) {
                // 移到首行之前，使 moveToNext 从第一行开始
                data.moveToPosition(-1)
                while (data.moveToNext()) {
                    val imagePath = data.getString(data.getColumnIndex(imageExif[0]))
                    val imageFile = File(imagePath)
                    ori.add(imageFile.absolutePath)
                    // Grouping uses only the folder's name, so two folders with the same name in
                    // different places share one group.
                    val folder = imageFile.parentFile.name
                    if (!category.containsKey(folder)) {
                        category.put(folder, ArrayList<String>())
                    }
                    (category.valueForKey(folder)!! as MutableList<String>).add(imageFile.absolutePath)
                }
                // Index 0 puts the full list first, as the callback contract expects; for example,
                // folders A then B give the keys [total label, A, B].
                category.insert(activity.getString(R.string.total_picture), ori, 0)
            }
            if (null != onLoaderCallback) {
                onLoaderCallback.onLoadFinished(category)
            }
        }

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            val cursorLoader = CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageExif, null, null, imageExif[2] + " DESC")
            return cursorLoader
        }

        override fun onLoaderReset(loader: Loader<Cursor>) {

        }
    }

    /**
     * 扫描系统相册
     */
    fun execute() {
        activity.supportLoaderManager.initLoader(0, null, loaderCallbacks)
    }

    interface OnLoaderCallback {

        /**
         * 系统扫相册图片已经返回
         *
         * @param category 图片整理归类集合 第一组为所有的图片集合
         */
        fun onLoadFinished(category: SortMap<String, List<String>>)
    }
}
