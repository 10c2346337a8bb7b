/*
 * Receives the result of the loadImage call made when a long-pressed photo has no bitmap to save.
 * It writes the loaded bitmap as a quality-100 JPEG named after the current time in milliseconds
 * into the CachePaths saved-image directory, registers the file with MediaStore and the media
 * scanner, and reports the outcome through the shared AppHelper toast.
 */
package com.zaltaria.flightbible.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zaltaria.flightbible.manager.CachePaths;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;

public final class SaveImageListener extends SimpleImageLoadingListener {
    SaveImageListener() {
    }


    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if(loadedImage != null){
            String path = CachePaths.companion.getInstance().getSavedImageDir();
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(path, fileName);

            try {
                // 获取文件输出流对象
                FileOutputStream outStream = new FileOutputStream(file);
                try {
                    // 通过compress方法保存图片
                    loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                } finally {
                    // Closing in finally releases the file even when compress or flush throws.
                    outStream.close();
                }

                MediaStore.Images.Media.insertImage(FBApplication.Companion.getInstance().getContentResolver(), file.getAbsolutePath(), fileName, null);
                FBApplication.Companion.getInstance().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));

            } catch (Exception e) {
                Logger.companion.e("保存图片失败: " + e.getMessage());
                // A write failure reuses onLoadingFailed to show the failure toast, and the return
                // skips the success toast.
                onLoadingFailed(imageUri, view, null);
                return;
            }
        }

        // The shared toast is created once and afterwards only has its text swapped, so success
        // and failure messages replace each other in a single toast.
        if (AppHelper.getToast() == null) {
            AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), "保存成功", Toast.LENGTH_SHORT));
        } else {
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.setText("保存成功");
            }

        }
        Toast toast = AppHelper.getToast();
        if (toast != null) {
            toast.show();
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (AppHelper.getToast() == null) {
            AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), "保存失败", Toast.LENGTH_SHORT));
        } else {
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.setText("保存失败");
            }
        }
        Toast toast = AppHelper.getToast();
        if (toast != null) {
            toast.show();
        }
    }
}
