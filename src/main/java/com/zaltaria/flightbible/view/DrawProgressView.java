/*
 * A compound layout that inflates view_draw_progress and fills it from one sign-up ActivityItem
 * passed to setSignInfo. A null item makes the view transparent and unclickable. Otherwise the
 * view stores the item's activity id and publish number, loads its picture, and uses isRichPackage
 * to choose a block. The top block shows price, win probability and a progress seek bar; the
 * bottom block shows price, a second picture and titles. Every child lookup goes through
 * findCachedView, which keeps found views in a map keyed by id.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.api.SignUpListRequestManager.SULRModel.ActivityItem;

import java.util.Arrays;
import java.util.HashMap;

public final class DrawProgressView extends RelativeLayout {

    // isRichPackage value of a plain (non-rich) item
    private static final int TYPE_SIMPLE = 0;

    private static final int VALUE_ONE = 1;

    private static final int VALUE_TWO = 2;

    /**
     * Activity id of the bound item, set by setSignInfo or by setFromId.
     */
    private int fromId;

    /**
     * isRichPackage of the bound item; 0 (TYPE_SIMPLE) selects the plain block.
     */
    private int richPackage;

    private String publishNumber;
    public final int getFromId() {
        return fromId;
    }

    public final void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public final int getRichPackage() {
        return richPackage;
    }

    public final void setRichPackage(int richPackage) {
        this.richPackage = richPackage;
    }

    public final String getPublishNumber() {
        return publishNumber;
    }

    public final void setPublishNumber(String publishNumber) {
        this.publishNumber = publishNumber;
    }

    /**
     * Maps view ids to views already found under this layout; findCachedView creates it on first
     * use.
     */
    private HashMap viewCache;
    private boolean enabled;

    public final void setSignInfo(ActivityItem data) {
        if (data == null) {
            // Alpha 0 hides the view but keeps its place in the layout, and turning off
            // clickability makes the empty cell ignore taps.
            this.setAlpha(0.0f);
            this.setClickable(false);
        } else {
            this.setAlpha(1.0f);
            this.setClickable(true);
            this.fromId = data.getActivityId();
            this.publishNumber = data.getPublishNumber();
            ImageView image = (ImageView) this.findCachedView(R.id.cell_sign_up_img_all);
            String pic = data.getPic();
            ImageLoader instance = ImageLoader.getInstance();

            // relative picture paths are turned into full image URLs
            String finalPic = pic != null ? !pic.startsWith("http") ? OssUploader.Companion.getInstance().buildImageUrl(pic) : pic : null;
            // finalPic keeps any path starting with "http" (so https too) unchanged and stays null
            // for a null picture. That null, a failed load and a load in progress all show
            // icon_default.
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.icon_default)
                    .showImageOnFail(R.drawable.icon_default)
                    .showImageOnLoading(R.drawable.icon_default)     //  图片加载过程中显示该图片
                    .resetViewBeforeLoading(true)    // 设置图片加载前是否重置/复位ImageView
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true) //设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .build();
            // Loads asynchronously into the cached image view. Resetting the view before loading
            // clears a previous item's picture when the view is rebound.
            instance.displayImage(finalPic, image, options);

            this.richPackage = data.getIsRichPackage();
            int i = data.getIsRichPackage();
            // Only 0 picks the plain block; any other value, for example 1, shows the rich block.
            // The seek bar styling is applied only to plain items.
            if (i == TYPE_SIMPLE) {
                this.setProgressStyle(data.getUnitPrice());
                this.setSimpleData(data);
            } else {
                this.setRichData(data);
            }
        }
    }

    /**
     * Picks the seek bar's thumb and progress drawables from the unit price. Prices 10, 50, 100
     * and 500 select shape_circle1 to shape_circle4, paired with progress_color and
     * progress_color1 to progress_color3. Any other price falls back to the pair used for 10.
     */
    private final void setProgressStyle(int unitPrice) {
        Drawable drawable;
        Context context;

        SeekBar seekBar = (SeekBar) this.findCachedView(R.id.cell_sign_up_progress_all);
        switch (unitPrice) {
            case 10:
                context = this.getContext();
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle1);
                break;
            case 50:
                context = this.getContext();
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle2);
                break;
            case 100:
                context = this.getContext();
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle3);
                break;
            case 500:
                context = this.getContext();
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle4);
                break;
            default:
                context = this.getContext();
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle1);
        }

        seekBar.setThumb(drawable);
        // Returns the same SeekBar from the cache as the first lookup.
        seekBar = (SeekBar) this.findCachedView(R.id.cell_sign_up_progress_all);
        switch (unitPrice) {
            case 10:
                context = this.getContext();
                drawable = ContextCompat.getDrawable(context, R.drawable.progress_color);
                break;
            case 50:
                context = this.getContext();
                drawable = ContextCompat.getDrawable(context, R.drawable.progress_color1);
                break;
            case 100:
                context = this.getContext();
                drawable = ContextCompat.getDrawable(context, R.drawable.progress_color2);
                break;
            case 500:
                context = this.getContext();
                drawable = ContextCompat.getDrawable(context, R.drawable.progress_color3);
                break;
            default:
                context = this.getContext();
                drawable = ContextCompat.getDrawable(context, R.drawable.progress_color);
        }

        seekBar.setProgressDrawable(drawable);
    }

    private final void showBottomLayout() {
        RelativeLayout layout = (RelativeLayout) this.findCachedView(R.id.rl_bottom);
        // 0 is View.VISIBLE and 8 is View.GONE, so one block is shown and the hidden one takes no
        // space; showTopLayout swaps them.
        layout.setVisibility(0);
        layout = (RelativeLayout) this.findCachedView(R.id.rl_top);
        layout.setVisibility(8);
    }

    private final void showTopLayout() {
        RelativeLayout layout = (RelativeLayout) this.findCachedView(R.id.rl_bottom);
        layout.setVisibility(8);
        layout = (RelativeLayout) this.findCachedView(R.id.rl_top);
        layout.setVisibility(0);
    }

    /**
     * Fills the plain block. Each label is set with setText before its coloured span is appended,
     * so rebinding the same view replaces the old text instead of adding to it.
     */
    private final void setSimpleData(ActivityItem data) {
        this.showTopLayout();
        TextView textView = (TextView) this.findCachedView(R.id.cell_sign_up_need_money_all);
        String format = this.getContext().getString(R.string.sign_up_item_need_money);
        Object[] args = new Object[] {data.getUnitPrice()};
        // The format string receives the unit price as its single argument.
        String text = String.format(format, Arrays.copyOf(args, args.length));
        textView.setText(text);
        TextView winingView = (TextView) this.findCachedView(R.id.cell_sign_up_wining_all);
        winingView.setText(this.getContext().getString(R.string.sign_up_item_probability) + ": ");
        // This is integer division: 3 maximum people gives "33%", and 200 gives "0%".
        CharSequence probability = (CharSequence) (100 / data.getMaxPeople() + "%");
        SpannableString spannable = new SpannableString(probability);
        Context context = this.getContext();
        int color = ContextCompat.getColor(context, R.color.sign_up_orange);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), 34);
        ((TextView) this.findCachedView(R.id.cell_sign_up_wining_all)).append((CharSequence) spannable);
        // Computed in float and truncated by the cast. For example, 2 joined out of 3 gives 66.67
        // and a progress of 66, which also becomes the "66%" label.
        float progress = (float) data.getHasJoinPeople() / data.getMaxPeople() * 100;
        SeekBar progressBar = (SeekBar) this.findCachedView(R.id.cell_sign_up_progress_all);
        progressBar.setProgress((int) progress);
        textView = (TextView) this.findCachedView(R.id.cell_sign_up_probability_all);
        textView.setText(this.getContext().getString(R.string.wining_progress) + ": ");
        spannable = new SpannableString((CharSequence) ((int) progress + "%"));
        context = this.getContext();
        color = ContextCompat.getColor(context, R.color.exam_text_color);
        spannable.setSpan(new IForegroundSpan(color, 14), 0, spannable.length(), 34);
        ((TextView) this.findCachedView(R.id.cell_sign_up_probability_all)).append((CharSequence) spannable);
    }

    /**
     * Fills the rich block. Its picture goes to cell_sign_up_image_all, in addition to the one
     * setSignInfo already loaded into cell_sign_up_img_all, using the same URL rule and display
     * options.
     */
    private final void setRichData(ActivityItem data) {
        this.showBottomLayout();
        ImageView image = (ImageView) this.findCachedView(R.id.cell_sign_up_image_all);
        String pic = data.getPic();
        ImageLoader instance = ImageLoader.getInstance();

        // relative picture paths are turned into full image URLs
        String url = pic != null ? !pic.startsWith("http") ? OssUploader.Companion.getInstance().buildImageUrl(pic) : pic : null;

        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_default)
                .showImageOnFail(R.drawable.icon_default)
                .showImageOnLoading(R.drawable.icon_default)     //  图片加载过程中显示该图片
                .resetViewBeforeLoading(true)    // 设置图片加载前是否重置/复位ImageView
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true) //设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();

        instance.displayImage(url, image, options);
        TextView unitPriceView = (TextView) this.findCachedView(R.id.tv_UnitPrice_all);
        String format = this.getContext().getString(R.string.sign_up_item2_need_money);
        Object[] args = new Object[] {data.getUnitPrice()};
        String text = String.format(format, Arrays.copyOf(args, args.length));
        unitPriceView.setText(text);
        TextView titleView = (TextView) this.findCachedView(R.id.tv_MainTitle_all);
        titleView.setText(data.getMainTitle());
        titleView = (TextView) this.findCachedView(R.id.tv_SubTitle_all);
        titleView.setText(data.getSubTitle());
    }

    /**
     * Finds a child once and serves later calls from viewCache, which stays valid because the
     * hierarchy is inflated only once, in the constructor. The int id is boxed as the key. An id
     * that is not found stores null, so that id is searched again on every call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Only this two-argument constructor exists, so the view is built by XML inflation or with an
     * explicit attribute set.
     */
    public DrawProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated children directly under this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.view_draw_progress,this);
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.DrawProgressView);
        // Reads index 0 of the DrawProgressView styleable, which defaults to false when unset.
        this.enabled = attr.getBoolean(0, false);
        attr.recycle();
    }

    public static final Companion COMPANION = new Companion();

    /**
     * An empty holder with a private constructor and no members.
     */
    public static final class Companion  {
        private Companion() {
        }
    }
}
