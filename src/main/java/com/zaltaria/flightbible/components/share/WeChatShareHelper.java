/*
 * Singleton that shares a ShareObject to WeChat as a webpage message, sent either to a chat
 * session or to the timeline through the IWXAPI from WXApiHolder. Both public share methods pass
 * their scene to shareWebpage, which shows the not-installed toast when the API is null or WeChat
 * is absent. Otherwise it picks a thumbnail: the launcher icon when no image path is set, or an
 * image loaded asynchronously behind a progress HUD. sendWebpage then dismisses that HUD and
 * builds and sends the request. sendImage is a separate path that sends a bitmap directly.
 */
package com.zaltaria.flightbible.components.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import lombok.val;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.components.auth.WXApiHolder;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.utils.BitmapUtil;

@Metadata
public final class WeChatShareHelper extends ShareBase {
    private IWXAPI wxApi;

    private WeChatShareHelper() {
        super();
        // Obtained once, when the holder creates the singleton, from the application instance. It
        // may be null, which every send path checks.
        this.wxApi = WXApiHolder.Companion.obtain(FBApplication.Companion.getInstance()).getApi();
    }

    public WeChatShareHelper(DefaultConstructorMarker defaultConstructorMarker) {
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
         * The first call triggers WeChatInstanceHolder's static block, which constructs the helper
         * and looks up the API; later calls return the same object.
         */
        public final WeChatShareHelper getInstance() {
            return WeChatInstanceHolder.INSTANCE.getInstance();
        }
    }

    // Holds the shared singleton instance.
    @Metadata
    private static final class WeChatInstanceHolder {
        public static final WeChatInstanceHolder INSTANCE;
        private static final WeChatShareHelper instance;

        public final WeChatShareHelper getInstance() {
            return instance;
        }

        static {
            INSTANCE = new WeChatInstanceHolder();
            instance = new WeChatShareHelper(null);
        }
    }

    public final void shareToSession(Activity activity, ShareObjectBuilder.ShareObject shareObject) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(shareObject, "shareObject");
        // WXSceneSession targets a chat; shareToTimeline is identical except that it passes
        // WXSceneTimeline.
        shareWebpage(activity, SendMessageToWX.Req.WXSceneSession, shareObject);
    }

    public final void shareToTimeline(Activity activity, ShareObjectBuilder.ShareObject shareObject) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(shareObject, "shareObject");
        shareWebpage(activity, SendMessageToWX.Req.WXSceneTimeline, shareObject);
    }

    private final void shareWebpage(final Activity activity, final int scene, final ShareObjectBuilder.ShareObject shareObject) {
        // A null API is treated the same as WeChat not being installed, so the user sees the
        // not-installed toast rather than nothing.
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            val format = String.format(activity.getString(R.string.not_install_what), "微信");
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

        // With no image path, the launcher icon is decoded and the message is sent synchronously,
        // with no progress HUD shown.
        if (shareObject.getImagePath() == null) {
            val bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            sendWebpage(scene, shareObject, bitmap);
            return;
        }

        val loadingText = activity.getString(R.string.loading);
        // Any HUD already showing is dismissed before a new cancelable one replaces it in
        // AppHelper; sendWebpage dismisses this one once a thumbnail is ready.
        if (AppHelper.getProgressHud() != null) {
            AppHelper.getProgressHud().dismiss2();
        }
        AppHelper.setProgressHud(ProgressHudBuilder.create(activity)
                .setMessage(loadingText).setCancelable(true).show2());

        // Loading is asynchronous: shareWebpage returns at once, and the message is sent from one
        // of the callbacks below, which capture the final parameters.
        ImageLoader.getInstance().loadImage(shareObject.getImagePath(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                WeChatShareHelper.this.sendWebpage(scene, shareObject, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // A failed load does not abort the share; it falls back to the launcher icon, the
                // same thumbnail used when no path is set.
                val bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                WeChatShareHelper.this.sendWebpage(scene, shareObject, bitmap);
            }
        });
    }

    /**
     * Sends the bitmap itself as an image message, with no install check and no thumbnail; if
     * wxApi is null, nothing is sent and the caller is not told.
     */
    public final void sendImage(Bitmap bitmap, int scene) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = new WXImageObject(bitmap);
        val req = new SendMessageToWX.Req();
        // The transaction string is the current time in milliseconds and tags this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        if (wxApi != null) {
            wxApi.sendReq(req);
        }
    }

    private final void sendWebpage(int scene, ShareObjectBuilder.ShareObject shareObject, Bitmap bitmap) {
        // Closes the HUD that shareWebpage showed before loading; if AppHelper holds no HUD, this
        // step does nothing.
        if (AppHelper.getProgressHud() != null) {
            AppHelper.getProgressHud().dismiss2();
        }

        WXMediaMessage msg;
        val webpageObj = new WXWebpageObject();
        webpageObj.webpageUrl = shareObject.getUrl();
        msg = new WXMediaMessage(webpageObj);
        msg.title = shareObject.getTitle();
        msg.description = shareObject.getDescription();
        if (bitmap != null) {
            // The thumbnail is shrunk using 32 * 1024 = 32768 as the size limit and then encoded
            // to JPEG bytes. A null bitmap leaves thumbData unset, and the webpage is sent without
            // a thumbnail.
            msg.thumbData = BitmapUtil.toJpegBytes(
                    BitmapUtil.compressToMaxSize(bitmap, 32 * 1024, 150),
                    true);
        }

        val req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        if (wxApi != null) {
            wxApi.sendReq(req);
        }
    }
}
