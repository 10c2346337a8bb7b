/*
 * Shows a swipeable, zoomable full-screen gallery of image paths or URLs passed in through the
 * launching intent, with a page indicator and long-press saving to the device gallery.
 * Launcher.start builds the intent and a shared-element transition from a thumbnail. onCreate
 * reads the extras into imageList, sets the indicator, and wires SlideViewPager to
 * PhotoPagerAdapter; the pager's page-change callback keeps currentIndex and the indicator in
 * step. Each page is a PhotoView loaded through ImageLoader: a tap finishes with the reverse
 * transition, and a long press offers a save dialog that writes the shown bitmap or, when there is
 * none, reloads the image through SaveImageListener.
 */
package com.zaltaria.flightbible.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.CachePaths;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.toast.AppHelper.PermissionDialogListener;
import com.zaltaria.flightbible.utils.Logger;
import com.zaltaria.flightbible.utils.PermissionUtils;
import com.zaltaria.flightbible.view.SlideViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PhotoBrowserActivity extends BaseActivity {

    /**
     * Lazily created map from view id to the view found for it; findViewCached fills it and
     * nothing clears it, so later lookups of an id return the same view object.
     */
    private HashMap viewCache13;

    /**
     * Static entry point other screens use to open this activity; see Launcher.start.
     */
    public static final Launcher companion = new Launcher(null);

    /**
     * Zero-based index of the page shown; set from the intent in onCreate and changed on each page
     * selection.
     */
    private int currentIndex;
    /**
     * Image paths or full http URLs, one per page, in the caller's order; filled once in onCreate
     * and read by the adapter for the page count and each page's source.
     */
    private final List<String> imageList = (List) new ArrayList<String>();

    /**
     * Static accessor that lets the inner adapter and dialog callbacks reach the private list; it
     * returns the list itself, not a copy.
     */
    public static final List getImageList(PhotoBrowserActivity activity) {
        return activity.imageList;
    }

    /**
     * Static bridge the page-change listener calls to update the current page through the private
     * setter.
     */
    public static final void goToPage(PhotoBrowserActivity activity, int position) {
        activity.setCurrentPage(position);
    }

    /**
     * Every index change goes through here, so currentIndex and the indicator text never drift
     * apart.
     */
    private final void setCurrentPage(int index) {
        this.currentIndex = index;
        updateIndicator(index);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(false);
        setContentView(R.layout.activity_photo_browser);

        // When the extra is absent the list stays empty and the adapter reports zero pages.
        if(getIntent().getStringArrayListExtra("param_total_image") != null){
            imageList.addAll(getIntent().getStringArrayListExtra("param_total_image"));
        }

        // Defaults to the first page. The list is already filled at this point, so the indicator
        // total is correct from the start: index 2 with 5 images reads 3/5.
        setCurrentPage(getIntent().getIntExtra("param_current_index", 0));
        // The pager takes the transition name the Launcher gave the thumbnail only when a
        // shared-element enter transition exists, so the thumbnail animates into the pager.
        if (setupSharedElementTransition()) {
            ViewCompat.setTransitionName(findViewCached(R.id.photo_browser_pager), "shared:element:photo");
        }

        SlideViewPager pager_photo_browser = (SlideViewPager) findViewCached(R.id.photo_browser_pager);
        pager_photo_browser.setAdapter(new PhotoPagerAdapter());
        // Only page selection matters; each swipe updates currentIndex and the indicator through
        // goToPage.
        pager_photo_browser.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                goToPage(PhotoBrowserActivity.this, position);
            }

        });

        // Jumps to the requested page without a scroll animation, after the adapter is set so that
        // the position exists.
        SlideViewPager photo_browser_pager = (SlideViewPager) findViewCached(R.id.photo_browser_pager);
        photo_browser_pager.setCurrentItem(this.currentIndex, false);
    }

    /**
     * Shows a one-based position over the total, e.g. index 0 of 4 images reads 1/4.
     */
    private final void updateIndicator(int currentIndex) {
        TextView textView = (TextView)this.findViewCached(R.id.photo_browser_indicator);
        Intrinsics.checkExpressionValueIsNotNull(textView, "photo_browser_indicator");
        textView.setText(String.valueOf(currentIndex + 1) + "/" + this.imageList.size());
    }

    /**
     * Returns true only on API 21 and above when the window has a shared-element enter transition,
     * after attaching a listener that removes itself when that transition ends or is cancelled.
     */
    private final boolean setupSharedElementTransition() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            Intrinsics.checkExpressionValueIsNotNull(window, "window");
            Transition transition = window.getSharedElementEnterTransition();
            if (transition != null) {
                transition.addListener((Transition.TransitionListener) (new TransitionCleanupListener()));
                return true;
            }
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Plays the shared-element animation back to the thumbnail when one was set up; tapping a
        // photo also ends here.
        ActivityCompat.finishAfterTransition((Activity)this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");

        // Only the first result is checked. On denial, a dialog says the required permission was
        // not obtained and points the user to the app's permission settings;
        // AppHelper.PermissionDialogListener handles the positive button.
        if(grantResults.length != 0 && permissions.length != 0){
            if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(this)
                        .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel);
                Intrinsics.checkExpressionValueIsNotNull(dialog, "MaterialDialog.Builder(t…tiveText(R.string.cancel)");
                // This positiveText call replaces the confirm label set on the builder above.
                dialog.content("软件所需权限未获取到，请前往应用权限管理界面开启。")
                        .positiveText("去开启")
                        .onPositive((MaterialDialog.SingleButtonCallback) (new PermissionDialogListener(this))).show();
            }
        }
    }

    /**
     * Memoizes findViewById per id. A null result is stored too, but it reads back as null, so the
     * lookup is simply repeated.
     */
    @Override
    public View findViewCached(int id) {
        if (this.viewCache13 == null) {
            this.viewCache13 = new HashMap();
        }

        View view = (View)this.viewCache13.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache13.put(id, view);
        }

        return view;
    }

    /**
     * Holds the launch helper, so callers start the activity with the extras and transition it
     * expects.
     */
    public static final class Launcher {

        private Launcher() {
        }

        /**
         * Pairs imageView with the shared transition name so the tapped thumbnail morphs into the
         * pager. defaultIndex becomes the first page shown and imageList supplies the page
         * sources. A null activity, imageView or imageList fails the checks.
         */
        public final void start(AppCompatActivity activity, ImageView imageView, int defaultIndex, ArrayList<String> imageList) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intrinsics.checkParameterIsNotNull(imageView, "imageView");
            Intrinsics.checkParameterIsNotNull(imageList, "imageList");

            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    (Activity)activity,
                    new Pair<>((View)imageView, "shared:element:photo")
            );
            Intent intent = new Intent((Context)activity, PhotoBrowserActivity.class);
            // These extra keys must match the ones onCreate reads.
            intent.putExtra("param_current_index", defaultIndex);
            intent.putStringArrayListExtra("param_total_image", imageList);
            ActivityCompat.startActivity((Context)activity, intent, options.toBundle());
        }

        /**
         * Public constructor whose argument is ignored; it only delegates to the private one and
         * is used to build the companion field.
         */
        public Launcher(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Creates one PhotoView per image on demand and uses that view itself as the page key.
     */
    final class PhotoPagerAdapter extends PagerAdapter {

        public PhotoPagerAdapter() {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so equality with it identifies the
            // page.
            return Intrinsics.areEqual(object, view);
        }

        @Override
        public int getCount() {
            // The page count follows the imageList size.
            return PhotoBrowserActivity.this.getImageList(PhotoBrowserActivity.this).size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container,
                                      final int position) {
            // Each page gets a new zoomable view; a tap closes the browser through onBackPressed.
            PhotoView photoView = new PhotoView((Context)PhotoBrowserActivity.this);
            photoView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    PhotoBrowserActivity.this.onBackPressed();
                }
            }));
            ((ImageView)photoView).setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageView imageView = (ImageView)photoView;
            String imageUrl = (String) PhotoBrowserActivity.getImageList(PhotoBrowserActivity.this).get(position);
            ImageLoader imageLoader = ImageLoader.getInstance();

            // Entries that do not start with http go through OssUploader's buildImageUrl to form
            // the address to load.
            if(imageUrl != null && !imageUrl.startsWith("http")){
                imageUrl = OssUploader.companion.getInstance().buildImageUrl(imageUrl);
            }

            // 使用DisplayImageOptions指定的各种选项
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.icon_default) //uri为空
                    .showImageOnFail(R.drawable.icon_default) //加载失败
                    .showImageOnLoading(R.drawable.icon_default) //加载中
                    .resetViewBeforeLoading(true) //加载图片前重置
                    .cacheOnDisk(true) //缓存到sd卡
                    .cacheInMemory(true) //缓存到内存
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) //缩放方式，该方式更节省内存
                    .bitmapConfig(Bitmap.Config.RGB_565) //解码配置
                    .considerExifParams(true) //考虑EXIF参数
                    .build(); //构建DisplayImageOptions
            // Loads asynchronously with the default icon shown while loading, on failure and for
            // an empty URI; results are cached on disk and in memory.
            imageLoader.displayImage(imageUrl, imageView, displayImageOptions);

            // The one-item save menu appears only when PermissionUtils reports the permission at
            // index 1 of its list as granted.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(final View it) {
                    if (PermissionUtils.checkPermission(PhotoBrowserActivity.this,
                            PermissionUtils.permissions[1], 0)) {

                        new MaterialDialog.Builder(PhotoBrowserActivity.this)
                                .items(new CharSequence[]{(CharSequence)"保存"})
                                .itemsCallback((MaterialDialog.ListCallback) (new MaterialDialog.ListCallback() {
                                    @Override
                                    public final void onSelection(MaterialDialog dialog, View view, int index, CharSequence text) {
                                        // Narrows the long-pressed view step by step down to a
                                        // BitmapDrawable's bitmap. A view that is not a PhotoView,
                                        // a missing drawable, or a drawable that is not a
                                        // BitmapDrawable leaves bitmap null and leads to the
                                        // reload branch.
                                        View clickedView = it;
                                        if (!(it instanceof PhotoView)) {
                                            clickedView = null;
                                        }

                                        PhotoView clickedPhoto = (PhotoView)clickedView;
                                        Drawable drawable;
                                        if (clickedPhoto != null) {
                                            drawable = clickedPhoto.getDrawable();
                                        } else {
                                            drawable = null;
                                        }

                                        Drawable bitmapDrawable = (Drawable)drawable;
                                        if (!(bitmapDrawable instanceof BitmapDrawable)) {
                                            bitmapDrawable = null;
                                        }

                                        Bitmap bitmap = null;

                                        if (bitmapDrawable != null) {
                                            bitmap = ((BitmapDrawable)bitmapDrawable).getBitmap();
                                        }

                                        if (bitmap != null) {
                                            // The file goes into the directory CachePaths provides
                                            // and is named after the current time in milliseconds.
                                            String path = CachePaths.companion.getInstance().getSavedImageDir();
                                            String fileName = System.currentTimeMillis() + ".jpg";
                                            File file = new File(path, fileName);

                                            try {
                                                // 获取文件输出流对象
                                                FileOutputStream outStream = new FileOutputStream(file);
                                                // The inner finally closes the stream even if
                                                // compress or flush throws; the outer catch then
                                                // logs the error.
                                                try {
                                                    // 通过compress方法保存图片
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, (OutputStream) outStream);
                                                    outStream.flush();
                                                } finally {
                                                    outStream.close();
                                                }

                                                // The written file is also inserted into MediaStore,
                                                // and a media-scan broadcast is sent so gallery apps
                                                // see it.
                                                MediaStore.Images.Media.insertImage(FBApplication.Companion.getInstance().getContentResolver(), file.getAbsolutePath(), fileName, null);
                                                FBApplication.Companion.getInstance().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));

                                            } catch (Exception e) {
                                                // Any failure is logged and the success toast
                                                // below is skipped.
                                                Logger.companion.e("保存图片失败: " + e.getMessage());
                                                return;
                                            }

                                            // Reuses the shared AppHelper toast and creates it
                                            // only on first use, so repeated saves update one
                                            // toast instead of stacking new ones.
                                            if (AppHelper.getToast() == null) {
                                                AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), "保存成功", Toast.LENGTH_SHORT));
                                            } else {
                                                Toast toast = AppHelper.getToast();
                                                if (toast != null) {
                                                    toast.setText("保存成功");
                                                }

                                            }
                                            Toast toast = AppHelper.getToast();
                                            if (toast != null) {
                                                toast.show();
                                            }
                                        } else {
                                            // 视图中没有位图时重新加载图片再保存
                                            String imageUrl = (String) PhotoBrowserActivity.this.getImageList(PhotoBrowserActivity.this).get(position);
                                            ImageLoader imageLoader = ImageLoader.getInstance();

                                            if(!imageUrl.startsWith("http")){
                                                imageUrl = OssUploader.companion.getInstance().buildImageUrl(imageUrl);
                                            }

                                            // 使用DisplayImageOptions指定的各种选项
                                            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                                                    .showImageForEmptyUri(0) //uri为空
                                                    .showImageOnFail(0) //加载失败
                                                    .showImageOnLoading(0) //加载中
                                                    .resetViewBeforeLoading(true) //加载图片前重置
                                                    .cacheOnDisk(true) //缓存到sd卡
                                                    .cacheInMemory(true) //缓存到内存
                                                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) //缩放方式，该方式更节省内存
                                                    .bitmapConfig(Bitmap.Config.RGB_565) //解码配置
                                                    .considerExifParams(true) //考虑EXIF参数
                                                    .build(); //构建DisplayImageOptions

                                            imageLoader.loadImage(
                                                    imageUrl,
                                                    displayImageOptions,
                                                    (ImageLoadingListener) (new SaveImageListener())
                                            );
                                        }

                                    }
                                })).show();
                    }
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });

            // The page view is added here and removed in destroyItem, keeping the container in
            // step with the pages the pager holds.
            if (container != null) {
                container.addView((View)photoView);
            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page view when the pager drops that page.
            if (object instanceof View && container != null) {
                container.removeView((View)object);
            }
        }
    }
}
