/*
 * A moment-page header that inflates view_moment_header into itself and fills in its cover,
 * avatar, name and VIP badge. Remote images go through the Universal Image Loader singleton; a
 * path lacking an http prefix is first expanded by OssUploader.buildImageUrl. setCoverLocal
 * instead decodes a file directly. Child views are fetched through findCachedViewById, which
 * memoizes findViewById lookups.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.OssUploader;

import java.util.HashMap;

public final class MomentHeaderView extends RelativeLayout {
    private HashMap viewCache;

    public MomentHeaderView(Context context) {
        this(context, null);
    }

    public MomentHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.view_moment_header, this);
    }

    /**
     * The prefix check is case-sensitive: moments/a.jpg is expanded, anything starting with
     * lower-case http (https included) is kept, and null skips expansion so the empty-URI
     * placeholder shows.
     */
    public final void setCover(String cover) {
        ImageView imageView = (ImageView) findCachedViewById(R.id.moment_header_cover);
        ImageLoader instance = ImageLoader.getInstance();
        // Relative paths are turned into full image URLs
        if (cover != null && !kotlin.text.StringsKt.startsWith(cover, "http", false)) {
            cover = OssUploader.companion.getInstance().buildImageUrl(cover);
        }
        // The default cover stands in while loading, on failure and for a null URI; RGB_565 and
        // power-of-two downsampling shrink the decoded bitmap, and resetViewBeforeLoading clears
        // the old cover first.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.moment_default_cover).showImageOnFail(R.drawable.moment_default_cover).showImageOnLoading(R.drawable.moment_default_cover).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
        instance.displayImage(cover, imageView, options);
    }

    public final void setCoverLocal(String path) {
        // Decodes on the calling thread; a null path leaves the current cover, while an unreadable
        // file yields a null bitmap that clears it.
        if (path != null) {
            ((ImageView) findCachedViewById(R.id.moment_header_cover)).setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    public final void setUserInfo(String name, String avatar, String cover, Integer vipLevel) {
        StrokeTextView strokeTextView = (StrokeTextView) findCachedViewById(R.id.moment_header_name);
        strokeTextView.setText(name);
        ((ImageView) findCachedViewById(R.id.moment_vip_logo)).setImageResource((vipLevel != null && vipLevel.intValue() == 1) ? R.drawable.vip_logo : R.drawable.svip_logo);
        ImageView imageView = (ImageView) findCachedViewById(R.id.moment_vip_logo);
        imageView.setVisibility((vipLevel != null ? vipLevel.intValue() : 0) > 0 ? 0 : 8);
        CircleImageView circleImageView = (CircleImageView) findCachedViewById(R.id.moment_header_avatar);
        ImageView avatarView = circleImageView;
        ImageLoader instance = ImageLoader.getInstance();
        if (avatar != null && !kotlin.text.StringsKt.startsWith(avatar, "http", false)) {
            avatar = OssUploader.companion.getInstance().buildImageUrl(avatar);
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default).showImageOnLoading(R.drawable.head_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
        instance.displayImage(avatar, avatarView, options);
        // The cover is loaded last, under the same URL rule as the avatar.
        setCover(cover);
    }

    public final void setOnAvatarClickListener(OnClickListener onClickListener) {
        ((CircleImageView) findCachedViewById(R.id.moment_header_avatar)).setOnClickListener(onClickListener);
    }

    public final void setOnCoverClickListener(OnClickListener onClickListener) {
        ((ImageView) findCachedViewById(R.id.moment_header_cover)).setOnClickListener(onClickListener);
    }

    /**
     * The map is created on first use and keyed by view id. A lookup that finds nothing stores
     * null, which reads the same as absent, so that id is searched again on every call.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), foundView);
        return foundView;
    }
}
