/*
 * An EditText that brings up the soft keyboard whenever it is touched. It offers methods to regain
 * focus with the keyboard shown, or to give up focus and hide it. The InputMethodManager is
 * fetched once from the context in the constructor and used by all three methods.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TextFiled extends AppCompatEditText {

    private InputMethodManager inputMethodManager;

    public TextFiled(Context context) {
        this(context, null);
    }

    public TextFiled(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextFiled(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false so the touch also reaches the normal EditText handling, such as cursor
        // placement.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showKeyboard();
                return false;
            }
        });
    }

    /**
     * 显示键盘并获取焦点
     */
    public void showKeyboard() {
        // Focusability is switched back on first because releaseFocus turns it off, and
        // requestFocus does not take effect on a view that cannot be focused.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        findFocus();
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideKeyboard does.
        inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 释放焦点并隐藏键盘
     */
    public void releaseFocus() {
        // Making the view unfocusable also clears focus from it, and then the keyboard is hidden
        // for this field.
        setFocusable(false);
        hideKeyboard(this);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(EditText editText) {
        // The hide request is made only while an input method is active. The window token ties it
        // to the window that holds the given field.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
