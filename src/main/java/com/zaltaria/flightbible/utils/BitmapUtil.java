package com.zaltaria.flightbible.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers: share thumbnails (at most maxSide px on each side and maxBytes as JPEG, the
 * WeChat thumbnail limit being 32 KB) and snapshots of views.
 */
public final class BitmapUtil {

    private static final int JPEG_QUALITY = 85;

    private BitmapUtil() {
    }

    /**
     * A copy scaled to fit maxSide x maxSide and then shrunk further until its JPEG is at most
     * maxBytes. The given bitmap is left as it is.
     */
    public static Bitmap compressToMaxSize(Bitmap bitmap, int maxBytes, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, Math.min((float) maxSide / width, (float) maxSide / height));
        Bitmap result = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
        while (jpegSize(result) > maxBytes && result.getWidth() > 1 && result.getHeight() > 1) {
            Bitmap smaller = Bitmap.createScaledBitmap(result, Math.max(1, (int) (result.getWidth() * 0.8f)),
                    Math.max(1, (int) (result.getHeight() * 0.8f)), true);
            if (result != bitmap && smaller != result) {
                result.recycle();
            }
            result = smaller;
        }
        return result;
    }

    /** Same as compressToMaxSize. */
    public static Bitmap zoomOut(Bitmap bitmap, int maxBytes, int maxSide) {
        return compressToMaxSize(bitmap, maxBytes, maxSide);
    }

    /** The bitmap as JPEG bytes; recycles it afterwards when recycle is true. */
    public static byte[] toJpegBytes(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** Same as toJpegBytes. */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        return toJpegBytes(bitmap, recycle);
    }

    /**
     * A snapshot of the view on a white background. A view that has not been laid out yet is
     * measured and laid out at its wrap-content size first.
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private static int jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.size();
    }
}
