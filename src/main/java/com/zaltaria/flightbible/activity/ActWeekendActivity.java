/*
 * Shows a paged, pull-to-refresh list of weekend activities for one city and opens a detail screen
 * when a row is tapped. The city id arrives as an intent extra under the key city_id and is given
 * to ActivityWeekListApi, which is built in the constructor with a listener that fills the shared
 * activityList. That same list backs ActivityAdapter and the click handler, so a tapped position
 * indexes the bean the adapter drew. Refresh and load-more gestures call reload and loadNextPage.
 * The listener uses the finished request's page number to decide whether to clear the list, which
 * spinner to stop and whether to offer more pages.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.text.StringsKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.ActivityWeekListApi;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.model.ActChildModle;
import com.zaltaria.flightbible.network.model.ActChildModle.DataBean;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 周末活动列表
 */
@Metadata
public final class ActWeekendActivity
extends BackNavigationActivity {
    /**
     * Holds the extra key for callers; the static block creates it after cityIdKey is assigned.
     */
    public static final Companion Companion;
    /**
     * City id read from the launching intent; 0 when the extra is absent.
     */
    private int cityId;
    /**
     * One request object is reused for the first load, for refreshes and for later pages, so every
     * callback refers to the same instance.
     */
    private final ActivityWeekListApi requestManager;
    /**
     * The rows shown in the list. The adapter, the click handler and the success callback share
     * this one instance, and the success callback follows each change with notifyDataSetChanged.
     */
    private final List<DataBean.ActivityListBean> activityList;
    private ActivityAdapter adapter;

    /**
     * Lazily created map from view id to the view found for it; see findCachedViewById.
     */
    private HashMap viewCache;

    private static String cityIdKey = "city_id";

    /** The extra key callers put the city id under (Kotlin can't reach the Companion field here). */
    public static String getCityIdKey() {
        return cityIdKey;
    }

    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        // Read before the request starts below; a missing extra yields 0, which is still sent as
        // the city id.
        cityId = getIntent().getIntExtra(cityIdKey, 0);

        TextView tv_location = (TextView) findCachedViewById(R.id.location);
        // The location label in the shared layout is not used on this screen.
        tv_location.setVisibility(View.GONE);

        // Created before execute so the success callback can notify it; that callback skips the
        // notify while adapter is still null.
        adapter = new ActivityAdapter(activityList);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public final void onItemClick(View view, int position) {
               // Indexes the shared list directly, which matches the adapter rows because the
               // adapter was built on this same list.
               DataBean.ActivityListBean handle = activityList.get(position);
                Bundle bundle = new Bundle();
                // The detail screen receives the id under the key activity_id.
                bundle.putSerializable("activity_id", handle.getId());
                Intent intent = new Intent(ActWeekendActivity.this, ActDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Starts the first page load; results arrive in the listener built in the constructor.
        requestManager.setCityId(cityId).execute();

        IRecyclerView recyclerView = (IRecyclerView)this.findCachedViewById(R.id.common_recycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "common_recycler");
        recyclerView.setAdapter(adapter);
        ((SmartRefreshLayout)this.findCachedViewById(R.id.common_refresh)).setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener)(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                // Results come back through the same listener; when the request reports page 1, it
                // stops the refresh spinner and clears the list.
                requestManager.reload();
            }
        }));
        ((SmartRefreshLayout)this.findCachedViewById(R.id.common_refresh)).setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener)(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout refreshLayout) {
                // Appended results come back through the same listener, which stops the load-more
                // spinner for any page other than 1.
                requestManager.loadNextPage();
            }
        }));
    }

    @Override
    public String getNavigationTitle() {
        return "周末活动";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_act_child;
    }

    @Override
    public View getHeaderView() {
        // This screen has no header view.
        return null;
    }

    @Override
    public View findCachedViewById(int id) {
        // The map is created on first use rather than at field initialization.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // Example: the first lookup of common_refresh calls findViewById and stores the view, and
        // later lookups return the stored view. A null result is stored too, but a stored null
        // counts as a miss, so the lookup repeats next time.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Metadata
    public static final class ActivityAdapter
            extends BaseQuickAdapter {
        /**
         * The same list object the activity passed in, its activityList.
         */
        private final List<DataBean.ActivityListBean> dataSource;

        protected void bindItem(BaseViewHolder convertView, DataBean.ActivityListBean bean) {
            // Skips binding when the holder or the row bean is null, leaving the row's views as
            // they were.
            if ((convertView) == null || (bean == null)) {
                return;
            }

            ImageView pic = (ImageView) convertView.convertView.findViewById(R.id.pic);

            String imgUrl = bean.getPic();
            DisplayImageOptions options;
            ImageLoader imgLoader = ImageLoader.getInstance();

            // relative paths are resolved to a full image URL
            if(imgUrl != null && !StringsKt.startsWith(imgUrl, "http", false)){
                // The check above is case-sensitive, so only URLs starting with lowercase http,
                // which includes https, are used as they are. A null URL skips this step and goes
                // to the loader unchanged.
                OssUploader ossUploader = OssUploader.Companion.getInstance();
                imgUrl = ossUploader.buildImageUrl(imgUrl);
            }

            // Placeholder resources are 0 and disk and memory caching are on. Images are
            // downsampled by powers of two and decoded as RGB_565, two bytes per pixel. The
            // options are rebuilt for each bound row.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(0)
                    .showImageOnFail(0)
                    .showImageOnLoading(0)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
            imgLoader.displayImage(imgUrl, pic, options);

            TextView title = (TextView) convertView.convertView.findViewById(R.id.title);
            title.setText(bean.getMainTitle());

            TextView going = (TextView) convertView.convertView.findViewById(R.id.going);
            going.setText(bean.getStime());

            TextView distance = (TextView) convertView.convertView.findViewById(R.id.distance);
            distance.setText(bean.getCity());

            TextView money = (TextView) convertView.convertView.findViewById(R.id.money);
            // Prefixes the yuan sign, so a price text of 99 shows as ¥99.
            money.setText("¥" + bean.getPriceDes());
        }

        @Override
        public void convert(BaseViewHolder convertView, Object bean) {
            // Casts each item the adapter hands over to an ActivityListBean from the shared list.
            this.bindItem(convertView, (DataBean.ActivityListBean) bean);
        }

        public ActivityAdapter(List<DataBean.ActivityListBean> dataSource) {
            // Each row uses the item_act_child layout; the list is passed to the base adapter as a
            // raw List.
            super(R.layout.item_act_child, (List)dataSource);
            Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
            this.dataSource = dataSource;
        }
    }

    @Metadata
    public static final class Companion {

        public final String getCityIdKey() {
            return ActWeekendActivity.cityIdKey;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
           this();
        }
    }

    static {
        String key = "city_id";
        cityIdKey = key;

        // Runs after cityIdKey is assigned, so the Companion getter returns the key.
        Companion = new Companion(null);
    }

    public ActWeekendActivity() {
        // Created before requestManager so the listener's list exists from construction on.
        activityList = (List)(new ArrayList());
        // One listener serves the first load, refreshes and next-page requests; the request also
        // gets this activity as its Context.
        requestManager = new ActivityWeekListApi((Context)this, (RequestListener)(new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager){
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ActivityWeekListApi ownRequest = (ActivityWeekListApi) requestManager;
            ActChildModle responseModel = ownRequest.getResponseModel();
            DataBean bean = null;
            if (responseModel != null) {
                bean = responseModel.getData();
            }

            List<DataBean.ActivityListBean> dataSource;
            // Page 1 means a fresh load or a refresh, so the refresh spinner stops and old rows
            // are dropped before new ones are added. Any later page stops the load-more spinner
            // and appends.
            if (ownRequest.getPage() == 1) {
                ((SmartRefreshLayout)ActWeekendActivity.this.findCachedViewById(R.id.common_refresh)).finishRefresh();
                activityList.clear();
            } else {
                ((SmartRefreshLayout)ActWeekendActivity.this.findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }

            dataSource = bean != null ? bean.getActivityList() : null;
            // A response with no data block or no list adds no rows, but the adapter is still
            // notified because page 1 has already cleared the list.
            if (dataSource != null) {
                activityList.addAll(bean.getActivityList());
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            boolean hasMoreData;
            SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout)ActWeekendActivity.this.findCachedViewById(R.id.common_refresh);
            Intrinsics.checkExpressionValueIsNotNull(smartRefreshLayout, "common_refresh");
            // This local holds the list from the response, not the activityList field it shadows.
            List activityList = bean != null ? bean.getActivityList() : null;
            boolean isActListEmpty = activityList == null;
            if (!isActListEmpty) {
                if ((Object) activityList instanceof String) {
                    if (((CharSequence)activityList).length() == 0) {
                        hasMoreData = true;
                    } else {
                        hasMoreData = false;
                    }
                } else if (activityList instanceof ArrayList) {
                    hasMoreData = ((ArrayList)activityList).isEmpty();
                } else if (activityList instanceof HashMap) {
                    hasMoreData = ((HashMap)activityList).isEmpty();
                } else {
                    hasMoreData = false;
                }
            } else {
                hasMoreData = true;
            }

            // After this inversion hasMoreData is false only for a null list or an empty
            // ArrayList. For example, a page of 10 rows in an ArrayList yields true, and an empty
            // ArrayList yields false.
            if (!hasMoreData) {
                hasMoreData = true;
            } else {
                hasMoreData = false;
            }

            // The no-more-data tip is suppressed on page 1, so an empty first page shows only an
            // empty list and no toast.
            boolean showTips = ownRequest.getPage() == 1 ? false : true;
            if (!hasMoreData && showTips) {
                // A missing application instance throws NullPointerException through
                // Intrinsics.throwNpe.
                FBApplication application = FBApplication.Companion.getInstance();
                if (application == null) {
                    Intrinsics.throwNpe();
                }
                String ASDFGHJK = application.getString(R.string.no_more_data);
                Intrinsics.checkExpressionValueIsNotNull(ASDFGHJK, "app().getString(msgID)");
                // One shared Toast is reused. It is created once from the application context with
                // duration 0, the short length, and afterwards only its text is replaced.
                if (AppHelper.getToast() == null) {
                    FBApplication toastContext = FBApplication.Companion.getInstance();
                    if (toastContext == null) {
                        Intrinsics.throwNpe();
                    }
                    AppHelper.setToast(Toast.makeText((Context)toastContext, ASDFGHJK, 0));
                } else {
                    Toast currentToast = AppHelper.getToast();
                    if (currentToast != null) {
                        currentToast.setText(ASDFGHJK);
                    }
                }

                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
            }

            // Load-more is turned off when a page comes back null or empty. Any page with rows
            // turns it back on, a refresh included.
            smartRefreshLayout.setEnableLoadmore(hasMoreData);
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            // The spinner choice mirrors onSuccess; the list is left untouched on failure.
            if (((ActivityWeekListApi)requestManager).getPage() == 1) {
                ((SmartRefreshLayout)ActWeekendActivity.this.findCachedViewById(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout)ActWeekendActivity.this.findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }

            FBApplication application = FBApplication.Companion.getInstance();
            if (application == null) {
                Intrinsics.throwNpe();
            }
            // Any failed request shows the generic request_data_error string through the same
            // shared Toast.
            String ASDFGHJK = application.getString(R.string.request_data_error);
            Intrinsics.checkExpressionValueIsNotNull(ASDFGHJK, "app().getString(msgID)");
            if (AppHelper.getToast() == null) {
                FBApplication toastContext = FBApplication.Companion.getInstance();
                if (toastContext == null) {
                    Intrinsics.throwNpe();
                }
                AppHelper.setToast(Toast.makeText((Context)toastContext, ASDFGHJK, 0));
            } else {
                Toast currentToast = AppHelper.getToast();
                if (currentToast != null) {
                    currentToast.setText(ASDFGHJK);
                }
            }

            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }
        }
    }));
}
}
