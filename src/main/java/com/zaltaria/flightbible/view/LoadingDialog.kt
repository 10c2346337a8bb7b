/*
 * Builds a loading dialog entirely in code: a rounded background with a rotating image and a fixed
 * icon stacked on top of it. show starts the rotation before opening the window, and dismiss
 * cancels the rotation before closing it. Both return silently when the dialog is already in the
 * target state or the host activity is finishing or destroyed, and both swallow exceptions thrown
 * by the window. The outer LoadingDialog only creates and keeps a private LoadingDialogView.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zaltaria.flightbible.R

class LoadingDialog constructor(context: Context) {
    private val dialog: LoadingDialogView = LoadingDialogView(context)

    class LoadingDialogView(context: Context) : Dialog(context) {
        private var spinnerImage: ImageView? = null
        private var rotateAnimation: RotateAnimation? = null

        private fun initRotation() {
            // Rotates one full turn around the image's own centre, because the pivot is at half
            // its width and half its height.
            rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnimation!!.duration = 1000
            // -1 is Animation.INFINITE, so with a 1000 ms duration and a linear interpolator the
            // image turns once per second at constant speed for as long as the dialog is shown.
            rotateAnimation!!.repeatCount = -1
            rotateAnimation!!.repeatMode = Animation.RESTART
            // -1 is Animation.START_ON_FIRST_FRAME, so the rotation begins on the first frame the
            // image is drawn.
            rotateAnimation!!.startTime = -1
            rotateAnimation!!.interpolator = LinearInterpolator()
        }

        override fun show() {
            // Makes repeated show calls no-ops, so the animation is not restarted while the dialog
            // is visible.
            if (isShowing) return
            var isActivityAlive = true
            try {
                val act = (context as? Activity)
                if (act?.isDestroyed == true || act?.isFinishing == true) {
                    isActivityAlive = false
                }
            } catch (ignore: Exception) {
            }
            if (!isActivityAlive) return
            // Starting the rotation before super.show means the image is already turning when the
            // window appears.
            spinnerImage?.startAnimation(rotateAnimation)
            try {
                super.show()
            } catch (e: Exception) {
            }
        }

        override fun dismiss() {
            if (!isShowing) return
            var isActivityAlive = true
            try {
                val act = (context as? Activity)
                if (act?.isDestroyed == true || act?.isFinishing == true) {
                    isActivityAlive = false
                }
            } catch (ignore: Exception) {
            }
            if (!isActivityAlive) return
            rotateAnimation?.cancel()
            try {
                super.dismiss()
            } catch (e: Exception) {
            }
        }

        init {
            // 0x000000 has zero alpha, so the window background is fully transparent and only the
            // rounded shape is visible.
            window!!.setBackgroundDrawable(ColorDrawable(0x000000))
            val dialogParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            val dialogView = RelativeLayout(context)
            dialogView.background = ContextCompat.getDrawable(context, R.drawable.shape_circle5)
            setContentView(dialogView, dialogParams)

            val imageParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            spinnerImage = ImageView(context)
            spinnerImage?.setImageResource(R.drawable.icon_loading_bg)
            dialogView.addView(spinnerImage, imageParams)

            val imageParams2 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            imageParams2.addRule(RelativeLayout.CENTER_IN_PARENT)
            val mImage = ImageView(context)
            mImage.setImageResource(R.drawable.icon_loading)
            // Added after the rotating image, so this icon draws on top of it and does not turn.
            dialogView.addView(mImage, imageParams2)
            initRotation()
        }
    }
}
