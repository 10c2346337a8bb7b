/*
 * Singleton that hands content off to QQ. Each entry point first checks that mobile QQ is
 * installed; if it is not, it shows a not-installed message through the app-wide toast and
 * returns. Otherwise it packs the request into an Intent and starts QQEntryActivity. That activity
 * receives either a serialized ShareObject with the default share type, or a saved image file path
 * with the image share type. Callers reach the single instance through Companion.getInstance(),
 * which defers to a lazily initialised holder.
 */
package com.zaltaria.flightbible.components.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import lombok.val;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.activity.QQEntryActivity;
import com.zaltaria.flightbible.components.auth.QQSdkHolder;
import com.zaltaria.flightbible.manager.CachePaths;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;

@Metadata
public final class QQShareHelper extends ShareBase {
    private com.tencent.tauth.Tencent tencentApi;

    private QQShareHelper() {
        super();
        // Runs once, when the holder below creates the singleton, and asks QQSdkHolder for the SDK
        // object using the application instance rather than any Activity.
        this.tencentApi = QQSdkHolder.Companion.obtain(FBApplication.Companion.getInstance()).getTencent();
    }

    /**
     * The marker argument is ignored and construction delegates to the private constructor.
     */
    public QQShareHelper(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final Companion2 Companion = new Companion2(null);

    @Metadata
    public static final class Companion2 {
        public Companion2(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion2() {
        }

        /**
         * Touching QQInstanceHolder here makes the JVM run its static block on the first call, so
         * the helper and its SDK lookup are created lazily and every later call returns that same
         * object.
         */
        public final QQShareHelper getInstance() {
            return QQInstanceHolder.INSTANCE.getInstance();
        }
    }

    // Holds the shared singleton instance.
    @Metadata
    private static final class QQInstanceHolder {
        public static final QQInstanceHolder INSTANCE;
        private static final QQShareHelper instance;

        public final QQShareHelper getInstance() {
            return instance;
        }

        static {
            INSTANCE = new QQInstanceHolder();
            instance = new QQShareHelper(null);
        }
    }

    public final void shareObject(Activity activity, final ShareObjectBuilder.ShareObject shareObject) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(shareObject, "shareObject");

        // The check uses the application context and runs on every call, so the result reflects
        // whether QQ is installed right now.
        if (!com.tencent.open.utils.SystemUtils.checkMobileQQ(FBApplication.Companion.getInstance())) {
            val format = String.format(activity.getString(R.string.not_install_what), "QQ");
            // The toast is shared app-wide through AppHelper. It is created once from the
            // application context, and after that only its text is replaced, so repeated calls
            // reuse one Toast object.
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), format,
                        Toast.LENGTH_SHORT));
            } else {
                val toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText(format);
                }
            }
            val toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }
            return;
        }

        val bundle = new Bundle();
        // ShareObject is Serializable, which lets it travel in the Bundle; both keys come from
        // QQEntryActivity's companion, so sender and receiver use the same names.
        bundle.putSerializable(QQEntryActivity.Companion.getShareObjectKey(), shareObject);
        val intent = new Intent((Context)activity, QQEntryActivity.class);
        intent.putExtras(bundle);
        intent.putExtra(QQEntryActivity.Companion.getShareTypeKey(),
                QQEntryActivity.Companion.getDefaultShareType());
        activity.startActivity(intent);
    }

    public final void shareImage(Activity activity, Bitmap imageObject) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");

        if (!com.tencent.open.utils.SystemUtils.checkMobileQQ(FBApplication.Companion.getInstance())) {
            val format = String.format(activity.getString(R.string.not_install_what), "QQ");
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), format,
                        Toast.LENGTH_SHORT));
            } else {
                val toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText(format);
                }
            }
            val toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }
            return;
        }

        String imagePath = null;
        // A null bitmap is allowed: no file is written and the activity is still started, with a
        // null image path.
        if (imageObject != null) {
            val fp = CachePaths.Companion.getInstance().getSavedImageDir();
            // The file name is the current time in milliseconds plus .jpg, placed in the
            // saved-image directory from CachePaths.
            val flieName = System.currentTimeMillis() + ".jpg";
            val file = new File(fp, flieName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                imageObject.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // Assigned only after compress and flush return without throwing, so a failed
                // write leaves imagePath null.
                imagePath = file.getPath();
            } catch (Exception e) {
                // Failures are logged, not rethrown; the share still proceeds below with a null
                // path.
                Logger.Companion.error("保存图片失败: " + e.getMessage());
            }
        }

        // Unlike shareObject, no Bundle is used; the share type and path go in as individual
        // extras.
        val intent = new Intent((Context)activity, QQEntryActivity.class);
        intent.putExtra(QQEntryActivity.Companion.getShareTypeKey(),
                QQEntryActivity.Companion.getImageShareType());
        intent.putExtra(QQEntryActivity.Companion.getImagePathKey(), imagePath);
        activity.startActivity(intent);
    }
}
