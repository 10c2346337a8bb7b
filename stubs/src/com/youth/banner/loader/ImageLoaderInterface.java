/*
 * Stand-in for youth Banner 1.4 (not served by any registry here): what Banner asks to make one page
 * view and to show an image item (URL, resource, model object ...) in it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
