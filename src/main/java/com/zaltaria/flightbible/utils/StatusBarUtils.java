package com.zaltaria.flightbible.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar helpers: dark status-bar icons on MIUI and Flyme (their own window flags, looked up
 * by reflection, so other systems just get false), and a translucent status bar with a black
 * scrim of the given alpha for systems before Lollipop.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** MIUI: dark (or light) status-bar icons. False when the window is not a MIUI window. */
    public static boolean setMiuiLightStatusBar(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Flyme: dark (or light) status-bar icons. False when the window has no Meizu flags. */
    public static boolean setFlymeLightStatusBar(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            value = dark ? (value | bit) : (value & ~bit);
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Before Lollipop: makes the status bar translucent and lays a black view of the given alpha
     * (0..255) under it, so light content stays readable.
     */
    public static void setStatusBarAlpha(Activity activity, int alpha) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        int height = getStatusBarHeight(activity);
        View scrim = decorView.findViewWithTag(SCRIM_TAG);
        if (scrim == null) {
            scrim = new View(activity);
            scrim.setTag(SCRIM_TAG);
            decorView.addView(scrim, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        scrim.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    /** Same as setStatusBarAlpha. */
    public static void setStatusBarColor(Activity activity, int alpha) {
        setStatusBarAlpha(activity, alpha);
    }

    private static final String SCRIM_TAG = "status_bar_scrim";

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return (int) (25 * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
