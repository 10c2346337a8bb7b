/*
 * Shows one paged list of activity items in a pull-to-refresh view, choosing the request and the
 * adapter from the "type" intent extra. viewDidLoad reads the extras and builds both adapters over
 * the two member lists. It then fires the first request and routes refresh and load-more gestures
 * back to that same request object. Each success callback finishes the matching gesture, clears
 * the list on page 1, appends the page, notifies the adapter and turns load-more off once a page
 * comes back empty. Failures in every request share finishFailedPage, and all refresh-layout
 * lookups go through findViewCached.
 */
package com.zaltaria.flightbible.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.api.ActHotListApi;
import com.zaltaria.flightbible.network.api.ActivityListApi;
import com.zaltaria.flightbible.network.api.ActivityRecommendApi;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.ActHotListInfoModel;
import com.zaltaria.flightbible.network.model.ActListInfoModel;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活动列表，按 type 选择不同的数据来源
 */
public final class ActChildActivity extends BackNavigationActivity {
    /**
     * Backs activityAdapter and is indexed by its click listener. Only the activityRequest
     * callback clears it or adds to it.
     */
    private final List<ActListInfoModel.DataBean.ActivityListBean> activityList =
            new ArrayList<ActListInfoModel.DataBean.ActivityListBean>();
    private ActivityListAdapter activityAdapter;
    /**
     * Shared by hotRequest and publishedRequest. Only one of them is started for a given type, so
     * the two never mix rows in this list.
     */
    private final List<ActHotListInfoModel.DataBean> hotList =
            new ArrayList<ActHotListInfoModel.DataBean>();
    private HotActivityAdapter hotAdapter;

    /**
     * Binds ActListInfoModel rows into item_activity cells. It is built over the activity's own
     * list, so positions in the adapter match indexes in activityList.
     */
    public static final class ActivityListAdapter extends BaseQuickAdapter<ActListInfoModel.DataBean.ActivityListBean, BaseViewHolder> {
        private final List<ActListInfoModel.DataBean.ActivityListBean> dataSource;

        public ActivityListAdapter(List<ActListInfoModel.DataBean.ActivityListBean> dataSource) {
            super(R.layout.item_activity, dataSource);
            this.dataSource = dataSource;
        }

        @Override
        public void convert(BaseViewHolder holder, ActListInfoModel.DataBean.ActivityListBean t) {
            bindActivity(holder, t);
        }

        /**
         * Null holders or items are skipped and leave the recycled cell as it was. Otherwise the
         * cover, title, time, city and price views are filled from the item.
         */
        protected void bindActivity(BaseViewHolder holder, ActListInfoModel.DataBean.ActivityListBean info) {
            if (holder == null || info == null) {
                return;
            }
            View view = holder.convertView;
            ImageView coverImg = view.findViewById(R.id.cover_img);
            TextView actTitle = view.findViewById(R.id.act_title);
            TextView time = view.findViewById(R.id.time);
            TextView region = view.findViewById(R.id.region);
            TextView actPrice = view.findViewById(R.id.act_price);
            String img = info.getList();
            final ImageLoader imageLoader = ImageLoader.getInstance();
            // Values already starting with "http" (which includes "https") are used as they are.
            // Any other non-null value is turned into a full URL by OssUploader, and a null value
            // passes straight to the loader.
            if (img != null) {
                if (!img.startsWith("http")) {
                    img = OssUploader.Companion.getInstance()
                            .getImageUrl(img);
                }
            }
            // RGB_565 uses 2 bytes per pixel instead of 4. Power-of-two sampling keeps decoded
            // cover bitmaps small, and both caches let recycled cells reload without a new
            // download.
            imageLoader.displayImage(img, coverImg, new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(0)
                    .showImageOnFail(0)
                    .showImageOnLoading(0)
                    .resetViewBeforeLoading(true)  // 在加载图片前重置ImageView
                    .cacheOnDisk(true)  // 磁盘缓存
                    .cacheInMemory(true)  // 内存缓存
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build());
            actTitle.setText(info.getMainTitle());
            time.setText(info.getStime());
            region.setText(info.getCity());
            actPrice.setText("¥" + info.getPriceDes());
        }
    }

    /**
     * Same cell layout and binding steps as ActivityListAdapter, but for ActHotListInfoModel
     * items. Both hotRequest and publishedRequest display through it.
     */
    public static final class HotActivityAdapter extends BaseQuickAdapter<ActHotListInfoModel.DataBean, BaseViewHolder> {
        private final List<ActHotListInfoModel.DataBean> dataSource;

        public HotActivityAdapter(List<ActHotListInfoModel.DataBean> dataSource) {
            super(R.layout.item_activity, dataSource);
            this.dataSource = dataSource;
        }

        @Override
        public void convert(BaseViewHolder holder, ActHotListInfoModel.DataBean t) {
            bindHotActivity(holder, t);
        }

        protected void bindHotActivity(BaseViewHolder holder, ActHotListInfoModel.DataBean info) {
            if (holder == null || info == null) {
                return;
            }
            View view = holder.convertView;
            ImageView coverImg = view.findViewById(R.id.cover_img);
            TextView actTitle = view.findViewById(R.id.act_title);
            TextView time = view.findViewById(R.id.time);
            TextView region = view.findViewById(R.id.region);
            TextView actPrice = view.findViewById(R.id.act_price);
            String img = info.getList();
            final ImageLoader imageLoader = ImageLoader.getInstance();
            if (img != null) {
                if (!img.startsWith("http")) {
                    img = OssUploader.Companion.getInstance()
                            .getImageUrl(img);
                }
            }
            imageLoader.displayImage(img, coverImg, new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(0)
                    .showImageOnFail(0)
                    .showImageOnLoading(0)
                    .resetViewBeforeLoading(true)  // 在加载图片前重置ImageView
                    .cacheOnDisk(true)  // 磁盘缓存
                    .cacheInMemory(true)  // 内存缓存
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build());
            actTitle.setText(info.getMainTitle());
            time.setText(info.getStime());
            region.setText(info.getCity());
            actPrice.setText("¥" + info.getPriceDes());
        }
    }

    /**
     * Built with the activity as its context, while the other two requests use the application
     * instance.
     */
    private final ActivityListApi activityRequest = new ActivityListApi(this, new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            ActivityListApi activityRequest = (ActivityListApi) requestManager;
            ActListInfoModel info = activityRequest.getResponseModel();
            ActListInfoModel.DataBean result = info != null ? info.getData() : null;
            int currentPage = activityRequest.getPage();
            // Page 1 means a fresh load or a pull-to-refresh, so the old rows are dropped before
            // the new page is added. Later pages end the load-more spinner and append.
            if (currentPage == 1) {
                ((SmartRefreshLayout) findViewCached(R.id.common_refresh)).finishRefresh();
                activityList.clear();
            } else {
                ((SmartRefreshLayout) findViewCached(R.id.common_refresh)).finishLoadmore();
            }
            boolean isEmptyResult = isEmptyValue(result != null ? result.getActivityList() : null);
            if (!isEmptyResult) {
                activityList.addAll(result != null ? result.getActivityList() : null);
            }
            if (activityAdapter != null) {
                activityAdapter.notifyDataSetChanged();
            }
            SmartRefreshLayout refreshLayout = ((SmartRefreshLayout) findViewCached(R.id.common_refresh));
            boolean isEmpty = isEmptyValue(result != null ? result.getActivityList() : null);
            // An empty page after page 1, for example page 3 with no rows, ends load-more, adds
            // nothing, shows "no more data" and disables load-more. An empty page 1 leaves an
            // empty list and shows no toast.
            boolean showToadst = isEmpty && activityRequest.getPage() != 1;
            if (showToadst) {
                showToast(R.string.no_more_data);
            }
            // Load-more stays on only while the last page held at least one item, so the user can
            // pull for another page.
            refreshLayout.setEnableLoadmore(!isEmpty);
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            finishFailedPage(((ActivityListApi) requestManager).getPage());
        }
    });

    /**
     * Stops whichever spinner matches the failed page and shows an error toast. The list is not
     * changed, so rows already shown stay on screen.
     */
    private void finishFailedPage(int currentPage) {
        if (currentPage == 1) {
            ((SmartRefreshLayout) findViewCached(R.id.common_refresh)).finishRefresh();
        } else {
            ((SmartRefreshLayout) findViewCached(R.id.common_refresh)).finishLoadmore();
        }
        showToast(R.string.request_data_error);
    }

    private final ActivityRecommendApi hotRequest = new ActivityRecommendApi(FBApplication.Companion.getInstance(),
            new RequestListener() {
                @Override
                public void onSuccess(BaseApiRequest<?> requestManager) {
                    ActivityRecommendApi activityRequest = (ActivityRecommendApi) requestManager;
                    ActHotListInfoModel info = activityRequest.getResponseModel();
                    // Unlike activityRequest, this response's data is the list itself rather than
                    // a wrapper holding it.
                    List<ActHotListInfoModel.DataBean> result = info != null ? info.getData() : null;
                    int currentPage = activityRequest.getPage();
                    if (currentPage == 1) {
                        ((SmartRefreshLayout) findViewCached(R.id.common_refresh)).finishRefresh();
                        hotList.clear();
                    } else {
                        ((SmartRefreshLayout) findViewCached(R.id.common_refresh)).finishLoadmore();
                    }
                    boolean isEmptyResult = isEmptyValue(result);
                    if (!isEmptyResult) {
                        hotList.addAll(result);
                    }
                    if (hotAdapter != null) {
                        hotAdapter.notifyDataSetChanged();
                    }
                    SmartRefreshLayout refreshLayout = ((SmartRefreshLayout) findViewCached(R.id.common_refresh));
                    boolean isEmpty = isEmptyValue(result);
                    boolean showToadst = isEmpty && activityRequest.getPage() != 1;
                    if (showToadst) {
                        showToast(R.string.no_more_data);
                    }
                    refreshLayout.setEnableLoadmore(!isEmpty);
                }

                @Override
                public void onFailure(BaseApiRequest<?> requestManager) {
                    finishFailedPage(((ActivityRecommendApi) requestManager).getPage());
                }
            });

    /**
     * Reports its page through getCurrentPage, unlike the other two requests, which use getPage.
     * Its refresh and load-more calls also differ, with resetPage and nextPage.
     */
    private final ActHotListApi publishedRequest = new ActHotListApi(FBApplication.Companion.getInstance(),
            new RequestListener() {
                @Override
                public void onSuccess(BaseApiRequest<?> requestManager) {
                    ActHotListApi activityRequest = (ActHotListApi) requestManager;
                    ActHotListInfoModel info = activityRequest.getResponseModel();
                    List<ActHotListInfoModel.DataBean> result = info != null ? info.getData() : null;
                    int currentPage = activityRequest.getCurrentPage();
                    if (currentPage == 1) {
                        ((SmartRefreshLayout) findViewCached(R.id.common_refresh)).finishRefresh();
                        hotList.clear();
                    } else {
                        ((SmartRefreshLayout) findViewCached(R.id.common_refresh)).finishLoadmore();
                    }
                    boolean isEmptyResult = isEmptyValue(result);
                    if (!isEmptyResult) {
                        hotList.addAll(result);
                    }
                    if (hotAdapter != null) {
                        hotAdapter.notifyDataSetChanged();
                    }
                    SmartRefreshLayout refreshLayout = ((SmartRefreshLayout) findViewCached(R.id.common_refresh));
                    boolean isEmpty = isEmptyValue(result);
                    boolean showToadst = isEmpty && activityRequest.getCurrentPage() != 1;
                    if (showToadst) {
                        showToast(R.string.no_more_data);
                    }
                    refreshLayout.setEnableLoadmore(!isEmpty);
                }

                @Override
                public void onFailure(BaseApiRequest<?> requestManager) {
                    finishFailedPage(((ActHotListApi) requestManager).getCurrentPage());
                }
            });

    /**
     * Raw map from boxed view id to View, filled lazily by findViewCached.
     */
    private HashMap viewCache;
    /**
     * Defaults to 0 when the intent has no city extra.
     */
    private int cityId;
    /**
     * Selects the data source. "10", "11" and "12" are matched as strings, and any other value,
     * including null, is passed to activityRequest as its first parameter.
     */
    private String type;
    private String title;
    private String publishUid;

    // null、空字符串、空 ArrayList 与空 HashMap 视为空，其他类型一律视为非空
    private static boolean isEmptyValue(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return ((CharSequence) value).length() == 0;
        }
        // Only the concrete ArrayList and HashMap classes are checked. An empty list of another
        // List class counts as non-empty here.
        if (value instanceof ArrayList) {
            return ((ArrayList) value).isEmpty();
        }
        if (value instanceof HashMap) {
            return ((HashMap) value).isEmpty();
        }
        return false;
    }

    // 复用同一个 Toast 显示提示文字
    private static void showToast(int msgId) {
        // Static, so the anonymous request callbacks can call it. It uses the application context
        // rather than this activity.
        FBApplication application = FBApplication.Companion.getInstance();
        String message = application.getString(msgId);
        // Only one Toast is ever created and stored in AppHelper. Later calls just swap its text,
        // so quick repeated messages replace one another instead of queueing.
        if (AppHelper.getToast() == null) {
            AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), message, Toast.LENGTH_SHORT));
        } else {
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.setText(message);
            }
        }
        Toast toast = AppHelper.getToast();
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * Reads the extras stored under the static key names, so callers must use those keys. Adapters
     * and their click listeners are set up before the first request starts.
     */
    @Override
    public void viewDidLoad(View v) {
        cityId = getIntent().getIntExtra(cityIdKey, 0);
        type = getIntent().getStringExtra(typeKey);
        title = getIntent().getStringExtra(titleKey);
        publishUid = getIntent().getStringExtra(publishUidKey);
        setNavTitle(title);
        TextView location = v.findViewById(R.id.location);
        location.setVisibility(View.GONE);
        activityAdapter = new ActivityListAdapter(activityList);
        hotAdapter = new HotActivityAdapter(hotList);
        // The position indexes activityList directly. This works because the adapter was built
        // over that same list object.
        activityAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public final void onItemClick(View view, int position) {
                ActListInfoModel.DataBean.ActivityListBean detailInfo =
                        activityList.get(position);
                Bundle extras = new Bundle();
                // The id is stored as a serializable "activity_id" extra for ActDetailActivity,
                // and the hot-list listener below uses the same key.
                extras.putSerializable("activity_id", detailInfo.getId());
                Intent intent = new Intent(ActChildActivity.this, ActDetailActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        hotAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public final void onItemClick(View view, int position) {
                ActHotListInfoModel.DataBean detailInfo =
                        hotList.get(position);
                Bundle extras = new Bundle();
                extras.putSerializable("activity_id", detailInfo.getId());
                Intent intent = new Intent(ActChildActivity.this, ActDetailActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        // For example, type "10" loads with (10, cityId) into hotAdapter. Type "11" uses
        // activityRequest with a null type and member flag "1". Type "12" passes publishUid with
        // 20.
        if ("10".equals(type)) {
            hotRequest.setParams(10, cityId).execute();
            ((IRecyclerView) v.findViewById(R.id.common_recycler)).setAdapter(hotAdapter);
        } else if ("11".equals(type)) {
            activityRequest.setParams(null, cityId, 20)
                    .setIsMember("1")
                    .execute();
            ((IRecyclerView) v.findViewById(R.id.common_recycler)).setAdapter(activityAdapter);
        } else if ("12".equals(type)) {
            publishedRequest.setParams(20, cityId, publishUid)
                    .execute();
            ((IRecyclerView) v.findViewById(R.id.common_recycler)).setAdapter(hotAdapter);
        } else {
            // Any other type string goes through activityRequest unchanged, with 20 as its third
            // parameter, and shows in activityAdapter.
            activityRequest.setParams(type, cityId, 20)
                    .execute();
            ((IRecyclerView) v.findViewById(R.id.common_recycler)).setAdapter(activityAdapter);
        }

        ((SmartRefreshLayout) v.findViewById(R.id.common_refresh))
                .setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
                    @Override
                    public final void onRefresh(RefreshLayout refreshlayout) {
                        // Types "10" and "12" go back to their own requests. Every other type,
                        // "11" included, reloads activityRequest, whose page-1 callback then
                        // clears and refills the list.
                        if ("10".equals(type)) {
                            hotRequest.reload();
                        } else if ("12".equals(type)) {
                            publishedRequest.resetPage();
                        } else {
                            activityRequest.reload();
                        }
                    }
                });
        ((SmartRefreshLayout) v.findViewById(R.id.common_refresh))
                .setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
                    @Override
                    public final void onLoadmore(RefreshLayout refreshlayout) {
                        // Types are dispatched the same way as for refresh. The success callback
                        // sees a page other than 1 and appends instead of clearing.
                        if ("10".equals(type)) {
                            hotRequest.loadNextPage();
                        } else if ("12".equals(type)) {
                            publishedRequest.nextPage();
                        } else {
                            activityRequest.loadNextPage();
                        }
                    }
                });
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public String getNavTitle() {
        String title = this.title;
        // Used when the intent had no title extra; it falls back to a fixed default label.
        return title != null ? title : "固定翼";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_act_child;
    }

    /**
     * Each id is looked up with findViewById once and then served from the map. A null result is
     * also stored, but because it reads back as null it is looked up again next time.
     */
    @Override
    public View findViewCached(int id) {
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

    public static final String getCityIdKey() {
        return cityIdKey;
    }

    public static final String getTypeKey() {
        return typeKey;
    }

    public static final String getTitleKey() {
        return titleKey;
    }

    public static final String getPublishUidKey() {
        return publishUidKey;
    }

    /**
     * Extra names read in viewDidLoad. Callers reach them through the static getters or through
     * Companion.
     */
    private static String cityIdKey = "city_id";
    private static String typeKey = "type";
    private static String titleKey = "title";
    private static String publishUidKey = "publishuid";

    public static final ExtraKeys2 Companion = new ExtraKeys2((DefaultConstructorMarker) null);

    /**
     * Holds no state of its own. Each getter forwards to the matching static getter of the
     * activity.
     */
    public static final class ExtraKeys2 {
        public final String getCityIdKey() {
            return ActChildActivity.getCityIdKey();
        }

        public final String getTypeKey() {
            return ActChildActivity.getTypeKey();
        }

        public final String getTitleKey() {
            return ActChildActivity.getTitleKey();
        }

        public final String getPublishUidKey() {
            return ActChildActivity.getPublishUidKey();
        }

        private ExtraKeys2() {

        }

        /**
         * The marker argument is ignored; this constructor just calls the private one so Companion
         * can be created.
         */
        public ExtraKeys2(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

}
