/*
 * Stand-in for EaseUI 3.x (not served by any registry here): the AppCompat base activity of the
 * chat screens.
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class EaseBaseActivity extends AppCompatActivity {

    /** Hides the soft keyboard if it is shown for the focused view. */
    protected void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            View focus = getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /** Back button handler for layouts (android:onClick="back"). */
    public void back(View view) {
        finish();
    }
}
