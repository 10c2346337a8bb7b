/*
 * Shows one quiz question with its picture attachments and tappable choices, and records the
 * user's pick. Assigning question drives everything: it decrypts the content, strips {name}
 * markers and loads each named file from the download cache, and builds one option row per
 * separator-delimited choice. If the question was already answered, it shows the result at once. A
 * tap on an untouched option compares its 1-based position with rightKey, saves the outcome, marks
 * the question answered and reports to answerListener. Rows are found again through index-based
 * string tags, so showResult depends on setPickOptions having run.
 */
package com.zaltaria.flightbible.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.database.Question
import com.zaltaria.flightbible.manager.CachePaths
import com.zaltaria.flightbible.utils.Logger
import java.io.File
import java.util.regex.Pattern
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AnswerView : RelativeLayout {

    interface AnswerListener {
        fun onAnswered(correct: Boolean)
    }


    /**
     * Holds the split choices of the current question; showResult iterates over it, so it must be
     * set before a result is shown.
     */
    private var answers: List<String>? = null

    var answerListener: AnswerListener? = null

    var question: Question? = null
        set(d) {
            field = d
            this.findViewById<TextView>(R.id.answer_type).text = d?.type

            // A null question is not accepted here; if decryption fails, decrypt returns null and
            // s is null.
            var s: String? = d!!.content?.decrypt()

            // Each lazy match covers one {...} marker. For example, "See {a.png} below" loses the
            // marker from the text and a.png is loaded as an image.
            val m = Pattern.compile(IMAGE_PATTERN).matcher(s)
            while (m.find()) {
                for (i in 1..m.groupCount()) {
                    s = s?.replace("{${m.group(i)}}", "")
                    showImage(m.group(i).replace("{", "").replace("}", ""))
                }
            }

            // With questionNum 3 and text "Pick one", the shown text is "3. Pick one".
            val t = if (d.questionNum != null) "${d.questionNum}. $s" else s
            findViewById<TextView>(R.id.answer_content).text = t

            setPickOptions(d.qkContent)

            // Any nonzero answered value means an earlier pick exists, so the result icons replace
            // the clickable state.
            if (d.answered != 0) {
                showResult()
            }
        }

    constructor(ctx: Context, attr: AttributeSet? = null, defStyle: Int = 0) : super(ctx, attr, defStyle) {
        LayoutInflater.from(ctx).inflate(R.layout.view_answer, this)
    }

    private val optionClickListener = View.OnClickListener {
        if (it!!.tag is String) {
            // The tag starts with the option index. Its first character is read and made 1-based,
            // so the tag "2answer_tag" gives choice 3.
            val t = (it.tag as String).substring(0, 1).toInt() + 1

            if (t == question!!.rightKey) {
                question!!.setCorrect(1)
            } else {
                question!!.setCorrect(0)
            }
            question!!.save()
            question!!.answered = 1
            question!!.optionIndex = t

            showResult()
            answerListener?.onAnswered(t == question!!.rightKey)
        }
    }

    // AES/CBC decryption of the Base64 content; key and IV are the same 16-byte value
    private fun String.decrypt(): String? {
        // Any failure in Base64 decoding or decryption is logged and yields null instead of
        // throwing.
        return try {
            val keySpec = SecretKeySpec(keyBytes(), "AES")
            val ivSpec = IvParameterSpec(keyBytes())
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            String(cipher.doFinal(Base64.decode(this, Base64.DEFAULT)), Charsets.UTF_8)
        } catch (e: Exception) {
            Logger.e("base64解码异常: " + e.message)
            null
        }
    }

    // Key padded with "0" or cut to exactly 16 characters
    private fun keyBytes(): ByteArray? {
        return try {
            val sb = StringBuilder(16)
            sb.append(AES_KEY)
            while (sb.length < 16) {
                sb.append("0")
            }
            if (sb.length > 16) {
                sb.setLength(16)
            }
            sb.toString().toByteArray(Charsets.UTF_8)
        } catch (e: Exception) {
            Logger.d("生成key异常： " + e.message)
            null
        }
    }

    /**
     * Rounds dp to pixels using the application's density; for example, 10 dp at density 2.75
     * gives 27.5 + 0.5, truncated to 28 px.
     */
    private fun Int.dp2px(): Int = (this * FBApplication.instance()!!.resources.displayMetrics.density + 0.5f).toInt()

    private fun setPickOptions(s: String?) {
        // A null qkContent leaves answers and any existing rows unchanged.
        if (s == null) return
        // Clears earlier rows so that assigning a new question does not stack old choices.
        findViewById<LinearLayout>(R.id.answer_pick_parent).removeAllViews()

        answers = s.split(ANSWER_SEPARATOR)

        for (i in answers!!.indices) {
            findViewById<LinearLayout>(R.id.answer_pick_parent).addView(createOption(answers!![i], i))
        }
    }

    private fun showImage(name: String) {
        val param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        param.setMargins(0, 10.dp2px(), 0, 0)
        val iv = ImageView(context)
        iv.layoutParams = param
        Glide.with(context).load(File(CachePaths.instance.downloadDir + name)).into(iv)
        findViewById<LinearLayout>(R.id.answer_image_parent).addView(iv)
    }

    private fun createOption(s: String, index: Int): TextView {
        val tv = TextView(context)
        // This index-plus-suffix tag is how the click listener and showResult find and identify
        // the row.
        tv.tag = "$index$ANSWER_TAG"

        tv.compoundDrawablePadding = 8.dp2px()
        tv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tv.setTextColor(ContextCompat.getColor(context, R.color.menu_title_color))
        tv.textSize = 14f
        tv.text = s
        tv.isClickable = true
        tv.setPadding(0, 15.dp2px(), 0, 15.dp2px())
        tv.gravity = Gravity.CENTER_VERTICAL
        // Rows of an already answered question get no pick icon and no listener; showResult sets
        // their icons.
        if (question!!.answered == 0) {
            tv.applyIcon(R.drawable.answer_pick)

            tv.setOnClickListener(optionClickListener)
        }
        return tv
    }

    private fun showResult() {
        // Marks the right choice (rightKey is 1-based) with the correct icon and every other row
        // with select_no, and removes all click listeners.
        for (i in 0 until answers!!.count()) {
            val tv = this.findViewWithTag<View>("$i$ANSWER_TAG") as TextView
            if (i + 1 == question!!.rightKey) {
                tv.applyIcon(R.drawable.correct)
            } else {
                tv.applyIcon(R.drawable.select_no)
            }
            tv.setOnClickListener(null)
        }

        // After a wrong pick, its row, found by optionIndex minus one, gets the error icon in
        // place of select_no.
        if (question!!.optionIndex != question!!.rightKey) {
            val tv2 = this.findViewById<LinearLayout>(R.id.answer_pick_parent).findViewWithTag<View>("${question!!.optionIndex - 1}$ANSWER_TAG") as TextView
            tv2.applyIcon(R.drawable.error)
        }
    }

    private fun TextView.applyIcon(res: Int) {
        val icon = ContextCompat.getDrawable(this@AnswerView.context, res)
        icon!!.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight) // 设置边界
        // Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws with the drawable's current bounds.
        this.setCompoundDrawables(icon, null, null, null)
    }

    companion object {
        private const val ANSWER_SEPARATOR = "_&&_"
        private const val IMAGE_PATTERN = "\\{([\\s\\S]*?)\\}"
        private const val ANSWER_TAG = "answer_tag"
        private const val AES_KEY = "PLACEHOLDER_AES_KEY"
    }
}
