/*
 * Stand-in for youth Banner 1.4 (not served by any registry here): an image loader whose page views
 * are plain ImageViews; subclasses only show the image.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
