/*
 * Shows a swipeable, zoomable full-screen gallery of local image files, lets the user delete
 * pages, and returns the removed paths to the caller. A caller launches it through
 * Companion.start, which packs the path list and the starting index into the intent. onCreate
 * reads them back, builds a PhotoPagerAdapter over that same list object, and keeps currentIndex
 * and the title in step with page swipes. Deleting changes the shared list, so the adapter sees
 * the change after notifyDataSetChanged. Leaving by back or by the toolbar arrow returns
 * removedImages under resultListKey with resultCode.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.utils.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.internals.AnkoInternals;

public final class PhotoPreviewActivity extends BaseActivity {
    /**
     * Holder whose getters expose the intent keys and the result code; the static methods below
     * delegate to it.
     */
    public static final Companion Companion = new Companion();
    private static String imageListKey = "param_imageList";
    private static String currentIndexKey = "param_current_index";
    private static String resultListKey = "result_preview_list";
    /**
     * Passed to setResult on every exit through onBackPressed, so the caller sees 1 whether or not
     * anything was deleted.
     */
    private static int resultCode = 1;
    /**
     * Shared with pagerAdapter rather than copied, so removals here change what the pager shows.
     */
    private ArrayList<String> imageList;
    private int currentIndex = 0;
    private PhotoPagerAdapter pagerAdapter ;
    /**
     * Lazily created map from view id to the View found for it; see findCachedView.
     */
    private HashMap viewCache;
    /**
     * Paths deleted in this session, in deletion order; sent back to the caller on exit.
     */
    private ArrayList<String> removedImages = new ArrayList<String>();

    public static final class Companion {
        private Companion() {
        }

        public final String getImageListKey() {
            return PhotoPreviewActivity.imageListKey;
        }

        public final String getCurrentIndexKey() {
            return PhotoPreviewActivity.currentIndexKey;
        }

        public final String getResultListKey() {
            return PhotoPreviewActivity.resultListKey;
        }

        public final int getResultCode() {
            return PhotoPreviewActivity.resultCode;
        }

        /**
         * Launches this activity for a result, with imageList under imageListKey and currentIndex
         * under currentIndexKey, the keys onCreate reads back.
         */
        public final void start(BaseActivity activity, List<String> imageList, int currentIndex, int requestCode) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intrinsics.checkParameterIsNotNull(imageList, "imageList");
            AnkoInternals.internalStartActivityForResult(activity, PhotoPreviewActivity.class, requestCode, new Pair[]{TuplesKt.to(getImageListKey(), imageList), TuplesKt.to(getCurrentIndexKey(), currentIndex)});

        }
    }

    /** The Companion members as statics, the form the Kotlin callers use. */
    public static void start(BaseActivity activity, List<String> imageList, int currentIndex, int requestCode) {
        Companion.start(activity, imageList, currentIndex, requestCode);
    }

    public static int getResultCode() {
        return Companion.getResultCode();
    }

    public static String getResultListKey() {
        return Companion.getResultListKey();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        setupToolbar();
        // The extra reads are wrapped so a malformed intent is only logged; imageList then stays
        // null and the activity finishes below.
        try {
            imageList = getIntent().getStringArrayListExtra(imageListKey);
            currentIndex = getIntent().getIntExtra(currentIndexKey, 0);
        } catch (Exception e) {
            Logger.INSTANCE.e(e.getMessage());
        }
        // Without a list there is nothing to page through, so the activity closes before touching
        // the pager.
        if (imageList == null) {
            finish();
        } else {
            updateTitle();
            pagerAdapter = new PhotoPagerAdapter(this, imageList);
            ViewPager pager = (ViewPager) findCachedView(R.id.photo_preview_pager);
            Intrinsics.checkExpressionValueIsNotNull(pager, "photo_preview_pager");
            pager.setAdapter(pagerAdapter);
            ((ViewPager) findCachedView(R.id.photo_preview_pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int state) {
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Keeps currentIndex equal to the visible page, which the delete action uses to
                // pick the path to remove.
                public void onPageSelected(int position) {
                    currentIndex = position;
                    PhotoPreviewActivity.this.updateTitle();
                }
            });
            ((ViewPager) findCachedView(R.id.photo_preview_pager)).setCurrentItem(currentIndex, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Shared exit for back, the toolbar arrow and deleting the last image; the result always
        // carries removedImages, which may be empty.
        Intent intent = new Intent();
        intent.putExtra(resultListKey, (Serializable) removedImages);
        setResult(resultCode, intent);
        finish();
    }

    private void setupToolbar() {
        // The action-bar title is turned off because preview_title shows the position instead.
        setSupportActionBar((Toolbar) findCachedView(R.id.preview_tool_bar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
        }
        ((Toolbar) findCachedView(R.id.preview_tool_bar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PhotoPreviewActivity.this.onBackPressed();
            }
        });
    }

    private void updateTitle() {
        TextView textView = (TextView) findCachedView(R.id.preview_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "preview_title");
        // Shows a one-based position over the list size: index 0 of 5 reads 1/5, and a null list
        // gives a count of 0.
        textView.setText(currentIndex+1 + "/" + (imageList != null ? imageList.size() : 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the first item of the shared menu is used, and it gets the delete icon.
        getMenuInflater().inflate(R.menu.common_icon_menu, menu);
        if (menu != null) {
            MenuItem item = menu.getItem(0);
            if (item != null) {
                item.setIcon(R.drawable.ic_del);
            }
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection deletes the visible image. Its path is recorded in removedImages
        // before it is removed from the list the adapter also reads.
        removedImages.add(imageList.get(currentIndex));
        imageList.remove(currentIndex);
        // Deleting the last image leaves nothing to show, so the result is sent and the screen
        // closes.
        if (imageList.size() == 0) {
            onBackPressed();
        } else {
            if (pagerAdapter != null) {
                // Because getItemPosition returns POSITION_NONE, this rebuilds every page view,
                // not just the removed one.
                pagerAdapter.notifyDataSetChanged();
            }
            updateTitle();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks a view up once and stores it by id; a null result is stored too, but since null counts
     * as a miss it is looked up again next time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cached = (View) this.viewCache.get(Integer.valueOf(id));
        if (cached != null) {
            return cached;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    private static final class PhotoPagerAdapter extends PagerAdapter {
        private final Context context;
        private final List<String> items;

        public PhotoPagerAdapter(Context context, List<String> items) {
            super();
            Intrinsics.checkParameterIsNotNull(context, "context");
            this.context = context;
            this.items = items;
        }

        @Override
        public boolean isViewFromObject(View view, Object any) {
            // Pages are keyed by the PhotoView itself, which is the object instantiateItem
            // returns.
            return Intrinsics.areEqual(view, any);
        }

        @Override
        public int getCount() {
            return this.items != null ? this.items.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new pinch-zoomable view that Glide fills from the file path at this
            // position; it is added to the container and returned as the page key.
            PhotoView photoView = new PhotoView(this.context);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(context).load(new File(items.get(position))).into((ImageView) photoView);
            if (container != null) {
                container.addView(photoView);
            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object any) {
            if ((any instanceof View) && container != null) {
                container.removeView((View) any);
            }
        }

        @Override
        public int getItemPosition(Object any) {
            // Reporting every page as gone makes notifyDataSetChanged discard and re-create all
            // pages, so removed paths disappear from the pager.
            return POSITION_NONE;
        }
    }
}
