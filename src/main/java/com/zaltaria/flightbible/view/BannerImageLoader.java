/*
 * Loads banner pictures into the pages of a banner widget using Universal Image Loader. The data
 * object for a page may be a banner item or a plain string URL. Both branches turn a relative path
 * into a full address through OssUploader and hand it to the shared ImageLoader singleton with
 * identical display options.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.api.BannerReqManager;

/**
 * Image loader for the banner. createImageView creates each page's ImageView, and the View overload of
 * displayImage fills it through the ImageView one.
 */
@kotlin.Metadata
public final class BannerImageLoader implements com.youth.banner.loader.ImageLoaderInterface {

    public void displayImage(Context context, Object obj, ImageView imageView) {
        String url;
        // Only banner items and strings are handled. Any other data type, or a null image view,
        // leaves the view as it was.
        if (obj instanceof BannerReqManager.BRModel.BannerItem) {
            if (imageView != null) {
                url = ((BannerReqManager.BRModel.BannerItem)obj).getImgUrl();
                ImageLoader imageLoader = ImageLoader.getInstance();
                String displayUrl = null;
                // A null URL leaves displayUrl null, which the loader treats as an empty URI.
                if (url != null) {
                    // relative paths are resolved to a full image address
                    displayUrl = !kotlin.text.StringsKt.startsWith(url, "http", false) ? OssUploader.companion.getInstance().buildImageUrl(url) : url;
                }

                // Options are rebuilt on every call. RGB_565 stores two bytes per pixel instead of
                // four, and power-of-two sampling decodes a reduced bitmap; both cut memory per
                // page. resetViewBeforeLoading clears the view first, so a reused page does not
                // keep its previous picture while the new one loads.
                DisplayImageOptions options = (new DisplayImageOptions.Builder())
                        .showImageForEmptyUri(0)
                        .showImageOnFail(0)
                        .showImageOnLoading(0)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .build();
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(options, "DisplayImageOptions.Buil\u2026rue)\n            .build()");
                imageLoader.displayImage(displayUrl, imageView, options);
            }
        } else if (obj instanceof String && imageView != null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            url = (String)obj;
            String displayUrl = null;
            if (url != null) {
                displayUrl = !kotlin.text.StringsKt.startsWith(url, "http", false) ? OssUploader.companion.getInstance().buildImageUrl(url) : url;
            }

            DisplayImageOptions options = (new DisplayImageOptions.Builder())
                    .showImageForEmptyUri(0)
                    .showImageOnFail(0)
                    .showImageOnLoading(0)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(options, "DisplayImageOptions.Buil\u2026rue)\n            .build()");
            imageLoader.displayImage(displayUrl, imageView, options);
        }

    }

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // Placeholder set when the page view is created, before any picture is requested.
        imageView.setImageResource(R.drawable.icon_default_big);
        return imageView;
    }

    @Override
    public void displayImage(Context context, Object obj, View view) {
        // The cast holds because createImageView creates ImageViews.
        this.displayImage(context, obj, (ImageView)view);
    }
}
