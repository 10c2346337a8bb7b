/*
 * Shows either a remote page or an HTML string in a WebView that forms this screen's content,
 * titles the bar from the loaded page, and offers sharing of the page link through a popup.
 * viewDidLoad reads the intent extras, configures the WebView and picks between loadUrl and
 * loadData; if both url and HTML data are empty the activity finishes. The WebViewClient records
 * the page title in pageTitle, which the share listener later combines with url and imageUrl. The
 * share item appears only for urls starting with "http".
 */
package com.zaltaria.flightbible.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.category.StringCategoriesKt;
import com.zaltaria.flightbible.components.share.QQShareHelper;
import com.zaltaria.flightbible.components.share.ShareObjectBuilder;
import com.zaltaria.flightbible.components.share.WeChatShareHelper;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.view.ShareActionPopup;

import java.util.HashMap;

public final class WebViewActivity extends BackNavigationActivity {
    public static final Companion companion = new Companion();

    /**
     * Taken from "param_url"; also the link that is shared and the test for showing the share
     * item.
     */
    private String url;
    /**
     * Optional share image from "img_url"; a relative path is turned into a full URL when sharing.
     */
    private String imageUrl;
    /**
     * Title reported by the last finished page load; null until a page finishes.
     */
    private String pageTitle;
    private WebView webView;
    private HashMap viewCache;

    @Override
    public View createView() {
        return (View) new WebView((Context) this);
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void viewDidLoad(final View v) {
        // Placeholder title shown until the page finishes loading.
        String s = getIntent().getStringExtra("param_title");
        if (s == null) {
            s = "正在加载...";
        }
        setTitleText(s);
        String data = getIntent().getStringExtra("param_web_data");
        this.url = getIntent().getStringExtra("param_url");
        this.imageUrl = getIntent().getStringExtra("img_url");
        boolean useUrl = false;
        // Nothing to show: the activity finishes and WebView setup is skipped, leaving webView
        // null.
        if (TextUtils.isEmpty(data) && TextUtils.isEmpty(this.url)) {
            finish();
        }
        else {
            final WebView v2 = (WebView) v;
            this.webView = v2;
            v2.setVerticalScrollBarEnabled(false);
            final WebSettings settings = v2.getSettings();
            // Wide viewport plus overview mode fit pages laid out for a wider screen to the device
            // width; JavaScript and DOM storage let pages run scripts and use web storage.
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            v2.setWebViewClient((WebViewClient) new WebViewClient() {
                @Override
                public void onPageFinished(final WebView webView, final String loadedUrl) {
                    super.onPageFinished(webView, loadedUrl);
                    // Stored even when empty, so a later share falls back to the default title.
                    pageTitle = (webView == null) ? null : webView.getTitle();
                    if (!TextUtils.isEmpty((webView == null) ? null : webView.getTitle())) {
                        if (loadedUrl == null) {
                            throw new NullPointerException();
                        }
                        // Pages whose URL contains "hypertext" get an empty bar title instead of
                        // their own.
                        if (loadedUrl.contains("hypertext")) {
                            WebViewActivity.this.setTitleText("");
                        }
                        else {
                            final WebViewActivity webViewActivity = WebViewActivity.this;
                            String title;
                            if (webView == null) {
                                title = null;
                            }
                            else {
                                title = webView.getTitle();
                            }
                            webViewActivity.setTitleText(title);
                        }
                    }
                }

                @Override
                public void onReceivedError(final WebView webView, final WebResourceRequest webResourceRequest, final WebResourceError webResourceError) {
                    super.onReceivedError(webView, webResourceRequest, webResourceError);
                    // Shown in the bar only; pageTitle keeps whatever the last finished load
                    // reported.
                    WebViewActivity.this.setTitleText("加载失败...");
                }
            });
            // HTML data takes precedence: url is used only when data is empty, and then it is
            // non-empty by the check above.
            if (TextUtils.isEmpty(data)) {
                useUrl = true;
            }
            if (useUrl) {
                v2.loadUrl(this.url == null ? "" : this.url);
            }
            else {
                // A null encoding means the data is read as a URL-encoded data URL, not base64, so
                // "%" and "#" are escaped. The charset comes from the MIME type string.
                v2.loadData(StringCategoriesKt.toLoadDataText(data), "text/html; charset=UTF-8", (String) null);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Reuses a generic one-icon menu and gives its first item the share icon.
        this.getMenuInflater().inflate(R.menu.common_icon_menu, menu);
        final MenuItem item = (menu == null) ? null : menu.getItem(0);
        if (item != null) {
            item.setIcon(R.drawable.act_share);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        if (menu != null) {
            final MenuItem item = menu.getItem(0);
            if (item != null) {
                // Hidden for HTML-data pages and non-http urls, so the item shows only when there
                // is a web link to share.
                final boolean isHttp = this.url != null && this.url.startsWith("http");
                item.setVisible(isHttp);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The listener builds the share content only when a channel is picked, so it uses the
        // title and url current at that moment.
        final ShareActionPopup popup = new ShareActionPopup((Activity) this, (ShareActionPopup.ShareActionListener) new ShareActionPopup.ShareActionListener() {
            @Override
            public void onShareSelected(final int channel) {
                String title = pageTitle;
                // An empty title or the load-failure text falls back to the default share title
                // set below.
                if (TextUtils.isEmpty(title) || "加载失败...".equals(title)) {
                    title = null;
                }
                String description = null;
                final String pageUrl = url;
                // Pages whose url contains this path get a fixed title and description instead of
                // the page's own.
                if (pageUrl != null && pageUrl.contains("/hypertext/h5?source=11")) {
                    title = "考飞机驾照前需要怎么做？";
                    description = "学飞并不复杂，趣飞教你走出第一步！";
                }
                final WebViewActivity activity = WebViewActivity.this;
                String image = imageUrl;
                final String link = url;
                final ShareObjectBuilder builder = new ShareObjectBuilder()
                        .title(TextUtils.isEmpty(title) ? "趣飞APP，轻松实现飞行梦想！" : title)
                        .description(TextUtils.isEmpty(description) ? "Example Co." : description);
                // An http image is used as is, a relative path such as "/a.png" goes through
                // buildImageUrl, and a null result or missing image falls back to the app share
                // icon path, also built through buildImageUrl.
                if (image != null) {
                    if (!image.startsWith("http")) {
                        image = OssUploader.companion.getInstance().buildImageUrl(image);
                    }
                    if (image == null) {
                        image = !"/App/ic_launcher_share.png".startsWith("http")
                                ? OssUploader.companion.getInstance().buildImageUrl("/App/ic_launcher_share.png")
                                : "/App/ic_launcher_share.png";
                    }
                }
                else {
                    image = !"/App/ic_launcher_share.png".startsWith("http")
                            ? OssUploader.companion.getInstance().buildImageUrl("/App/ic_launcher_share.png")
                            : "/App/ic_launcher_share.png";
                }
                final ShareObjectBuilder shareBuilder = builder.imagePath(image)
                        .url(link == null ? "http://share.example/app" : link);

                // Channel ids come from ShareActionPopup; any other value shares nothing.
                if (channel == ShareActionPopup.getWxSessionType()) {
                    WeChatShareHelper.Companion.getInstance().shareToSession(activity, shareBuilder.build());
                }
                else if (channel == ShareActionPopup.getWxTimelineType()) {
                    WeChatShareHelper.Companion.getInstance().shareToTimeline(activity, shareBuilder.build());
                }
                else if (channel == ShareActionPopup.getQqType()) {
                    QQShareHelper.Companion.getInstance().shareObject(activity, shareBuilder.build());
                }
            }
        });
        if (this.webView == null) {
            throw new NullPointerException();
        }
        // The popup is anchored to the web view, which fills the screen's content.
        popup.show((View) this.webView);
        return true;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Same view cache as the splash screen: each id is looked up once, and null results are looked
     * up again.
     */
    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion
    {
        private Companion() {
        }
    }
}
