/*
 * Shows the user's favourites as a paged list under two tabs, fed by one MyCollectReqManager whose
 * status string selects what is fetched: "1" for the first tab and "0" for the second. viewDidLoad
 * wires tab clicks, pull-to-refresh and load-more to that manager. The manager's listener merges
 * each returned page into dataList, which CollectAdapter renders by reference. A page-1 reply
 * replaces the list and stops the refresh animation, while later pages append and stop the
 * load-more animation. switchTab changes the status and starts a new refresh, but refuses while
 * one is running, and tapping a row opens ActDetailActivity with that row's aid.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.MyCollectReqManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.RTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

@Metadata
public final class MyFavsActivity extends BackNavigationActivity {
   /**
    * Created in viewDidLoad over dataList itself, so appending to dataList and calling
    * notifyDataSetChanged is how new rows appear; it is null before that, hence the null check in
    * the listener.
    */
   private CollectAdapter adapter;
   /**
    * Backing list shared with the adapter: cleared on page-1 replies, appended on later pages, and
    * indexed directly by the row click handler.
    */
   private final List<MyCollectReqManager.CollectModel.DataBean> dataList = (List)(new ArrayList());
   /**
    * Selected tab, 1 or 2; starts at 1 to match the status "1" set in viewDidLoad, so a first tap
    * on tab 1 does nothing.
    */
   private int currentTab = 1;
   /**
    * Lazily created id-to-view cache used by _$_findCachedViewById.
    */
   private HashMap _$_findViewCache;
   /**
    * The screen's single request manager; its listener is the only path by which fetched rows
    * reach dataList.
    */
   private final MyCollectReqManager collectManager = new MyCollectReqManager((Context)this, (RequestListener)(new RequestListener() {
      @Override
      public void onSuccess(BaseApiRequest<?> requestManager) {
         Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
         // The hud may have been shown by switchTab, so every reply dismisses it first.
         ProgressHudBuilder hud = AppHelper.getProgressHud();
         if(hud != null) {
            hud.dismiss2();
         }

         MyCollectReqManager manager = (MyCollectReqManager)requestManager;
         MyCollectReqManager.CollectModel model;
         // The page number decides whether this reply replaces or extends the list and which
         // animation to stop.
         int page = manager.getPage();
         List data = null;
         boolean result = false;
         // Clearing here drops rows from the previous tab or an earlier load before the new page
         // is added.
         if(page == 1) {
            MyFavsActivity.getDataList(MyFavsActivity.this).clear();
            ((SmartRefreshLayout)MyFavsActivity.this._$_findCachedViewById(R.id.common_refresh)).finishRefresh();
         } else {
            ((SmartRefreshLayout)MyFavsActivity.this._$_findCachedViewById(R.id.common_refresh)).finishLoadmore();
         }

         model = manager.getResponseModel();
         if(model != null) {
            data = model.getData();
         }

         RelativeLayout rootLayout;
         RTextView emptyView;
         // Null data, whether from a missing model or a missing list, is handed to onFailure,
         // which again dismisses the hud and stops the animation for this page.
         if(data != null) {
            // An empty first page hides the list container and shows the empty-state view; an
            // empty later page falls through to the append branch, adds nothing and leaves the
            // existing rows showing.
            if(data.isEmpty() && manager.getPage() == 1) {
               rootLayout = (RelativeLayout)MyFavsActivity.this._$_findCachedViewById(R.id.common_rf_root);
               Intrinsics.checkExpressionValueIsNotNull((Object)rootLayout, "common_rf_root");
               rootLayout.setVisibility(8);
               emptyView = (RTextView)MyFavsActivity.this._$_findCachedViewById(R.id.common_tab_empty);
               Intrinsics.checkExpressionValueIsNotNull((Object)emptyView, "common_tab_empty");
               emptyView.setVisibility(0);
            } else {
               // Appending, then forcing the list visible and the empty view hidden, undoes an
               // empty state left by a previous tab.
               MyFavsActivity.getDataList(MyFavsActivity.this).addAll((Collection)data);
               CollectAdapter collectAdapter = MyFavsActivity.getAdapter(MyFavsActivity.this);
               if(collectAdapter != null) {
                  collectAdapter.notifyDataSetChanged();
               }

               rootLayout = (RelativeLayout)MyFavsActivity.this._$_findCachedViewById(R.id.common_rf_root);
               Intrinsics.checkExpressionValueIsNotNull((Object)rootLayout, "common_rf_root");
               rootLayout.setVisibility(0);
               emptyView = (RTextView)MyFavsActivity.this._$_findCachedViewById(R.id.common_tab_empty);
               Intrinsics.checkExpressionValueIsNotNull((Object)emptyView, "common_tab_empty");
               emptyView.setVisibility(8);
            }
         } else {
            this.onFailure(requestManager);
         }

         SmartRefreshLayout refreshLayout = (SmartRefreshLayout)MyFavsActivity.this._$_findCachedViewById(R.id.common_refresh);
         Intrinsics.checkExpressionValueIsNotNull((Object)refreshLayout, "common_refresh");
         boolean isEmpty;
         // Decides whether this page brought rows: null data or an empty ArrayList sets isEmpty,
         // and otherwise result becomes true. Example: page 2 returning an empty ArrayList gives
         // isEmpty true and result false.
         if(data != null) {
            label116: {
               if(((Object)data) instanceof String) {
                  if(((CharSequence)data).length() == 0) {
                     isEmpty = true;
                     break label116;
                  }
               } else if(data instanceof ArrayList) {
                  if(((ArrayList)data).isEmpty()) {
                     isEmpty = true;
                     break label116;
                  }
               } else if(data instanceof HashMap) {
                  if(((HashMap)data).isEmpty()) {
                     isEmpty = true;
                     break label116;
                  }
               } else {
                  isEmpty = false;
               }

               isEmpty = false;
            }
         } else {
            isEmpty = true;
         }

         if(!isEmpty) {
            result = true;
         }

         // Only a later page that brings nothing means the list has reached its end
         boolean notFirstPage = manager.getPage() != 1;
         // Example: page 3 returns an empty ArrayList, so result is false and notFirstPage is
         // true, which shows the "no more data" toast and switches load-more off. An empty page 1
         // shows the empty view instead, with no toast.
         if(!result && notFirstPage) {
            FBApplication app = FBApplication.Companion.getInstance();
            if(app == null) {
               Intrinsics.throwNpe();
            }

            String msg = app.getString(R.string.no_more_data);
            Intrinsics.checkExpressionValueIsNotNull((Object)msg, "app().getString(msgID)");
            Toast toast;
            // The toast is shared through AppHelper and created once with the application context;
            // after that only its text is replaced, so repeated messages reuse one toast rather
            // than stacking.
            if(AppHelper.getToast() == null) {
               app = FBApplication.Companion.getInstance();
               if(app == null) {
                  Intrinsics.throwNpe();
               }

               AppHelper.setToast(Toast.makeText((Context)app, msg, 0));
            } else {
               toast = AppHelper.getToast();
               if(toast != null) {
                  toast.setText(msg);
               }
            }

            toast = AppHelper.getToast();
            if(toast != null) {
               toast.show();
            }
         }

         // Load-more stays enabled only after a page that brought rows, so a later refresh that
         // returns rows switches it back on.
         refreshLayout.setEnableLoadmore(result);
      }

      @Override
      public void onFailure(BaseApiRequest<?> requestManager) {
         Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
         ProgressHudBuilder hud = AppHelper.getProgressHud();
         if(hud != null) {
            hud.dismiss2();
         }

         MyCollectReqManager manager = (MyCollectReqManager)requestManager;
         if(manager.getPage() == 1) {
            ((SmartRefreshLayout)MyFavsActivity.this._$_findCachedViewById(R.id.common_refresh)).finishRefresh();
         } else {
            ((SmartRefreshLayout)MyFavsActivity.this._$_findCachedViewById(R.id.common_refresh)).finishLoadmore();
         }

      }
   }));

   /**
    * These static accessors let the anonymous listeners reach the activity's private members and
    * switchTab.
    */
   public static final CollectAdapter getAdapter(MyFavsActivity activity) {
      return activity.adapter;
   }

   public static final List getDataList(MyFavsActivity activity) {
      return activity.dataList;
   }

   public static final MyCollectReqManager getCollectManager(MyFavsActivity activity) {
      return activity.collectManager;
   }

   public static final void switchTabOf(MyFavsActivity activity, int tab) {
      activity.switchTab(tab);
   }

   @Override
   public void viewDidLoad(View v) {
      Intrinsics.checkParameterIsNotNull(v, "v");
      // Both tab labels are set in code; their click handlers only pass the tab number to
      // switchTab.
      TextView tabView = (TextView)this._$_findCachedViewById(R.id.common_tab_1);
      Intrinsics.checkExpressionValueIsNotNull((Object)tabView, "common_tab_1");
      tabView.setText("进行中");
      tabView = (TextView)this._$_findCachedViewById(R.id.common_tab_2);
      Intrinsics.checkExpressionValueIsNotNull((Object)tabView, "common_tab_2");
      tabView.setText("已结束");
      ((TextView)this._$_findCachedViewById(R.id.common_tab_1)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            MyFavsActivity.switchTabOf(MyFavsActivity.this, 1);
         }
      }));
      ((TextView)this._$_findCachedViewById(R.id.common_tab_2)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            MyFavsActivity.switchTabOf(MyFavsActivity.this, 2);
         }
      }));
      // The adapter must exist before the item click listener is attached below, which is why that
      // step fails fast if it is null.
      this.adapter = new MyFavsActivity.CollectAdapter(this.dataList);
      IRecyclerView recyclerView = (IRecyclerView)this._$_findCachedViewById(R.id.common_recycler);
      Intrinsics.checkExpressionValueIsNotNull((Object)recyclerView, "common_recycler");
      recyclerView.setAdapter(this.adapter);
      // The user and the status "1" are set before the first request, matching the initial
      // currentTab of 1.
      this.collectManager.setUser(UserManager.Companion.getInstance().getUser()).setStatus("1");
      ((SmartRefreshLayout)this._$_findCachedViewById(R.id.common_refresh)).setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener)(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
         @Override
         public final void onRefresh(RefreshLayout refreshLayout) {
            // Pull-to-refresh and load-more both go through the same manager, and the listener
            // tells their replies apart by getPage() == 1.
            MyFavsActivity.getCollectManager(MyFavsActivity.this).refresh();
         }
      }));
      ((SmartRefreshLayout)this._$_findCachedViewById(R.id.common_refresh)).setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener)(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
         @Override
         public final void onLoadmore(RefreshLayout refreshLayout) {
            MyFavsActivity.getCollectManager(MyFavsActivity.this).loadNextPage();
         }
      }));
      ((SmartRefreshLayout)this._$_findCachedViewById(R.id.common_refresh)).autoRefresh(0);
      // autoRefresh on the line above fires the refresh listener registered just before it, so the
      // listeners have to be set first.
      CollectAdapter collectAdapter = this.adapter;
      if(collectAdapter == null) {
         Intrinsics.throwNpe();
      }

      collectAdapter.setOnRecyclerViewItemClickListener((BaseQuickAdapter.OnRecyclerViewItemClickListener)(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
         @Override
         public final void onItemClick(View view, int position) {
            // Position indexes dataList directly, so adapter rows and list entries must stay in
            // step.
            MyCollectReqManager.CollectModel.DataBean data = (MyCollectReqManager.CollectModel.DataBean)MyFavsActivity.getDataList(MyFavsActivity.this).get(position);
            Bundle bundle = new Bundle();
            // The detail screen receives the row's aid under the key "activity_id".
            bundle.putSerializable("activity_id", (Serializable)data.getAid());
            Intent intent = new Intent(MyFavsActivity.this, ActDetailActivity.class);
            intent.putExtras(bundle);
            MyFavsActivity.this.startActivity(intent);
         }
      }));
   }

   /**
    * Tapping the tab that is already selected does nothing.
    */
   private final void switchTab(int tab) {
      if(this.currentTab != tab) {
         SmartRefreshLayout refreshLayout = (SmartRefreshLayout)this._$_findCachedViewById(R.id.common_refresh);
         Intrinsics.checkExpressionValueIsNotNull((Object)refreshLayout, "common_refresh");
         // While isRefreshing() reports true, the switch is refused with a "loading, please wait" toast and
         // currentTab stays unchanged.
         if(refreshLayout.isRefreshing()) {
            if(AppHelper.getToast() == null) {
               FBApplication app = FBApplication.Companion.getInstance();
               if(app == null) {
                  Intrinsics.throwNpe();
               }

               AppHelper.setToast(Toast.makeText((Context)app, "当前数据加载中，请稍候...", 0));
            } else {
               Toast toast = AppHelper.getToast();
               if(toast != null) {
                  toast.setText("当前数据加载中，请稍候...");
               }
            }

            Toast toast = AppHelper.getToast();
            if(toast != null) {
               toast.show();
            }

         } else {
            String msg = this.getString(R.string.loading);
            Intrinsics.checkExpressionValueIsNotNull((Object)msg, "getString(R.string.loading)");
            // A leftover hud is dismissed before a new cancelable one is shown; the response
            // listener dismisses this one when the reply arrives.
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if(hud != null) {
               hud.dismiss2();
            }

            AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(msg).setCancelable(true).show2());
            // currentTab is updated first because the backgrounds and the status below are both
            // derived from it.
            this.currentTab = tab;
            TextView tabView = (TextView)this._$_findCachedViewById(R.id.common_tab_1);
            // The selected tab gets the bottom_border drawable and the other tab a plain white
            // background.
            int background = this.currentTab == 1?R.drawable.bottom_border:R.color.white;
            tabView.setBackgroundResource(background);
            tabView = (TextView)this._$_findCachedViewById(R.id.common_tab_2);
            background = this.currentTab == 2?R.drawable.bottom_border:R.color.white;
            tabView.setBackgroundResource(background);
            // Tab 1 maps to status "1" and tab 2 to status "0"; the autoRefresh that follows
            // reaches the manager through the onRefresh listener.
            if(this.currentTab == 1) {
               this.collectManager.setStatus("1");
            } else {
               this.collectManager.setStatus("0");
            }

            ((SmartRefreshLayout)this._$_findCachedViewById(R.id.common_refresh)).autoRefresh(0);
         }
      }
   }

   @Override
   public int getLayoutId() {
      return R.layout.common_tab_header;
   }

   @Override
   public View _$_findCachedViewById(int id) {
      // The cache map is created on first use; a view not yet cached, or cached as null, is looked
      // up again with findViewById and stored.
      if(this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(id);
      if(view == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }

   @Override
   public View getNavigationRightView() {
      // This screen puts nothing on the right side of the navigation bar.
      return null;
   }

   @Override
   public String getNavigationTitle() {
      return "我的收藏";
   }

   /**
    * Binds each favourite to an item_act_child row, showing its picture, title, address, price and
    * status text with the buy button hidden, and reads rows straight from the list passed in.
    */
   @Metadata
   public static final class CollectAdapter extends BaseQuickAdapter {
      // Untyped entry point of the base adapter, forwarded to the typed binding below
      @Override
      public void convert(BaseViewHolder helper, Object item) {
         this.bindItem(helper, (MyCollectReqManager.CollectModel.DataBean)item);
      }

      /**
       * Does nothing when either the holder or the item is null.
       */
      protected void bindItem(BaseViewHolder helper, MyCollectReqManager.CollectModel.DataBean item) {
         View convertView;
         if(helper != null) {
            convertView = helper.convertView;
         } else {
            convertView = null;
         }

         if(convertView != null && item != null) {
            View picView = convertView.findViewById(R.id.pic);
            Intrinsics.checkExpressionValueIsNotNull(picView, "convertView.pic");
            ImageView pic = (ImageView)picView;
            String picPath = item.getPic();
            ImageLoader imageLoader = ImageLoader.getInstance();
            String imageUrl;
            // A path starting with "http" (case-sensitive, since the third argument is false) is
            // used as-is, and any other path is turned into a URL by OssUploader. A null path
            // leaves imageUrl null, so the empty-URI default icon is shown.
            if(picPath != null) {
               if(StringsKt.startsWith(picPath, "http", false)) {
                  imageUrl = picPath;
               } else {
                  imageUrl = OssUploader.Companion.getInstance().buildImageUrl(picPath);
               }
            } else {
               imageUrl = null;
            }

            // icon_default covers empty, failed and in-progress loads. resetViewBeforeLoading
            // keeps a recycled row from showing the previous picture, while RGB_565 and
            // power-of-two sampling lower bitmap memory.
            DisplayImageOptions options = (new DisplayImageOptions.Builder()).showImageForEmptyUri(R.drawable.icon_default).showImageOnFail(R.drawable.icon_default).showImageOnLoading(R.drawable.icon_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
            Intrinsics.checkExpressionValueIsNotNull(options, "DisplayImageOptions.Buil…rue)\n            .build()");
            imageLoader.displayImage(imageUrl, pic, options);
            TextView textView = (TextView)convertView.findViewById(R.id.title);
            Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.title");
            textView.setText(item.getMainTitle());
            textView = (TextView)convertView.findViewById(R.id.distance);
            Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.distance");
            textView.setText(item.getAddress());
            textView = (TextView)convertView.findViewById(R.id.money);
            Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.money");
            // The price text is prefixed with the yuan sign.
            textView.setText("¥" + item.getPriceDes());
            textView = (TextView)convertView.findViewById(R.id.btn_buy);
            Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.btn_buy");
            // The buy button from the shared row layout is always hidden in this list.
            textView.setVisibility(8);
            textView = (TextView)convertView.findViewById(R.id.going);
            Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.going");
            textView.setText(item.getStatusText());
         }
      }

      /**
       * Uses the item_act_child layout over the given list, which in this activity is dataList
       * itself.
       */
      public CollectAdapter(List<MyCollectReqManager.CollectModel.DataBean> dataSource) {
         super(R.layout.item_act_child, dataSource);
         Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
      }
   }
}
