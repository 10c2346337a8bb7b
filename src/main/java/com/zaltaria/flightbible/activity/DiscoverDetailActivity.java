/*
 * Shows one discover article whose id comes from the "discover_id" intent extra; without an id the
 * screen closes at once. viewDidLoad configures the WebView, replaces any progress HUD held in
 * AppHelper with a new loading HUD, and runs the article request. The request listener dismisses
 * that HUD and sets the page title. It then loads the article HTML plus an iframe-resizing script
 * into the WebView, and the header picture through Universal Image Loader. A response without
 * data, or a failed request, closes the screen.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.category.StringCategoriesKt;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.ArticledetailRequestManager;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.HashMap;

public final class DiscoverDetailActivity extends BackNavigationActivity {
    private HashMap viewCache;
    /**
     * Script appended after the article HTML: it makes each iframe 100% wide and 220 high, and
     * strips any height from its inline style so embedded frames fit the single-column page.
     */
    private String scriptText = "<script type='text/javascript'>var y=document.getElementsByTagName('iframe');for(var i=0;i<y.length;i++){y[i].setAttribute('width','100%');y[i].setAttribute('height','220');y[i].style.width='100%';var str = y[i].getAttribute('style');str = str.replace(/height\\b\\s*\\:\\s*\\d+\\px;?/ig, '');y[i].setAttribute('style',str);}</script>";
    /**
     * Created with the activity as context when the instance is constructed; its listener handles
     * the success and failure of the request started in viewDidLoad.
     */
    private final ArticledetailRequestManager articleManager = new ArticledetailRequestManager((Context) this, (RequestListener) new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> baseApiRequest) {
            Intrinsics.checkParameterIsNotNull(baseApiRequest, "requestManager");
            // Dismisses the HUD that viewDidLoad stored in AppHelper before handling the result.
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss2();
            }
            ArticledetailRequestManager.ADModel adModel = ((ArticledetailRequestManager) baseApiRequest).getResponseModel();
            ArticledetailRequestManager.ADModel.DataBean data;
            if (adModel != null) {
                data = adModel.getData();
            } else {
                data = null;
            }
            // A null model or null data falls through to onFailure below, which closes the screen.
            if (data != null) {
                // Replaces the empty title that getPageTitle returns with the article's main
                // title.
                setPageTitle(data.getMainTitle());

                WebView webView = (WebView) findCachedView(R.id.discover_detail_web);
                // loadData takes the text as a data URL, so "%" and "#" are escaped to reach the
                // page as they are.
                String html = Intrinsics.stringPlus(data.getInfo(), (Object) getScriptText());
                webView.loadData(StringCategoriesKt.toLoadDataText(html), "text/html; charset=UTF-8", null);
                AppCompatImageView appCompatImageView = (AppCompatImageView) findCachedView(R.id.discover_detail_image);
                Intrinsics.checkExpressionValueIsNotNull(appCompatImageView, "discover_detail_image");
                ImageView imageView = (ImageView) appCompatImageView;
                String picUrl = data.getPic();
                ImageLoader instance = ImageLoader.getInstance();
                if (picUrl != null) {
                    // A path that does not start with "http" (case-sensitive, so "https" also
                    // passes) is turned into a full URL by OssUploader; a null picture stays null,
                    // and the loader then shows icon_default through showImageForEmptyUri.
                    if (!StringsKt.startsWith(picUrl, "http", false)) {
                        picUrl = OssUploader.Companion.getInstance().buildImageUrl(picUrl);
                    }
                } else {
                    picUrl = null;
                }
                // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and
                // IN_SAMPLE_POWER_OF_2 downsamples by factors of 2, 4 and so on; the default icon
                // covers loading, failure and an empty URI.
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_default).showImageOnFail(R.drawable.icon_default).showImageOnLoading(R.drawable.icon_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
                Intrinsics.checkExpressionValueIsNotNull((Object) options, "DisplayImageOptions.Buil…rue)\n            .build()");
                instance.displayImage(picUrl, imageView, options);
                // Returns so that a successful load never reaches the onFailure call below.
                return;
            }
            onFailure(baseApiRequest);
        }

        @Override
        public void onFailure(BaseApiRequest<?> baseApiRequest) {
            Intrinsics.checkParameterIsNotNull(baseApiRequest, "requestManager");
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss2();
            }
            // A failure closes the screen rather than leaving an empty page.
            finish();
        }
    });
    public static final Companion Companion = new Companion(null);

    @Override
    public void viewDidLoad(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        String articleId = getIntent().getStringExtra("discover_id");
        CharSequence idText = articleId;
        // A null or empty id closes the screen before any settings or request are made.
        if (idText == null || idText.length() == 0) {
            finish();
            return;
        }
        WebView webView = (WebView) findCachedView(R.id.discover_detail_web);
        Intrinsics.checkExpressionValueIsNotNull(webView, "discover_detail_web");
        WebSettings webSettings = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(webSettings, "settings");
        webSettings.setDomStorageEnabled(true);
        // JavaScript must be enabled for the appended iframe script to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Cache mode 2 is LOAD_NO_CACHE, so resources the page loads come from the network rather
        // than the cache.
        webSettings.setCacheMode(2);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mode 0 is MIXED_CONTENT_ALWAYS_ALLOW, which lets the page load http resources; this
            // setting exists only from API 21.
            webSettings.setMixedContentMode(0);
        }
        String message = getString(R.string.loading);
        Intrinsics.checkExpressionValueIsNotNull((Object) message, "getString(R.string.loading)");
        ProgressHudBuilder progressHud = AppHelper.getProgressHud();
        // Any HUD still held in AppHelper is dismissed first, so only the new one stays
        // referenced.
        if (progressHud != null) {
            progressHud.dismiss2();
        }
        AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(message).setCancelable(false).show2());
        // setArticleId returns the manager, so the id is set and the request started in one chain;
        // results arrive in the listener above.
        this.articleManager.setArticleId(articleId).execute();
    }

    public final String getScriptText() {
        return scriptText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_discover_detail;
    }

    @Override
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public String getPageTitle() {
        // Stays empty until the response supplies the article's main title.
        return "";
    }

    /**
     * Has no members; the constructor taking DefaultConstructorMarker only calls the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
