/*
 * Stand-in for the QQ open SDK (not served by any registry here): the mobile-QQ check; there is no
 * QQ app for this build to talk to, so it answers as the SDK does when QQ is not installed.
 */
package com.tencent.open.utils;

import android.content.Context;

public class SystemUtils {
    public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    private SystemUtils() {
    }

    /** Whether a mobile QQ the SDK can share and log in through is installed: never here. */
    public static boolean checkMobileQQ(Context context) {
        return false;
    }
}
