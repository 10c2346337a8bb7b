/*
 * Lets the user edit one piece of text and hands the result back to the screen that launched it.
 * The starting text and a type label arrive as Intent extras, and the label becomes the title. On
 * commit, non-blank input is trimmed and returned with the type under RESULT_OK before the
 * activity finishes. Blank input keeps the screen open and shows a toast.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.AppCompatButton
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.TextFiled
import kotlinx.android.synthetic.main.activity_simple_editor.*

/**
 * 通用输入
 * */
class SimpleEditorActivity : BackNavigationActivity() {

    // The same two keys name both the incoming extras and the result extras, so a caller reads its
    // answer back with the keys it sent.
    companion object {
        const val PARAM_ORIGIN_TEXT = "param_origin_text"
        const val PARAM_ORIGIN_TYPE = "param_origin_type"
    }

    // These can become null in viewDidLoad, because getStringExtra returns null when an extra is
    // missing.
    private var originText: String? = ""
    private var originType: String? = ""

    override fun getLayoutId(): Int =
        R.layout.activity_simple_editor
    override fun getCustomView(): View?
        {
            return null
        }

    override fun getTitleText(): String =
        originType ?: ""

    // The type must be read from the Intent before setTitleText, or the title would stay empty.
    override fun viewDidLoad(v: View) {
        originText = intent.getStringExtra(PARAM_ORIGIN_TEXT)
        originType = intent.getStringExtra(PARAM_ORIGIN_TYPE)
        setTitleText(originType)
        findViewById<TextFiled>(R.id.simple_editor).setText(originText)
        findViewById<TextFiled>(R.id.simple_editor).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Every edit asks for the options menu to be rebuilt.
                invalidateOptionsMenu()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // Nothing to do here!
            }

            override fun afterTextChanged(editable: Editable?) {
                // Nothing to do here!
            }
        })

        findViewById<AppCompatButton>(R.id.complete_commit).setOnClickListener {
            // Whitespace-only input counts as empty; for example "  abc " returns "abc", while "
            // " shows the toast.
            if (simple_editor.text.toString().trim().isNotEmpty()) {
                simple_editor.releaseFocus()
                val data = Intent()
                data.putExtra(PARAM_ORIGIN_TEXT, simple_editor.text.toString().trim())
                data.putExtra(PARAM_ORIGIN_TYPE, originType)
                setResult(Activity.RESULT_OK, data)
                finish()
            } else {
                // Show empty input tip
                if (AppHelper.toast == null) {
                    // One shared Toast is kept in AppHelper and only its text is reset on later
                    // taps; the `!!` throws if the application instance is null.
                    AppHelper.toast =
                        Toast.makeText(FBApplication.instance()!!, "不能为空！", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("不能为空！")
                }
                AppHelper.toast?.show()
            }
        }
    }

}
