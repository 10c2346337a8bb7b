/*
 * Renders QR codes into Bitmaps with ZXing. encodeQrCode maps each module of a size×size matrix to
 * one of two colours the caller picks. encodeQrCodeWithLogo uses low error correction and margin
 * 2, trims the matrix to its dark bounding box, and paints a scaled logo into a centred square.
 * Both return null for rejected input or a caught failure. The logo version rewrites the shared
 * static logoSize on each call.
 */
package com.zaltaria.flightbible.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.HashMap;
import java.util.Hashtable;

public class QrCodeUtils {
    /**
     * Half the side of the logo square in pixels; every encodeQrCodeWithLogo call sets it to
     * size/10, so calls share and overwrite it.
     */
    private static int logoSize = 50;

    public static Bitmap encodeQrCode(String content, int size, String errorLevel, String margin, int leColor, int beColor) {
        // Null or empty content returns null before any encoding.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (size < 0 || size < 0) {
            return null;
        }
        try {
            // Hints are passed as text, which ZXing converts, so errorLevel should be one of "L",
            // "M", "Q" or "H" and margin an integer string.
            Hashtable<EncodeHintType,String> hashtable = new Hashtable();
            hashtable.put(EncodeHintType.CHARACTER_SET,"UTF-8");
            //错误等级
            if (!TextUtils.isEmpty(errorLevel)) {
                hashtable.put(EncodeHintType.ERROR_CORRECTION, errorLevel);
            }
            //二维码边界
            if (!TextUtils.isEmpty(margin)) {
                hashtable.put(EncodeHintType.MARGIN, margin);
            }

            BitMatrix bitMatrix =  new QRCodeWriter().encode(content,BarcodeFormat.QR_CODE, size, size,hashtable);

            // Pixels are stored row-major, so with size 200 the module at x 3, y 2 goes to index
            // 2*200+3 = 403.
            int[] pixels = new int[size * size];
            for(int y = 0; y < size; y++){
                for(int x = 0; x < size;  x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[ y * size + x] = leColor;
                    } else {
                        pixels[  y * size + x] = beColor;
                    }

                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap encodeQrCodeWithLogo(String data, int size, Bitmap logo) {
        if (logo == null) {
            return null;
        }
        try {
            // Example: size 500 gives logoSize 50, so the logo is scaled to a 100×100 square.
            logoSize = size / 10;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hints.put(EncodeHintType.MARGIN, 2);
            // Trimming removes the light border, so width and height can be smaller than size.
            BitMatrix encode = cropMatrix(new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size, hints));
            int width = encode.getWidth();
            int height = encode.getHeight();
            // These are half the cropped width and height, which is the centre point the logo
            // square is placed around.
            int logoWidth = width / 2;
            int logoHeight = height / 2;
            Matrix matrix = new Matrix();
            // Scales each axis on its own so the logo becomes 2*logoSize wide and tall whatever
            // its aspect ratio.
            matrix.setScale(logoSize * 2.0F / logo.getWidth(), logoSize * 2.0F / logo.getHeight());
            Bitmap bmp = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, false);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The bounds are strict. With centre 240 and logoSize 50, x runs 191..289,
                    // which reads logo columns 1..99 of the 100-wide scaled bitmap.
                    if (x > logoWidth - logoSize && x < logoWidth + logoSize
                            && y > logoHeight - logoSize && y < logoHeight + logoSize) {
                        pixels[y * width + x] = bmp.getPixel(x - logoWidth + logoSize, y - logoHeight + logoSize);
                    } else {
                        if (encode.get(x, y)) {
                            // Outside the logo square, dark modules become opaque black and light
                            // ones opaque white.
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
            }
            // RGB_565 has no alpha channel, so any transparency in the logo is not kept.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Any exception is reported as the "error_qr_code" event with the exception text, and
            // null is returned.
            AppHelper.umengEventWithParams("error_qr_code", new HashMap<String, String>() {{
                put("exception", e.toString());
            }});
            return null;
        }

    }
    /**
     * ZXing's getEnclosingRectangle gives left, top, width and height of the set bits, returning
     * null for an all-light matrix. That case throws inside the caller's try and so gives a null
     * result. The set bits are copied shifted to the origin, so the trimmed code starts at 0,0.
     */
    private static BitMatrix cropMatrix(BitMatrix matrix) {
        int[] enclosingRectangle = matrix.getEnclosingRectangle();
        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        BitMatrix newMatrix = new BitMatrix(width, height);
        newMatrix.clear();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (matrix.get(left + x, top + y)) {
                    newMatrix.set(x, y);
                }
            }
        }
        return newMatrix;
    }
}
