/*
 * Runs a store screen: a two-column grid of store items under an image banner, with
 * pull-to-refresh, load-more paging and a toolbar popup menu that opens the order list or the
 * shopping cart. The two request managers are built in the constructor, before any view exists,
 * and their listeners reach the views through findViewById3 and the static accessors. viewDidLoad
 * wires the adapter, grid and refresh callbacks, then starts an automatic refresh whose callback
 * runs the banner request and resets the list manager's page. The list listener treats page 1 as a
 * reload that clears the shared items list and later pages as appends, and the adapter is given
 * that same list, so each change is followed by notifyDataSetChanged.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Pair;
import kotlin.TuplesKt;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.StoreItem;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BannerReqManager;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.StoreListRequestManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.BannerView;
import com.zaltaria.flightbible.view.ExamActionProvider;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import me.kareluo.ui.OptionMenuView;
import me.kareluo.ui.PopupMenuView;

public final class StoreActivity extends BackNavigationActivity implements OptionMenuView.OnOptionMenuClickListener {
    /**
     * Lazily created cache of views keyed by resource id, filled by findViewById3.
     */
    private HashMap _$_findViewCache;
    /**
     * The one list of loaded store items, handed to the adapter at construction; it is cleared
     * when page 1 arrives and appended to for every non-empty page.
     */
    private final List<StoreItem> items = (List<StoreItem>) new ArrayList<StoreItem>();
    private BannerView bannerView;
    private StoreItemAdapter adapter;
    private ExamActionProvider actionProvider;
    private PopupMenuView popupMenu;
    /**
     * Both request managers are final and created in the constructor, so the refresh and load-more
     * callbacks set up in viewDidLoad can always reach them.
     */
    private final StoreListRequestManager listRequestManager;
    private final BannerReqManager bannerRequestManager;

    /**
     * Grid adapter that binds each StoreItem into the cell_store layout: image, title, price and
     * column-dependent padding.
     */
    public static final class StoreItemAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {
        private final List<StoreItem> items;
        private final Context context;

        @Override
        public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
            // The base adapter hands over untyped items; this casts them to StoreItem and
            // delegates, so any other item type would throw here.
            bindStoreItem(helper, (StoreItem) item);
        }

        /**
         * Skips binding when there is no holder view or no item; otherwise it loads the image,
         * sets the texts and pads the cell root by column.
         */
        protected void bindStoreItem(com.chad.library.adapter.base.BaseViewHolder helper, StoreItem item) {
            String imageUrl;
            View convertView = (helper != null ? helper.convertView : null);
            if (convertView == null || item == null) {
                return;
            }
            AppCompatImageView imageView = (AppCompatImageView) convertView.findViewById(R.id.cell_store_image);
            ImageView imageview = imageView;
            String pic = item.getPic();
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (pic != null) {
                // absolute URLs are used as they are, other paths are resolved by the uploader
                if (kotlin.text.StringsKt.startsWith(pic, "http", false)) {
                    imageUrl = pic;
                } else {
                    imageUrl = OssUploader.companion.getInstance().buildImageUrl(pic);
                }
            } else {
                // A null URL makes the image loader show the empty-URI placeholder configured
                // below.
                imageUrl = (String) null;
            }
            // The same default icon is shown for a missing URL, while loading and on failure;
            // resetting the view before loading keeps a recycled cell from briefly showing the
            // previous item's picture.
            DisplayImageOptions options = new DisplayImageOptions.Builder().
                    showImageForEmptyUri(R.drawable.icon_default).
                    showImageOnFail(R.drawable.icon_default).
                    showImageOnLoading(R.drawable.icon_default).
                    resetViewBeforeLoading(true).    // 设置图片在加载前是否重置、复位
                    cacheOnDisk(true).                // 设置下载的图片是否缓存在SD卡中
                    cacheInMemory(true).
                    imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).  // 设置图片以如何的编码方式显示
                    bitmapConfig(Bitmap.Config.RGB_565).    // 设置图片的解码类型
                    considerExifParams(true).    // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    build();
            imageLoader.displayImage(imageUrl, imageview, options);
            TextView nameView = (TextView) convertView.findViewById(R.id.cell_store_title);
            nameView.setText(item.getTitle());
            TextView priceView = (TextView) convertView.findViewById(R.id.cell_store_price);
            // For example, a price of 25 is shown as "¥25 元".
            priceView.setText("¥" + item.getPrice() + " 元");
            // The column comes from the item's index in the shared list, not the adapter position:
            // index 4 gives 0 (left column), index 5 gives 1 (right column).
            int i = this.items.indexOf(item) % 2;
            // left column gets no right padding, right column gets padding on both sides
            if (i == 0) {
                LinearLayout rootLayout = (LinearLayout) convertView.findViewById(R.id.cell_store_root);
                // Converts 10 dp to pixels with rounding: at density 3.0 this is 10 * 3.0 + 0.5 =
                // 30.5, truncated to 30 px; at density 1.5 it is 15 px.
                int paddingLeft = (int) (10
                        * FBApplication.companion.getInstance().getResources().getDisplayMetrics().density
                        + 0.5F);
                int paddingTop = (int) (10 * FBApplication.companion.getInstance().getResources().getDisplayMetrics().density + 0.5F);
                i = 0;
                rootLayout.setPadding(paddingLeft, paddingTop, i, i);
            } else {
                LinearLayout rootLayout = (LinearLayout) convertView.findViewById(R.id.cell_store_root);
                int paddingLeft = (int) (10 * FBApplication.companion.getInstance().getResources().getDisplayMetrics().density + 0.5F);
                int paddingTop = (int) (10 * FBApplication.companion.getInstance().getResources().getDisplayMetrics().density + 0.5F);
                int paddingRight = (int) (10 * FBApplication.companion.getInstance().getResources().getDisplayMetrics().density + 0.5F);
                rootLayout.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            }
        }

        /**
         * The activity passes its own items list here, so the adapter and the activity work on the
         * same collection.
         */
        public StoreItemAdapter(List<StoreItem> dataSource, Context context) {
            super(R.layout.cell_store, dataSource);
            this.items = dataSource;
            this.context = context;
        }
    }

    @Override
    public View findViewById3(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View localView;
        if ((localView = (View) this._$_findViewCache.get(i)) == null) {
            localView = findViewById(i);
            this._$_findViewCache.put(i, localView);
        }
        return localView;
    }

    @Override
    public View getEmptyView() {
        // This screen supplies no empty view.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store__main;
    }

    @Override
    public String getTitleText() {
        String title = getString(R.string.sign_up_shop);
        return title;
    }

    @Override
    public void viewDidLoad(View v) {
        // Banner created in code so it can be added as the adapter's header above the grid.
        bannerView = new BannerView((Context)this, null, 2, null);
        // Banner height is two fifths of the screen width in integer pixels: a 1080 px wide screen
        // gives 2160 / 5 = 432 px.
        bannerView.setBannerHeight(2 * getResources().getDisplayMetrics().widthPixels / 5);
        adapter = new StoreItemAdapter(items, (Context)this);
        adapter.addHeaderView((View) bannerView);
        adapter.setOnRecyclerViewItemClickListener(
                (com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener) new com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public final void onItemClick(View view, int position) {
                        // Opens the detail screen and passes the clicked StoreItem from the shared
                        // list under the key "param_commodity_id".
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                                StoreActivity.this,
                                StoreDetailActivity.class,
                                new Pair[] {TuplesKt.to("param_commodity_id", items.get(position))});
                    }
                });
        ((IRecyclerView)findViewById3(R.id.common_recycler)).setLayoutManager(new GridLayoutManager(this, 2));
        // Grid with two columns, which matches the even/odd padding rule in the adapter.
        IRecyclerView recyclerView = (IRecyclerView)findViewById3(R.id.common_recycler);
        recyclerView.setAdapter(adapter);
        ((SmartRefreshLayout)findViewById3(R.id.common_refresh)).setOnRefreshListener(
                (com.scwang.smartrefresh.layout.listener.OnRefreshListener) new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
                    @Override
                    public final void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                        // A refresh reloads the banner with type 2 and resets the list manager to
                        // its first page; the list listener then sees page 1 and replaces the
                        // items.
                        bannerRequestManager.setType(2).execute();
                        listRequestManager.resetPage();
                    }
                });
        ((SmartRefreshLayout)findViewById3(R.id.common_refresh)).setOnLoadmoreListener(
                (com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
                    @Override
                    public final void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                        // Loading more asks the list manager for the next page; its result is
                        // appended by the list listener.
                        listRequestManager.loadNextPage();
                    }
                });
        ((SmartRefreshLayout)findViewById3(R.id.common_refresh)).autoRefresh();
        // Popup menu opened from the toolbar action; it is created here and shown by the action
        // click listener set up in onCreateOptionsMenu.
        popupMenu = new PopupMenuView((Context) this, R.layout.exam_pop_menu);
        popupMenu.setOrientation(1);
        int[] sites = new int[4];
        sites[0] = 3;
        sites[1] = 1;
        sites[2] = 0;
        sites[3] = 2;
        popupMenu.setSites(sites);
        // Menu item clicks are routed to onOptionMenuClick on this activity.
        popupMenu.setOnMenuClickListener((OptionMenuView.OnOptionMenuClickListener)this);
        popupMenu.setOnDismissListener(
                (PopupWindow.OnDismissListener) new PopupWindow.OnDismissListener() {
                    @Override
                    public final void onDismiss() {
                        // restore the window brightness once the menu closes
                        WindowManager.LayoutParams attributes = StoreActivity.this.getWindow().getAttributes();
                        attributes.alpha = 1f;
                        StoreActivity.this.getWindow().setAttributes(attributes);
                    }
                });
        // The two entries are listed order first, cart second; onOptionMenuClick dispatches by
        // this list position, not by the ids set here.
        me.kareluo.ui.OptionMenu orderMenu = new me.kareluo.ui.OptionMenu();
        Drawable orderIcon = ContextCompat.getDrawable(this, R.drawable.menu_order);
        orderMenu.setId(0);
        orderMenu.setTitle("我的订单");
        orderMenu.setDrawableLeft(orderIcon);
        me.kareluo.ui.OptionMenu cartMenu = new me.kareluo.ui.OptionMenu();
        Drawable cartIcon = ContextCompat.getDrawable(this, R.drawable.menu_trolley);
        cartMenu.setId(1);
        cartMenu.setTitle("购物车");
        cartMenu.setDrawableLeft(cartIcon);
        popupMenu.setMenuItems(kotlin.collections.CollectionsKt.listOf(new me.kareluo.ui.OptionMenu[] {orderMenu, cartMenu}));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu optionsMenu) {
        // The first item of the inflated action_menu is expected to carry an ExamActionProvider,
        // because the delayed task below reads item 0 and casts its provider.
        getMenuInflater().inflate(R.menu.action_menu, optionsMenu);
        // the action provider is only available after the menu has been laid out
        (new Handler()).postDelayed((Runnable) (new Runnable() {
            @Override
            public final void run() {
                // The provider is stored on the activity so the following lines and any later code
                // read it through getActionProvider.
                StoreActivity.setActionProvider(StoreActivity.this,
                        (ExamActionProvider) MenuItemCompat.getActionProvider(optionsMenu != null ? optionsMenu.getItem(0) : null));
                ExamActionProvider provider = StoreActivity.getActionProvider(StoreActivity.this);
                if (provider != null) {
                    provider.setIconResource(R.drawable.qa_more);
                }

                provider = StoreActivity.getActionProvider(StoreActivity.this);
                if (provider != null) {
                    provider.setActionClickListener((View.OnClickListener) (new View.OnClickListener() {
                        @Override
                        public final void onClick(View actionView) {
                            PopupMenuView popup = StoreActivity.getPopupMenu(StoreActivity.this);
                            if (popup != null) {
                                // The popup anchors on the tapped action view; the dimming set
                                // next is undone by the dismiss listener registered in
                                // viewDidLoad.
                                popup.show(actionView);
                            }

                            // dim the window while the menu is shown
                            WindowManager.LayoutParams attributes = StoreActivity.this.getWindow().getAttributes();
                            attributes.alpha = 0.5f;
                            StoreActivity.this.getWindow().setAttributes(attributes);
                        }
                    }));
                }
            }
        }), 100L);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionMenuClick(int position, me.kareluo.ui.OptionMenu item) {
        // Position 0 opens the order list and position 1 the shopping cart; any other position
        // does nothing, and the click is always reported as handled.
        switch (position) {
            case 0:
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, ProductOrderlistActivity.class, new Pair[0]);
                break;
            case 1:
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, ShopCartActivity.class, new Pair[0]);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * These static accessors let the anonymous listeners reach the activity's private fields
     * through an explicit activity reference.
     */
    public static final List getItems(StoreActivity activity) {
        return activity.items;
    }

    public static final void setActionProvider(StoreActivity activity, ExamActionProvider actionProvider) {
        activity.actionProvider = actionProvider;
    }

    public static final BannerReqManager getBannerRequestManager(StoreActivity activity) {
        return activity.bannerRequestManager;
    }

    public static final StoreListRequestManager getListRequestManager(StoreActivity activity) {
        return activity.listRequestManager;
    }

    public static final ExamActionProvider getActionProvider(StoreActivity activity) {
        return activity.actionProvider;
    }

    public static final PopupMenuView getPopupMenu(StoreActivity activity) {
        return activity.popupMenu;
    }

    public static final StoreItemAdapter getAdapter(StoreActivity activity) {
        return activity.adapter;
    }

    public static final BannerView getBannerView(StoreActivity activity) {
        return activity.bannerView;
    }

    /**
     * Builds both request managers with listeners that update the refresh layout, the shared items
     * list and the banner when responses arrive.
     */
    public StoreActivity() {
        this.listRequestManager = new StoreListRequestManager((Context)this, (RequestListener)(new RequestListener() {
            @Override
            public void onSuccess(final BaseApiRequest<?> requestManager) {
                StoreListRequestManager req = (StoreListRequestManager)requestManager;
                // Page 1 is a full reload: the refresh spinner stops, load-more is enabled again
                // and the old items are cleared before the new page is appended; any other page
                // only ends the load-more spinner.
                if (req.getPage() == 1) {
                    ((SmartRefreshLayout)StoreActivity.this.findViewById3(R.id.common_refresh)).finishRefresh();
                    SmartRefreshLayout refreshLayout = (SmartRefreshLayout)StoreActivity.this.findViewById3(R.id.common_refresh);
                    refreshLayout.setEnableLoadmore(true);
                    StoreActivity.getItems(StoreActivity.this).clear();
                    StoreItemAdapter clearedAdapter = StoreActivity.getAdapter(StoreActivity.this);
                    if (clearedAdapter != null) {
                        clearedAdapter.notifyDataSetChanged();
                    }
                } else {
                    ((SmartRefreshLayout)StoreActivity.this.findViewById3(R.id.common_refresh)).finishLoadmore();
                }

                // A missing response model leaves items null, which is then treated as empty.
                StoreListRequestManager.SRModel model = (StoreListRequestManager.SRModel)req.getResponseModel();
                List items = model != null ? model.getData() : null;
                // a missing or empty payload counts as no data
                boolean isItemEmpty = true;
                // Null, an empty string, an empty ArrayList or an empty HashMap count as empty;
                // any other non-null value counts as data, so an empty list of another List type
                // is added as nothing while load-more stays enabled.
                if (items != null) {
                    if ((Object) items instanceof String) {
                        isItemEmpty = ((CharSequence)items).length() == 0;
                    } else if (items instanceof ArrayList) {
                        isItemEmpty = ((ArrayList)items).isEmpty();
                    } else if (items instanceof HashMap) {
                        isItemEmpty = ((HashMap)items).isEmpty();
                    } else {
                        isItemEmpty = false;
                    }
                }

                if (!isItemEmpty) {
                    // New items are appended after any existing ones, so page 2 follows page 1 in
                    // the grid.
                    StoreActivity.getItems(StoreActivity.this).addAll((Collection<? extends StoreItem>) items);
                    StoreItemAdapter storeAdapter = StoreActivity.getAdapter(StoreActivity.this);
                    if (storeAdapter != null) {
                        storeAdapter.notifyDataSetChanged();
                    }

                } else {
                    SmartRefreshLayout refreshLayout = (SmartRefreshLayout)StoreActivity.this.findViewById3(R.id.common_refresh);
                    // An empty later page shows the no-more-data message; an empty first page
                    // shows no message.
                    if (req.getPage() != 1) {
                        String msg = FBApplication.companion.getInstance().getString(R.string.no_more_data);
                        if (AppHelper.getToast() == null) {
                            // One toast held by AppHelper is reused: it is created on first use
                            // and otherwise only gets new text, so repeated messages replace each
                            // other instead of stacking; duration 0 is Toast.LENGTH_SHORT.
                            AppHelper.setToast(Toast.makeText((Context)FBApplication.companion.getInstance(), msg, 0));
                        } else {
                            Toast existingToast = AppHelper.getToast();
                            if (existingToast != null) {
                                existingToast.setText(msg);
                            }
                        }

                        Toast toast = AppHelper.getToast();
                        if (toast != null) {
                            toast.show();
                        }
                    }

                    // Any empty page, first or later, turns off load-more until the next refresh
                    // enables it again.
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
                // A failed request only stops the spinner for the matching action; the items and
                // the load-more setting stay as they were.
                if (((StoreListRequestManager)requestManager).getPage() == 1) {
                    ((SmartRefreshLayout)StoreActivity.this.findViewById3(R.id.common_refresh)).finishRefresh();
                } else {
                    ((SmartRefreshLayout)StoreActivity.this.findViewById3(R.id.common_refresh)).finishLoadmore();
                }

                // Shows the request error through the same shared toast used for the no-more-data
                // message.
                String msg = FBApplication.companion.getInstance().getString(R.string.request_data_error);
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText((Context)FBApplication.companion.getInstance(), msg, 0));
                } else {
                    Toast existingToast = AppHelper.getToast();
                    if (existingToast != null) {
                        existingToast.setText(msg);
                    }
                }

                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }

            }
        }));
        // Banner results replace the banner images and redraw it.
        this.bannerRequestManager = new BannerReqManager((Context)this, (RequestListener)(new RequestListener() {
            @Override
            public void onSuccess(BaseApiRequest<?> requestManager) {
                BannerReqManager req = (BannerReqManager)requestManager;
                BannerReqManager.BRModel model = (BannerReqManager.BRModel)req.getResponseModel();
                List bannerItemList = model != null ? model.getData() : null;
                // A null banner list leaves the current banner images unchanged.
                if (bannerItemList != null) {
                    BannerView banner = StoreActivity.getBannerView(StoreActivity.this);
                    banner.setImages(bannerItemList);
                    banner = StoreActivity.getBannerView(StoreActivity.this);
                    banner.refresh();
                }
            }

            // A failed banner request is ignored, so the banner keeps whatever it showed before.
            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
            }
        }));
    }
}
