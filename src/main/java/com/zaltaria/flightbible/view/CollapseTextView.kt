/*
 * Shows a block of text that folds to a fixed number of lines, with a label that toggles between
 * the folded and the full height. On construction it inflates its layout, reads the text color and
 * size from XML attributes, and wires the label to flip expanded, reapply the state and notify
 * stateChangeListener. setText measures the laid-out line count once, just before the next draw,
 * to decide whether the label appears at all. It hides the whole view for empty text.
 */
package com.zaltaria.flightbible.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltaria.flightbible.R

class CollapseTextView(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {

    interface StateChangeListener {
        fun onExpandChanged(expand: Boolean)
    }

    /**
     * Starts folded; assigning it from outside takes effect only at the next applyExpandState
     * call.
     */
    var expanded = false
    var stateChangeListener : StateChangeListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_collapse_text, this)
        val a = context.obtainStyledAttributes(attr, R.styleable.CollapseTextView)
        // Attributes are read by index 0 and 1, so they follow the declared order of the
        // CollapseTextView styleable. The size default is 14sp.
        setTextColor(a.getColor(0, Color.BLACK))
        // getDimensionPixelSize already returns pixels, so setTextSize applies the value in px and
        // it is not scaled a second time.
        val textSize = a.getDimensionPixelSize(1,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics).toInt()).toFloat()
        setTextSize(textSize)
        a.recycle()
        val labelAction = findViewById<TextView>(R.id.collapse_label)
        // The click toggles the state, applies it, and then tells the listener the new value.
        labelAction.setOnClickListener {
            expanded = !expanded
            applyExpandState()
            stateChangeListener?.onExpandChanged(expanded)
        }
    }

    companion object {
        // Number of lines shown while collapsed
        private var collapsedLineCount = 6
    }

    fun setText(content: String?) {
        val labelContent = findViewById<TextView>(R.id.collapse_content)
        // Registered before the text is set so it runs after the new text is laid out; it removes
        // itself on its first call, so it fires once per setText.
        labelContent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val labelContentCurrent = findViewById<TextView>(R.id.collapse_content)
                labelContentCurrent.viewTreeObserver.removeOnPreDrawListener(this)
                // Only text longer than collapsedLineCount gets the label and the current fold
                // state. For example, 8 lines with expanded false are clipped to 6 and the label
                // reads unfold.
                if (findViewById<TextView>(R.id.collapse_content).lineCount > collapsedLineCount) {
                    applyExpandState()
                    findViewById<TextView>(R.id.collapse_label).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.collapse_label).visibility = View.GONE
                }
                return true
            }
        })
        findViewById<TextView>(R.id.collapse_content).text = content
        // Null or whitespace-only content hides the whole view; for null the safe-call chain
        // yields null, which is not false.
        if (content?.trim()?.isEmpty() != false) {
            this.visibility = View.GONE
        } else {
            this.visibility = View.VISIBLE
        }
    }

    fun setTextColor(color: Int) {
        findViewById<TextView>(R.id.collapse_content).setTextColor(color)
    }

    fun setTextSize(size: Float) {
        findViewById<TextView>(R.id.collapse_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    private fun showCollapsed() {
        findViewById<TextView>(R.id.collapse_content).maxLines = collapsedLineCount
        findViewById<TextView>(R.id.collapse_label).text = context.getString(R.string.unfold)
    }

    private fun showExpanded() {
        findViewById<TextView>(R.id.collapse_content).maxLines = Int.MAX_VALUE
        findViewById<TextView>(R.id.collapse_label).text = context.getString(R.string.pack_up)
    }

    private fun applyExpandState() {
        if (expanded) {
            showExpanded()
        } else {
            showCollapsed()
        }
    }
}
