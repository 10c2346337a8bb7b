/*
 * Displays one order line: product image, title, unit price and quantity. setData fills the child
 * views from a StoreItem and stores the unit price times the count, which getPrice returns
 * afterwards. Until setData runs, the price is 0. Child views are cached by id in viewCache.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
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
import com.zaltaria.flightbible.database.StoreItem;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.utils.Logger;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CommodityView extends RelativeLayout {
    private float price;
    private HashMap viewCache;

    public final void setData(StoreItem item) {
        AppCompatImageView imageView = (AppCompatImageView)this.findViewCached(R.id.commodity_image);
        ImageView view = (ImageView)imageView;
        String pic = item.getPic();
        ImageLoader loader = ImageLoader.getInstance();
        // Relative paths are turned into full image URLs
        if(pic != null) {
            pic = !pic.startsWith("http")?OssUploader.companion.getInstance().buildImageUrl(pic):pic;
        } else {
            pic = null;
        }

        // One placeholder covers the empty, failed and loading states. Resetting the view before
        // loading keeps a recycled view from showing its previous image. RGB_565 and power-of-two
        // sampling cut the bitmap's memory use.
        DisplayImageOptions defOptions = (new DisplayImageOptions.Builder()).showImageForEmptyUri(R.drawable.icon_default).showImageOnFail(R.drawable.icon_default).showImageOnLoading(R.drawable.icon_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
        loader.displayImage(pic, view, defOptions);
        TextView textView = (TextView)this.findViewCached(R.id.commodity_title);
        textView.setText(item.getTitle());
        textView = (TextView)this.findViewCached(R.id.commodity_fee);
        textView.setText("¥" + item.getPrice());
        textView = (TextView)this.findViewCached(R.id.commodity_count);
        textView.setText("x" + item.getCount());
        // The unit price falls back to 0 when the price text is null or cannot be parsed, and the
        // parse error is logged. Example: price "12.5" with count 3 stores 37.5.
        String priceText = item.getPrice();
        float unitPrice = 0.0F;
        if(priceText != null) {
            try {
                unitPrice = Float.parseFloat(priceText);
            } catch (Exception e) {
                Logger.Companion.error("String.floatValue..." + e.getMessage());
            }
        }

        this.price = unitPrice * item.getCount();
    }

    public final float getPrice() {
        return this.price;
    }

    /**
     * 0 is View.VISIBLE and 8 is View.GONE, so a hidden underline takes no space.
     */
    public final void setUnderLineVisible(boolean visible) {
        if(visible) {
            View underLine = (View)this.findViewCached(R.id.under_line);
            underLine.setVisibility(0);
        } else {
            View underLine = (View)this.findViewCached(R.id.under_line);
            underLine.setVisibility(8);
        }

    }

    public CommodityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_order_commodity, (ViewGroup)this);
    }

    /**
     * Default-argument constructor: when bit 2 of mask is set, attrs is replaced by null.
     */
    public CommodityView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet)null : attrs);
    }

    /**
     * The cache is created on first use. Found views are kept by id; a lookup that returns null is
     * not reused and is searched again next time.
     */
    public View findViewCached(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }
}
