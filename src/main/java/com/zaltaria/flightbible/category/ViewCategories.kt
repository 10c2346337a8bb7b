/*
 * Extensions that set up the app's pull-to-refresh layouts: showLoadMore switches
 * SmartRefreshLayout's load-more on or off and may show a message through one reused Toast, while
 * config applies the SwipeRefreshLayout colour and listener.
 */
package com.zaltaria.flightbible.category

import android.support.v4.widget.SwipeRefreshLayout
import android.widget.Toast

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication

/**
 * The message appears only when load-more is being turned off. Reusing toast makes repeated calls
 * update its text rather than queue new toasts.
 */
fun SmartRefreshLayout.showLoadMore(showLoadMore: Boolean, showMessage: Boolean, message: Int = R.string.no_more_data) {
    if (!showLoadMore && showMessage) {
        val messageStr = FBApplication.INSTANCE!!.getString(message)
        if (toast == null) {
            toast = Toast.makeText(FBApplication.INSTANCE!!, messageStr, Toast.LENGTH_SHORT)
        } else {
            toast?.setText(messageStr)
        }
        toast?.show()
    }
    setEnableLoadmore(showLoadMore)
}

fun SwipeRefreshLayout.config(onRefreshListener: SwipeRefreshLayout.OnRefreshListener) {
    setColorSchemeResources(R.color.exam_text_color)
    setOnRefreshListener(onRefreshListener)
}
