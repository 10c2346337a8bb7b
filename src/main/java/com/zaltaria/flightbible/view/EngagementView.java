/*
 * Shows one sign-up engagement row. The constructor inflates the layout into this view, then
 * setData fills it from an EngagementItem: it loads the profile picture with Universal Image
 * Loader and writes the name, the creation time and a colored number. Child views are fetched
 * through findCachedView, which keeps a lazily created id-to-view map, so repeated setData calls
 * on a reused row skip the tree search.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.api.EngagementReqManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class EngagementView extends RelativeLayout {
    /**
     * Maps a view id to the child found for it. It is created on the first lookup and kept for the
     * life of this view.
     */
    private HashMap<Integer, View> viewCache;

    public EngagementView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_sign_up_engagement, (ViewGroup) this);
    }

    /**
     * 设置参与信息
     * @param engagement 信息实体类
     */
    public final void setData(final EngagementReqManager.EngagementItem engagement) {
        final ImageView image = (ImageView) this.findCachedView(R.id.engagement_image);
        final String profileImage = engagement.getProfileImage();
        // A stored key without an http prefix is turned into a full address by OssUploader. Values
        // starting with http, https included, are used unchanged. A null value stays null, so the
        // loader shows the empty-URI placeholder.
        final String imageUrl = profileImage == null ? null : !profileImage.startsWith("http") ? OssUploader.Companion.getInstance().buildImageUrl(profileImage) : profileImage;
        // One default head image covers an empty URI, a failure and the loading state. Resetting
        // before loading keeps a reused row from showing the previous picture meanwhile.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.head_default)//设置图片加载或解码过程中发生错误显示的图片
                .showImageOnLoading(R.drawable.head_default)//设置图片加载期间显示的图片
                .resetViewBeforeLoading(true)//设置图片在加载前是否重置、复位
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .considerExifParams(true)
                .build();//构建完成
        ImageLoader.getInstance().displayImage(imageUrl, image, options);

        final TextView nickName = (TextView) this.findCachedView(R.id.engagement_name);
        nickName.setText(engagement.getName());

        final long time;
        // createAt is in seconds, possibly fractional, and is scaled to milliseconds, so
        // 1500000000.5 becomes 1500000000500. A missing value falls back to the current time.
        if (engagement.getCreateAt() != null) {
            final Double createAt = engagement.getCreateAt();
            time = (long) (createAt * 1000);
        } else {
            time = new Date().getTime();
        }
        final TextView createAt = (TextView) this.findCachedView(R.id.engagement_date);
        final String format = "yyyy-MM-dd HH:mm:ss";
        Date date;
        try {
            date = new Date(time);
        } catch (final Exception e) {
            date = new Date();
        }
        // The fixed pattern and Locale.CHINA give the same layout whatever the device locale,
        // while the time zone stays the device default.
        final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        final String createTime = sdf.format(date);
        createAt.setText(createTime);

        final TextView number = (TextView) this.findCachedView(R.id.engagement_number);
        // setText replaces text left by an earlier setData call. The number is then appended after
        // the label and two spaces, so only the number takes color_666666.
        number.setText(this.getContext().getString(R.string.chou_jiang_ma) + "  ");
        final SpannableString colorNumber = new SpannableString(engagement.getNumber());
        final int i = ContextCompat.getColor(this.getContext(), R.color.color_666666);
        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(i);
        colorNumber.setSpan(colorSpan, 0, colorNumber.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) this.findCachedView(R.id.engagement_number)).append(colorNumber);
    }

    // 按 id 缓存查找到的子控件
    public View findCachedView(final int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View v = this.viewCache.get(id);
        // A null result is stored as well, but it reads as a miss, so an id absent from the layout
        // is searched for again on every call.
        if (v == null) {
            v = this.findViewById(id);
            this.viewCache.put(id, v);
        }
        return v;
    }
}
