package com.zaltaria.flightbible.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.zaltaria.flightbible.utils.ActivityStack;
import com.zaltaria.flightbible.utils.StatusBarUtils;

/**
 * What BaseActivity does for its screens, for the screens built straight on AppCompatActivity
 * (the shop, web shop and account screens): portrait only, dark status bar text on a light status
 * bar, and a place in ActivityStack so finishAll closes them too. Call it from onCreate.
 *
 * The screens call it under several names; they all do the same.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void setup(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        applyLightStatusBar(activity);
        ActivityStack.getInstance().push(activity);
    }

    public static void setupActivity(Activity activity) {
        setup(activity);
    }

    public static void init(Activity activity) {
        setup(activity);
    }

    public static void register(Activity activity) {
        setup(activity);
    }

    public static void applyStatusBarStyle(Activity activity) {
        setup(activity);
    }

    /**
     * The same order as BaseActivity: the vendor hooks first, then the API 23 flag; below that a
     * dark scrim keeps light icons readable.
     */
    private static void applyLightStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (StatusBarUtils.setMiuiLightStatusBar(window, true)) {
                return;
            }
            if (StatusBarUtils.setFlymeLightStatusBar(window, true)) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.WHITE);
                window.getDecorView().setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.setStatusBarColor(Color.argb(70, 0, 0, 0));
            }
        } else {
            StatusBarUtils.setStatusBarAlpha(activity, 70);
        }
    }
}
