package com.zaltaria.flightbible.manager;

import android.content.Context;
import android.os.Environment;

import com.zaltaria.flightbible.activity.FBApplication;

import java.io.File;

/**
 * The app's folders. Every getter creates its folder when missing and returns its path ending in
 * "/": downloads (question bank zip, APKs), the image cache of the image loader, photos taken with
 * the camera, pictures kept by upload, and pictures and QR codes the user saves (in the public
 * Pictures folder, so the gallery shows them; the app's own folder when that is not writable).
 */
public final class CachePaths {

    public static final CachePaths instance = new CachePaths();

    public static final Companion Companion = new Companion();

    /** Same as Companion, for callers that write `CachePaths.companion.getInstance()`. */
    public static final Companion companion = Companion;

    public static final class Companion {
        private Companion() {
        }

        public CachePaths getInstance() {
            return instance;
        }
    }

    private CachePaths() {
    }

    public static CachePaths getInstance() {
        return instance;
    }

    public String getDownloadDir() {
        return dir(appDir(), "download");
    }

    public String getImageCacheDir() {
        return dir(appDir(), "imageCache");
    }

    public String getTakePictureDir() {
        return dir(appDir(), "camera");
    }

    public String getUploadDir() {
        return dir(appDir(), "upload");
    }

    public String getSavedImageDir() {
        return dir(publicDir(), "images");
    }

    public String getSavedQrDir() {
        return dir(publicDir(), "qrcode");
    }

    private static File appDir() {
        Context context = FBApplication.Companion.getInstance();
        File base = context.getExternalFilesDir(null);
        if (base == null || !writable(base)) {
            base = context.getFilesDir();
        }
        return base;
    }

    private static File publicDir() {
        try {
            File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FlightBible");
            if (writable(pictures)) {
                return pictures;
            }
        } catch (Exception ignored) {
            // no shared storage: fall back to the app's own folder
        }
        return new File(appDir(), "Pictures");
    }

    private static boolean writable(File dir) {
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
