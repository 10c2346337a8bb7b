/*
 * Wraps SwipeRefreshLayout so that a mostly horizontal drag is not intercepted and stays with the
 * child. ACTION_DOWN records the start point and clears the flag. Each later event compares the
 * total distance moved from that point.
 */
package com.zaltaria.flightbible.view

import android.content.Context
import android.support.v4.view.MotionEventCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent

class RefreshLayout(context: Context?, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    var lastx: Float = 0.toFloat()
    var lasty: Float = 0.toFloat()
    var ismovepic: Boolean = false


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastx = ev.x
                lasty = ev.y
                // 手指按下去的时候，将横向移动判断置为false
                ismovepic = false
                return super.onInterceptTouchEvent(ev)
            }
            else -> {
                MotionEventCompat.getActionMasked(ev)
                // distances are truncated to whole pixels before comparing
                val x2 = Math.abs(ev.x - lastx).toInt()
                val y2 = Math.abs(ev.y - lasty).toInt()
                return when {
                    // For example, moving 120 across and 30 down sets the flag, while 50 across
                    // and 20 down returns false without setting it.
                    x2 > y2 -> {
                        if (x2 >= 100) {
                            //如果X轴的距离大于Y轴的距离，则认为有可能是横向滑动的，就不将事件传递给父控件了
                            ismovepic = true
                        }
                        false
                    }
                    // Once set, the flag blocks interception until the next ACTION_DOWN, even if
                    // the finger then moves vertically.
                    ismovepic -> false
                    else -> super.onInterceptTouchEvent(ev)
                }
            }
        }
    }


}
