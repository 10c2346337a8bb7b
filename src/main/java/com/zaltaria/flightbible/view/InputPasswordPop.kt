/*
 * Shows a password-entry sheet that dims the host activity window while it is open: showOnView
 * halves the window alpha, and the dismiss listener registered at construction restores it to
 * full. The confirm button rejects empty input with a toast; otherwise it hands the typed text to
 * the listener and closes the sheet.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.category.toast

class InputPasswordPop(activity: Activity, private var listener: InputPasswordActionSheetListener?) : BaseActionSheet(activity, R.layout.input_password_window) {

    init {
        // Undoes the 0.5 alpha set in showOnView, whichever button calls dismiss.
        setOnDismissListener {
            val lp: WindowManager.LayoutParams = activity.window.attributes
            lp.alpha = 1f
            activity.window.attributes = lp
        }
        this.view?.findViewById<ImageView?>(R.id.close)?.setOnClickListener { this.dismiss() }
        this.setBackgroundDrawable(ColorDrawable())
        //确认按钮
        this.view?.findViewById<Button>(R.id.btn_transfer_next)?.setOnClickListener {
            val et_password: EditText? = this.view?.findViewById(R.id.et_password)
            if (et_password!!.text.toString().isEmpty()) {
                // The shared toast is created once and afterwards only given new text, so repeated
                // taps on an empty field update one message instead of creating new ones.
                if (toast == null) {
                    toast = Toast.makeText(FBApplication.INSTANCE!!, "请输入交易密码！", Toast.LENGTH_SHORT)
                } else {
                    toast?.setText("请输入交易密码！")
                }
                toast?.show()
                return@setOnClickListener
            }

            // This is reached only with non-empty text; the listener is optional, but the sheet is
            // dismissed either way.
            listener?.onNextClickListener(this.view?.findViewById<EditText>(R.id.et_password)!!.text.toString())

            this.dismiss()
        }
    }

    override fun showOnView(view: View) {
        super.showOnView(view)
        val lp: WindowManager.LayoutParams = activity.window.attributes
        lp.alpha = 0.5f
        activity.window.attributes = lp

    }

    /**
     * The tip is shown after a fixed label, and the method returns this so it can be chained
     * between construction and showing.
     */
    fun setData(passwordTip: String): InputPasswordPop {
        (this.view?.findViewById<TextView>(R.id.tv_passwordTip))?.text = "提示信息：$passwordTip"
        return this
    }

    interface InputPasswordActionSheetListener {
        fun onNextClickListener(password: String)
    }
}
