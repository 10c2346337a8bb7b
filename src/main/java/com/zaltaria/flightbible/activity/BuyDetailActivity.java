/*
 * Shows the details of one aircraft listing. viewDidLoad reads the "param_id" extra, shows a
 * loading HUD that can't be cancelled and runs the ArticleMessRequestManager built when the
 * activity is created. Its listener either fills in the name, maker, picture and an HTML
 * description, or shows an error toast and closes the screen. The progress HUD and the toast live
 * in AppHelper, shared across screens, so each path dismisses whatever HUD is stored there. Views
 * are looked up through getView, which caches them by id.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.category.StringCategoriesKt;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.ArticleMessRequestManager;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.HashMap;

public final class BuyDetailActivity extends BackNavigationActivity {
  /**
   * Created lazily by getView and maps a view id to its view. A null findViewById result is stored
   * too, but because get then returns null, the lookup is simply repeated on the next call.
   */
  private HashMap viewCache;
  /**
   * The listener reaches this screen's views through BuyDetailActivity.this, so it must only fire
   * after viewDidLoad has started the request.
   */
  private final ArticleMessRequestManager articleMessRequest = new ArticleMessRequestManager((Context)this, (RequestListener)(new RequestListener() {
     @Override
     public void onSuccess(BaseApiRequest<?> requestManager) {
        ProgressHudBuilder progressHud = AppHelper.getProgressHud();
        if(progressHud != null) {
           progressHud.dismiss2();
        }

        // The listener gets the generic base request, so the cast is needed to read the typed
        // model. A missing model or missing data is routed to onFailure below.
        ArticleMessRequestManager.AMRModel model = ((ArticleMessRequestManager)requestManager).getResponseModel();
        if((model != null?model.getData():null) != null) {
           TextView titleView = (TextView)BuyDetailActivity.this.getView(R.id.buy_detail_title);
           ArticleMessRequestManager.AMRModel.ArticleMessData titleData = model.getData();
           titleView.setText((new StringBuilder()).append("飞机名称: ").append(titleData.getMainTitle()).toString());
           BuyDetailActivity activity = BuyDetailActivity.this;
           activity.setPageTitle(model.getData().getMainTitle());

           TextView subtitleView = (TextView)BuyDetailActivity.this.getView(R.id.buy_detail_subtitle);
           ArticleMessRequestManager.AMRModel.ArticleMessData subtitleData = model.getData();
           subtitleView.setText((new StringBuilder()).append("生产厂家: ").append(subtitleData.getSubTitle()).toString());

           ImageView imageView = (ImageView)BuyDetailActivity.this.getView(R.id.buy_detail_image);
           String picUrl = model.getData().getPic();
           ImageLoader imageLoader = ImageLoader.getInstance();
           // Relative picture paths are turned into a full image URL
           if(picUrl != null && !picUrl.startsWith("http")) {
              picUrl = OssUploader.Companion.getInstance().buildImageUrl(picUrl);
           }

           // The default icon is shown while loading, on failure and for an empty URI. A null
           // picUrl therefore still shows a placeholder. Power-of-two sampling and RGB_565 keep
           // the decoded bitmap small, and the result is cached in memory and on disk.
           DisplayImageOptions options = (new DisplayImageOptions.Builder()).showImageForEmptyUri(R.drawable.icon_default).showImageOnFail(R.drawable.icon_default).showImageOnLoading(R.drawable.icon_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
           imageLoader.displayImage(picUrl, imageView, options);

           WebView webView = (WebView)BuyDetailActivity.this.getView(R.id.buy_detail_web_view);
           // Wraps the article's info HTML in a page with a device-width viewport. The CSS sets
           // 62.5% root sizing, so 1.4rem is about 14px, and makes images 96% wide.
           StringBuilder html = (new StringBuilder()).append("<html lang=\"zh-cn\"><head><meta charset=\"UTF-8\"><meta content=\"width=device-width, initial-scale=1.0, maximum-scale=2, user-scalable=1\" name=\"viewport\"><style>*, html, body { padding: 0; margin: 0; word-break: break-all; }html { font-size: 62.5%; }img {width: 96%;margin:10px auto;display:block}.main { width: 94%; margin: 0 auto; font-size: 1.4rem; text-align: justify;line-height: 2.2rem;}.content { margin-top: 0rem; margin-bottom: 0rem; }</style></head><body><div class=\"main\"><div class=\"content\">");
           ArticleMessRequestManager.AMRModel.ArticleMessData infoData = model.getData();
           // The appended script gives every img a click handler that passes its src to
           // Android.getWebViewImgSrc. The whole page goes through toLoadDataText before loadData.
           webView.loadData(StringCategoriesKt.toLoadDataText(html.append(infoData.getInfo()).append("</div></div><script type=\"text/javascript\"> var imgs = document.getElementsByTagName('img'); for(var i = 0; i < imgs.length; i++){ imgs[i].onclick = function(){ Android.getWebViewImgSrc(this.getAttribute('src')) } } </script></body></html>").toString()), "text/html; charset=UTF-8", (String)null);

           activity = BuyDetailActivity.this;
           activity.setPageTitle(model.getData().getMainTitle());
        } else {
           // Here this is the listener itself, so missing data follows the same path as a failed
           // request: a toast, then the screen closes.
           this.onFailure(requestManager);
        }

     }

     @Override
     public void onFailure(BaseApiRequest<?> requestManager) {
        ProgressHudBuilder progressHud = AppHelper.getProgressHud();
        if(progressHud != null) {
           progressHud.dismiss2();
        }

        FBApplication application = FBApplication.Companion.getInstance();
        String message = application.getString(R.string.request_data_error);
        if(AppHelper.getToast() == null) {
           FBApplication toastContext = FBApplication.Companion.getInstance();
           AppHelper.setToast(Toast.makeText((Context)toastContext, (CharSequence)message, 0));
        } else {
           Toast existingToast = AppHelper.getToast();
           if(existingToast != null) {
              existingToast.setText((CharSequence)message);
           }
        }

        Toast toast = AppHelper.getToast();
        if(toast != null) {
           toast.show();
        }

        // Closes the screen so that an empty detail page is never left behind.
        BuyDetailActivity.this.finish();
     }
  }));

  public static final BuyDetailActivity.Companion Companion = new BuyDetailActivity.Companion();

  @Override
  public void viewDidLoad(View v) {
     String articleId = this.getIntent().getStringExtra("param_id");
     // A missing or empty id ends the screen before any HUD or request is created.
     if(articleId == null || articleId.length() == 0) {
        this.finish();
        return;
     }

     String loadingText = this.getString(R.string.loading);
     // Any HUD already stored in AppHelper is dismissed first, because the new one replaces it in
     // that single shared slot.
     ProgressHudBuilder progressHud = AppHelper.getProgressHud();
     if(progressHud != null) {
        progressHud.dismiss2();
     }

     // Not cancelable, so the HUD stays up until onSuccess or onFailure dismisses it.
     AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(loadingText).setCancelable(false).show2());
     this.articleMessRequest.setArticleId(articleId).execute();
  }

  @Override
  public int getLayoutId() {
     return R.layout.activity_buy_detail;
  }

  @Override
  public View getView(int id) {
     if(this.viewCache == null) {
        this.viewCache = new HashMap();
     }

     View view = (View)this.viewCache.get(id);
     if(view == null) {
        view = this.findViewById(id);
        this.viewCache.put(id, view);
     }

     return view;
  }

  @Override
  public View getCustomTitleView() {
     return null;
  }

  @Override
  public String getPageTitle() {
     return "买飞机";
  }

  public static final class Companion {
     private Companion() {
     }
  }
}
