/*
 * Holds a single eager instance that starts the camera, gallery and crop activities with
 * startActivityForResult and turns their results into file paths. takePhoto and cropPhoto choose
 * the output file in the CachePaths take-picture directory, named by the current time in
 * milliseconds. They return that path straight away so the caller can read the file when the
 * result arrives. getPathFromIntent converts a picked Uri back into a file path. On API 24 and
 * above, content Uris are used for the source image: a FileProvider Uri for capture, and a
 * MediaStore lookup or insert for crop.
 */
package com.zaltaria.flightbible.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.manager.CachePaths;
import com.zaltaria.flightbible.toast.AppHelper;

import java.io.File;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoHelper {
    public static final PhotoHelper instance;
    public final String takePhoto(Activity activity, int requestCode) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. Otherwise a toast is shown and null
        // is returned, with no camera started.
        if (!Intrinsics.areEqual(Environment.getExternalStorageState(), "mounted")) {
            if (AppHelper.getToast() == null) {
                // One Toast kept in AppHelper is reused and its text replaced, rather than
                // creating a new one each time; a duration of 0 is Toast.LENGTH_SHORT.
                AppHelper.setToast(Toast.makeText((Context) FBApplication.Companion.getInstance(), "SD卡没有准备好", 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText("SD卡没有准备好");
                }
            }

            Toast currentToast = AppHelper.getToast();
            if (currentToast != null) {
                currentToast.show();
            }

            return null;
        } else {
            // The file name is the current time in milliseconds plus ".jpg", so a time of 12345 ms
            // gives the directory path followed by "12345.jpg".
            String outputPath = CachePaths.companion.getInstance().getTakePictureDir() + (new Date()).getTime() + ".jpg";

            Uri imageUri;

            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile((Context) activity, "com.zaltaria.flightbible.fileprovider", new File(outputPath));
            } else {
                imageUri = Uri.fromFile(new File(outputPath));
            }

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is MediaStore.EXTRA_OUTPUT, which makes the camera write the full image to
            // this Uri instead of returning a thumbnail.
            intent.putExtra("output", (Parcelable) imageUri);
            activity.startActivityForResult(intent, requestCode);
            // The file does not exist yet; the camera app writes it only if the user finishes the
            // capture.
            return outputPath;
        }
    }

    public final void pickPhoto(Activity activity, int requestCode) {
        Intent it = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(it, requestCode);
    }

    public final String cropPhoto(String filePath, Activity activity, int width, int height, int requestCode) {
        File sourceFile = new File(filePath);
        Uri imageUri;
        // Returns null without launching anything when getImageUri finds no row and the file does
        // not exist.
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = this.getImageUri((Context) activity, sourceFile);
        } else {
            imageUri = Uri.fromFile(sourceFile);
        }

        if (imageUri != null) {
            String dstPath = CachePaths.companion.getInstance().getTakePictureDir() + (new Date()).getTime() + ".jpg";
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            // aspectX and aspectY make up the crop ratio, so passing 1 and 1 gives a square crop.
            intent.putExtra("aspectX", width);
            intent.putExtra("aspectY", height);
            // return-data false makes the cropper write to the output Uri instead of putting a
            // bitmap in the result intent.
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true);
            File dstFile = new File(dstPath);
            intent.putExtra("output", (Parcelable) Uri.fromFile(dstFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            activity.startActivityForResult(intent, requestCode);
            return dstPath;
        } else {
            return null;
        }
    }

    public final String getPathFromIntent(Context context, Intent data) {
        // Returns null when there is no intent or no data Uri.
        if (data == null || data.getData() == null) {
            return null;
        } else {
            Uri dataUri = data.getData();
            String filePath = null;
            // For a file Uri, the path is read directly; for other schemes, the _data column is
            // queried from the content resolver.
            if (Intrinsics.areEqual(dataUri.getScheme(), "file")) {
                dataUri = data.getData();
                filePath = dataUri.getPath();
            } else {
                String columnStr;
                try {
                    dataUri = data.getData();
                    columnStr = "_data";
                    String[] filePathColumn = new String[]{columnStr};
                    // Any failure during the query or the read, including a null cursor, is caught
                    // below, logged, and leaves filePath null.
                    Cursor cursor = context.getContentResolver().query(dataUri, filePathColumn, null, null, null);
                    try {
                        if (cursor.moveToFirst()) {
                            columnStr = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                            if (columnStr != null) {
                                filePath = columnStr;
                            }
                        }
                    } finally {
                        // The cursor is closed even when reading from it throws.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    Logger logger = Logger.INSTANCE;
                    columnStr = e.getMessage();
                    logger.error(columnStr);
                }
            }

            return filePath;
        }
    }

    private final Uri getImageUri(Context context, File cropFile) {
        Uri resultUri = null;

        try {
            String filePath = cropFile.getAbsolutePath();
            Uri uri = Uri.parse("content://media/external/images/media");
            String column = "_data=? ";
            String[] values = new String[]{filePath};
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, column, values, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    resultUri = Uri.withAppendedPath(uri, String.valueOf(id));
                } else if (cropFile.exists()) {
                    ContentValues values2 = new ContentValues();
                    values2.put("_data", filePath);
                    resultUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values2);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger logger = Logger.INSTANCE;
            String message = e.getMessage();
            logger.error(message);
        }

        return resultUri;
    }

    private PhotoHelper() {
    }

    static {
        // The single instance is created when the class loads, and the private constructor keeps
        // others from being made.
        PhotoHelper helper = new PhotoHelper();
        instance = helper;
    }
}
