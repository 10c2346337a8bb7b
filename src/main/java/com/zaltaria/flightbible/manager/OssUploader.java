package com.zaltaria.flightbible.manager;

import android.os.Handler;
import android.os.Looper;

import com.zaltaria.flightbible.utils.Define;
import com.zaltaria.flightbible.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image storage. There is no cloud bucket to be had, so an upload keeps the picture on this
 * device: the file is copied under the app's upload folder at its object key, and the callback
 * gets its file:// URL, which the screens then send to the server like a cloud URL. buildImageUrl
 * turns a stored value back into a loadable URL: URLs (http, https, file) stay as they are,
 * server-relative keys get the image host.
 */
public final class OssUploader {

    /** Result of upload: (local path, URL of the stored picture) or (local path, error text). */
    public interface UploadCallback {
        void onUploadSuccess(String localPath, String url);

        void onUploadFailure(String localPath, String error);
    }

    public static final OssUploader instance = new OssUploader();

    public static final Companion Companion = new Companion();

    /** Same as Companion, for callers that write `OssUploader.companion.getInstance()`. */
    public static final Companion companion = Companion;

    public static final class Companion {
        private Companion() {
        }

        public OssUploader getInstance() {
            return instance;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OssUploader() {
    }

    public static OssUploader getInstance() {
        return instance;
    }

    /**
     * Stores the picture at localPath under objectKey (kept where it is when the key is empty)
     * on a background thread; the callback runs on the main thread.
     */
    public void upload(final String localPath, final String objectKey, final UploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                String error = null;
                try {
                    url = store(localPath, objectKey);
                } catch (IOException e) {
                    error = e.getMessage() != null ? e.getMessage() : "upload failed";
                    Logger.Companion.error("upload " + localPath + " failed: " + error);
                }
                final String resultUrl = url;
                final String resultError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (resultUrl != null) {
                            callback.onUploadSuccess(localPath, resultUrl);
                        } else {
                            callback.onUploadFailure(localPath, resultError);
                        }
                    }
                });
            }
        }, "OssUploader").start();
    }

    private String store(String localPath, String objectKey) throws IOException {
        if (localPath == null || localPath.isEmpty()) {
            throw new IOException("no file to upload");
        }
        File source = new File(localPath.startsWith("file://") ? localPath.substring(7) : localPath);
        if (!source.isFile()) {
            throw new IOException("file not found: " + localPath);
        }
        if (objectKey == null || objectKey.isEmpty()) {
            return "file://" + source.getAbsolutePath();
        }
        File target = new File(CachePaths.getInstance().getUploadDir(), stripLeadingSlash(objectKey));
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return "file://" + target.getAbsolutePath();
    }

    /**
     * A loadable URL for a stored picture value: null stays null, URLs stay as they are, and a
     * key such as "img/tourtrack/..jpg" or "/App/ic_launcher_share.png" gets the image host.
     */
    public String buildImageUrl(String key) {
        if (key == null) {
            return null;
        }
        String value = key.trim();
        if (value.isEmpty() || value.startsWith("http://") || value.startsWith("https://")
                || value.startsWith("file://") || value.startsWith("content://")) {
            return value;
        }
        return Define.DOMAIN_IMG + "/" + stripLeadingSlash(value);
    }

    public String mkUrl(String key) {
        return buildImageUrl(key);
    }

    public String fullUrl(String key) {
        return buildImageUrl(key);
    }

    public String getFullUrl(String key) {
        return buildImageUrl(key);
    }

    public String getImageUrl(String key) {
        return buildImageUrl(key);
    }

    public String getUrl(String key) {
        return buildImageUrl(key);
    }

    private static String stripLeadingSlash(String value) {
        int i = 0;
        while (i < value.length() && value.charAt(i) == '/') {
            i++;
        }
        return value.substring(i);
    }

}
