/*
 * A ScrollView that, when pulled down while already at the top, enlarges a chosen header view
 * instead of scrolling and animates it back on release. onTouchEvent anchors the drag at the first
 * move seen while scrollY is 0 and scales the finger travel into extra width. setZoom rewrites the
 * view's layout params and uses a negative left margin to keep it centred. animateReset shrinks
 * the view back and reports the distance. setZoomView must be called, and the view measured,
 * before any zoom happens.
 */
package com.zaltaria.flightbible.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

class IZoomScrollView(context: Context?, attributeSet: AttributeSet) : ScrollView(context, attributeSet) {
    /**
     * Captured lazily on the first touch after the zoom view is measured; 0 means not captured
     * yet.
     */
    private var baseWidth = 0
    private var baseHeight = 0
    private var touchStartY = 0f
    private var zoomView: View? = null
    private var minZoomRatio = 0f
    private var maxZoomRatio = 0f
    private var durationFactor = 0f
    private var scrollListener: ScrollViewListener? = null
    /**
     * While true, touchStartY keeps its anchor, so later moves measure from the point where
     * zooming began.
     */
    private var zooming = false

    interface ScrollViewListener {
        /**
         * 滑动时回调
         */
        fun onScrolled(scrollView: IZoomScrollView, x: Int, y: Int, oldx: Int, oldy: Int)

        /**
         * 缩放复位时回调
         */
        fun onZoomChanged(distance: Int)
    }

    fun setScrollViewListener(scrollViewListener: ScrollViewListener) {
        scrollListener = scrollViewListener
    }

    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        if (scrollListener != null) {
            scrollListener!!.onScrolled(this, x, y, oldx, oldy)
        }
    }

    fun setZoomView(zoomView: View) {
        this.zoomView = zoomView
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (zoomView == null) return super.onTouchEvent(ev)
        if (baseWidth <= 0 || baseHeight <= 0) {
            baseWidth = zoomView!!.measuredWidth
            baseHeight = zoomView!!.measuredHeight
        }
        if (baseWidth <= 0 || baseHeight <= 0) return super.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                if (!zooming) {
                    if (scrollY == 0) {
                        touchStartY = ev.y
                    } else {
                        return super.onTouchEvent(ev)
                    }
                }
                // With minZoomRatio 0.6, a 100-pixel drag gives distance 60, widening a 1080-pixel
                // view to 1140. Dragging above the anchor gives a negative value, and the event
                // then scrolls normally.
                distance = ((ev.y - touchStartY) * minZoomRatio).toInt()
                return if (distance < 0) {
                    super.onTouchEvent(ev)
                } else {
                    zooming = true
                    setZoom(distance.toFloat())
                    true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                zooming = false
                animateReset()
            }
        }
        return super.onTouchEvent(ev)
    }

    //按偏移量缩放目标View
    private fun setZoom(offset: Float) {
        val ratio = (baseWidth + offset) / baseWidth
        // Stops resizing once the width would pass maxZoomRatio times the base. For a base of 1080
        // the limit is 1620, reached at offset 540, which is about 900 pixels of finger travel;
        // beyond that the view keeps its last size.
        if (((baseWidth + offset) / (baseWidth * 1.0)).toFloat() > maxZoomRatio) return
        val layoutParams = zoomView?.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.width = (baseWidth + offset).toInt()
        layoutParams?.height = (baseHeight * ratio).toInt()
        // Shifts the view left by half its extra width, so it grows equally on both sides; 60
        // extra pixels give a margin of -30.
        layoutParams?.setMargins(-(layoutParams.width - baseWidth) / 2, 0, 0, 0)
        zoomView?.layoutParams = layoutParams
    }

    //恢复原始状态
    private fun animateReset() {
        // Extra width still applied. With durationFactor 1 the reset lasts one millisecond per
        // pixel, so 60 pixels animate back in 60 ms while setZoom walks the offset down to 0.
        val yDis = zoomView!!.measuredWidth.toFloat() - baseWidth.toFloat()
        val animator = ObjectAnimator.ofFloat(yDis, 0.0f).setDuration((durationFactor * yDis).toLong())
        animator.addUpdateListener { animation -> setZoom(animation.animatedValue as Float) }
        animator.start()
        // Called immediately as the animation starts, with the pre-reset distance. It is also
        // called on every release, with 0 when nothing was zoomed.
        scrollListener?.onZoomChanged(yDis.toInt())
    }

    init {
        // Turning off the overscroll glow means a pull at the top shows only the zoom effect.
        overScrollMode = OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
        // minZoomRatio scales finger travel into extra width, maxZoomRatio caps the width relative
        // to the base, and durationFactor sets milliseconds per pixel of reset.
        minZoomRatio = 0.6f
        maxZoomRatio = 1.5f
        durationFactor = 1.0f
    }
    /**
     * Last drag offset computed on a move; it stays at its old value once the gesture ends.
     */
    var distance: Int = 0//距离

}
