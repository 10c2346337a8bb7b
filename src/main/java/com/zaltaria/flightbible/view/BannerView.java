/*
 * Wraps a Banner carousel that shows a list of images and turns taps into in-app navigation. The
 * caller sets the images with setImages and then calls refresh. refresh sets the indicator style,
 * autoplay and click listener, starts the carousel and hides the cover image. A tap looks up the
 * item at that position. For a BannerItem with a numeric target and a jump link, handleClick
 * writes both into the application's shared push extras map and asks the application to navigate.
 * Child views are looked up once and kept in viewCache by id.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.network.api.BannerReqManager;
import com.zaltaria.flightbible.utils.Logger;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BannerView extends LinearLayout {
    private List<?> images;
    private HashMap viewCache;

    public final void setImages(List<?> images) {
        this.images = images;
    }

    /**
     * Returns early for a null list or an empty ArrayList. Any other List type goes on without a
     * size check here.
     */
    public final void refresh() {
        List<?> current = this.images;
        boolean isEmpty;
        if(current != null) {
            if((Object)current instanceof String) {
                isEmpty = ((CharSequence)current).length() == 0;
            } else if(current instanceof ArrayList) {
                isEmpty = ((ArrayList)current).isEmpty();
            } else if(current instanceof HashMap) {
                isEmpty = ((HashMap)current).isEmpty();
            } else {
                isEmpty = false;
            }
        } else {
            isEmpty = true;
        }

        if(isEmpty) {
            return;
        }

        // With more than one image the banner gets style 1 and autoplays; with one image it gets
        // style 0 and stays still. Example: 3 images give style 1 with autoplay on.
        boolean hasMultipleImages = false;
        if(this.images != null) {
            hasMultipleImages = this.images.size() > 1;
        }

        ((Banner)this.findViewCached(R.id.banner)).setBannerStyle(hasMultipleImages ? 1 : 0);
        ((Banner)this.findViewCached(R.id.banner)).setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public final void OnBannerClick(int pos) {
                Object item = null;
                List list = BannerView.getImages(BannerView.this);
                if(list != null) {
                    item = list.get(pos);
                }

                if(item != null) {
                    BannerView.dispatchClick(BannerView.this, item);
                }

            }
        });
        ((Banner)this.findViewCached(R.id.banner)).isAutoPlay(hasMultipleImages);
        ((Banner)this.findViewCached(R.id.banner)).setImages(this.images);
        ((Banner)this.findViewCached(R.id.banner)).start();
        ImageView cover = (ImageView)this.findViewCached(R.id.banner_cover);
        // 8 is View.GONE, so the cover image stops taking space once the carousel has started.
        cover.setVisibility(8);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this view, then sets the indicator gravity and installs
        // BannerImageLoader before any images are given.
        LayoutInflater.from(context).inflate(R.layout.view_banner, (ViewGroup)this);
        ((Banner)this.findViewCached(R.id.banner)).setIndicatorGravity(6);
        ((Banner)this.findViewCached(R.id.banner)).setImageLoader((com.youth.banner.loader.ImageLoaderInterface)(new BannerImageLoader()));
    }

    public final Banner getBanner() {
        Banner banner = (Banner)this.findViewCached(R.id.banner);
        return banner;
    }

    /**
     * Default-argument constructor: when bit 2 of mask is set, the attributes are dropped and null
     * is passed on.
     */
    public BannerView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet)null : attrs);
    }

    public static final List getImages(BannerView view) {
        return view.images;
    }

    public static final void dispatchClick(BannerView view, Object it) {
        view.handleClick(it);
    }

    /**
     * target starts at -1, which blocks navigation, and only a BannerItem changes it. A target
     * string that is null or not an integer also gives -1, and a parse failure is logged. The link
     * is the first entry of the jump list, or null if that list is null or empty.
     */
    private final void handleClick(Object it) {
        Integer target = -1;
        String url = (String)null;
        if(it instanceof BannerReqManager.BRModel.BannerItem) {
            BannerReqManager.BRModel.BannerItem item = (BannerReqManager.BRModel.BannerItem)it;
            String targetText = item.getTarget();
            if(targetText != null) {
                int parsed;
                try {
                    parsed = Integer.parseInt(targetText);
                } catch (Exception e) {
                    Logger.Companion.error("String.to_Int..." + e.getMessage());
                    parsed = -1;
                }

                target = parsed;
            } else {
                target = -1;
            }

            List<String> jump = item.getJump();
            url = jump != null && !jump.isEmpty() ? jump.get(0) : null;
        }

        // Only items with a usable target and a non-empty link open a page
        if(target == null || target.intValue() != -1) {
            if(!(url == null || url.length() == 0)) {
                FBApplication application = FBApplication.Companion.getInstance();
                // The app-wide extras map is created if missing and cleared, so values from an
                // earlier push or tap never mix in. Example: target "5" with link "abc" leaves
                // exactly two entries, the target key mapped to "5" and the url-id key mapped to
                // "abc". navigateToTarget is then called with this view's context.
                if(application.getPushExtras() == null) {
                    FBApplication.Companion.getInstance().setPushExtras(new HashMap<String, String>());
                }

                HashMap<String, String> params = FBApplication.Companion.getInstance().getPushExtras();
                if(params != null) {
                    params.clear();
                }

                params = FBApplication.Companion.getInstance().getPushExtras();
                if(params != null) {
                    params.put(FBApplication.Companion.getInstance().getTargetKey(), String.valueOf(target));
                }

                params = FBApplication.Companion.getInstance().getPushExtras();
                if(params != null) {
                    params.put(FBApplication.Companion.getInstance().getUrlIdKey(), String.valueOf(url));
                }

                Context context = this.getContext();
                FBApplication.Companion.getInstance().navigateToTarget(context);
            }
        }

    }

    /**
     * Changes only the banner's height and keeps its other layout params. setLayoutParams is
     * called again so the new height takes effect.
     */
    public final void setBannerHeight(int height) {
        Banner banner = (Banner)this.findViewCached(R.id.banner);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height = height;
        banner = (Banner)this.findViewCached(R.id.banner);
        banner.setLayoutParams(layoutParams);
    }

    /**
     * The id-to-view map is created on first use. A view that is found is stored and returned on
     * later calls; an id with no view yields null and is searched again next time.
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
