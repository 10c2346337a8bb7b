/*
 * Radio button that swaps between two background drawables according to its checked state. The
 * constructor reads both resource ids from the MyRadioButton styleable and applies the matching
 * one at once. It then installs a checked-change listener that reapplies the background on every
 * toggle.
 */
package com.zaltaria.flightbible.Eeiter.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CompoundButton;

import com.zaltaria.flightbible.R;

public class MyRadioButton extends AppCompatRadioButton {

    private int uncheckedBackground;

    private int checkedBackground;

    public MyRadioButton(Context context) {
        this(context, null);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 1 of the styleable array is kept as the unchecked background and index 0 as the
        // checked one. A missing attribute yields 0, and setBackgroundResource(0) clears the
        // background.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyRadioButton, defStyleAttr, 0);
        uncheckedBackground = typedArray.getResourceId(1, 0);
        checkedBackground = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        updateBackground();
        setClickable(true);

        // This takes the button's single OnCheckedChangeListener slot; a caller that sets its own
        // listener replaces it and stops the background updates.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("MyCheckBox", "onCheckedChanged: "+isChecked );
                updateBackground();
            }
        });
    }

    private void updateBackground() {


        if (isChecked()) {
            setBackgroundResource(checkedBackground);
        } else {
            setBackgroundResource(uncheckedBackground);
        }
    }
}
