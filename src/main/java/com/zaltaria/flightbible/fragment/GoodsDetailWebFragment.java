/*
 * Shows a product description page in a WebView. Network images are held back until the page
 * finishes loading, and every link the user follows is kept from loading. The webSettings field is
 * shared between initWebView and the client: the client unblocks images through it, so initWebView
 * must run before any page finishes.
 */
package com.zaltaria.flightbible.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltaria.flightbible.R;

/**
 * 商品详情WebView显示的Fragment
 */
public class GoodsDetailWebFragment extends Fragment{

    public WebView webView;
    private WebSettings webSettings;
    private LayoutInflater layoutInflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_item_detail_web,null);

        initWebView(view);

        return view;
    }

    /**
     * 初始化Webview
     */
    public void initWebView(View view) {
        webView = (WebView) view.findViewById(R.id.wv_detail);
        // Keeps the WebView from taking focus, as the existing note says.
        webView.setFocusable(false);//设置WebView失去焦点，防止被选中
        webView.loadUrl("http://m.okhqb.com/item/description/1000334264.html?fromApp=true");
        webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);//显示缩放按钮
        webSettings.setLoadsImagesAutomatically(true);//加载图片
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        // Network images are blocked here and unblocked in onPageFinished, so text and layout
        // render first.
        webSettings.setBlockNetworkImage(true);//把图片加载放在最后来加载渲染
        webSettings.setUseWideViewPort(true);
        // LOAD_CACHE_ELSE_NETWORK uses cached content whenever it exists, even if it is stale, and
        // goes to the network only when there is no cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new DetailWebViewClient());

    }

    //----------------------------WebView的各个监听事件Start-------------------------------
    /**
     * 适配Activit/Fragment.....的WebView（也就是界面上面的WebView）
     */
    private class DetailWebViewClient extends WebViewClient {
        /**
         * Returning true tells the WebView not to load the link, so the page that was loaded first
         * stays on screen.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //拦截所有链接跳转
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Once loading ends, image blocking is cleared through the shared webSettings, which
            // lets the deferred network images load.
            super.onPageFinished(view, url);
            //页面加载完成后恢复加载网络图片
            webSettings.setBlockNetworkImage(false);
        }
    }
    //----------------------------WebView的各个监听事件End-------------------------------
}
