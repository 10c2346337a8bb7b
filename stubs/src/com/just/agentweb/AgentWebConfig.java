/*
 * Stand-in for AgentWeb 4.x (not served by any registry here): clearDiskCache deletes the WebView
 * disk cache in the app's cache directory.
 */
package com.just.agentweb;

import android.content.Context;

import java.io.File;

public class AgentWebConfig {

    public static void clearDiskCache(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return;
        }
        String[] names = {"org.chromium.android_webview", "WebView", "webviewCache", "agentweb-cache"};
        for (String name : names) {
            deleteContents(new File(cacheDir, name));
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
