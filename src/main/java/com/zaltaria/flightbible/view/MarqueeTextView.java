package com.zaltaria.flightbible.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * One-line TextView whose text scrolls sideways without end. It reports itself focused, so the
 * marquee runs even while another view holds the focus.
 */
public class MarqueeTextView extends AppCompatTextView {

    private boolean marqueeEnabled;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns on the endless one-line scrolling. */
    public void openMarqueeEnabled() {
        marqueeEnabled = true;
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        setSelected(true);
    }

    public void setMarqueeText(String text) {
        setText(text);
        if (marqueeEnabled) {
            // Re-selecting restarts the marquee for the new text.
            setSelected(true);
        }
    }

    @Override
    public boolean isFocused() {
        return marqueeEnabled || super.isFocused();
    }
}
