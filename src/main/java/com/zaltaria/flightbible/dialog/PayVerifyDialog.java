/*
 * Displays a certificate image in a dialog that closes when the image is tapped. The two-argument
 * constructor inflates the layout and finds the ImageView. loadImage then turns the given path
 * into a URL and hands it to Universal Image Loader, which fills the view asynchronously.
 */
package com.zaltaria.flightbible.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.OssUploader;

/**
 * Description：查看凭证图片弹框
 */

public final class PayVerifyDialog extends Dialog implements View.OnClickListener {

    public PayVerifyDialog(Context context) {
        super(context);
    }

    public PayVerifyDialog(Context context, int style) {
        super(context, style);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_view_certificate, null);
        bindViews(view);
        setContentView(view);
    }


    private void bindViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.iv_pic);
        if (null != imageView)
            imageView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == imageView){
            dismiss();
        }
    }

    /**
     * Does nothing when no ImageView was bound, as after the one-argument constructor.
     */
    public void loadImage(String imgUrl) {
        if (null != imageView) {
            ImageLoader loader = ImageLoader.getInstance();
            if (!imgUrl.startsWith("http"))
                imgUrl = OssUploader.Companion.getInstance().buildImageUrl(imgUrl);
            // The default icon covers empty, loading and failed states. Images are cached in
            // memory and on disk, subsampled by powers of two, decoded as RGB_565 at 2 bytes per
            // pixel, and rotated by their EXIF orientation.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.icon_default)
                    .showImageOnFail(R.drawable.icon_default)
                    .showImageOnLoading(R.drawable.icon_default)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
            loader.displayImage(imgUrl, imageView,options);
        }
    }

    private ImageView imageView;
}
