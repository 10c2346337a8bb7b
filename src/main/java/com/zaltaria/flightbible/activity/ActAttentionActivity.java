/*
 * Paged list of activities for the attention screen. viewDidLoad wires an ActivityListAdapter over
 * the shared activities list, opens ActDetailActivity on an item tap, and fires the first page of
 * activityRequest with the current user's id. Pull-to-refresh resets that request's page and
 * load-more advances it. The request's listener gets every page: page 1 clears the list and later
 * pages append, then the adapter is notified. Load-more stays enabled only while pages arrive
 * non-empty, and failures or the end of data are reported through a toast shared via AppHelper.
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
import kotlin.jvm.internal.DefaultConstructorMarker;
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
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.ActivityOfflineListRequest;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.model.ActChildModle;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Metadata
public final class ActAttentionActivity extends BackNavigationActivity {
    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        // city_id defaults to 0 when the extra is absent.
        cityId = getIntent().getIntExtra("city_id", 0);
        TextView locationView = (TextView)findCachedView(R.id.location);
        Intrinsics.checkExpressionValueIsNotNull(locationView, "location");
        locationView.setVisibility(View.GONE);
        // The adapter wraps the same list object as activities, so the listener's clear and addAll
        // followed by notifyDataSetChanged is what refreshes the rows.
        this.adapter = new ActivityListAdapter(activities);
        if (adapter == null) {
            Intrinsics.throwNpe();
        }

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public final void onItemClick(View view, int position) {
                // This relies on the click position matching the list index. The id is passed as a
                // Serializable under activity_id for ActDetailActivity.
                ActChildModle.DataBean.ActivityListBean activity = activities.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("activity_id", activity.getId());
                Intent intent = new Intent(ActAttentionActivity.this, ActDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Initial load; with no signed-in user the user id is null. The request is a field, so
        // later refresh and load-more calls reuse its paging state and listener.
        ActivityOfflineListRequest request = this.activityRequest;
        User user = UserManager.Companion.getInstance().getUser();
        request.setUserId(
                (user != null) ? user.getUserId() : null
        ).execute();


        IRecyclerView recyclerView = (IRecyclerView)this.findCachedView(R.id.common_recycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "common_recycler");
        recyclerView.setAdapter(adapter);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout)this.findCachedView(R.id.common_refresh);
        com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener = new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout it) {
                // Refresh returns to the first page, so onSuccess sees page 1, finishes the
                // refresh and clears the list before adding.
                ActAttentionActivity.this.activityRequest.resetPage();
            }
        };
        refreshLayout.setOnRefreshListener(refreshListener);
        // This is the same SmartRefreshLayout as above, fetched again through the cache.
        SmartRefreshLayout loadMoreLayout = (SmartRefreshLayout)this.findCachedView(R.id.common_refresh);

        com.scwang.smartrefresh.layout.listener.OnLoadmoreListener loadMoreListener = new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout it) {
                // Load-more calls nextPage on the same shared request.
                ActAttentionActivity.this.activityRequest.nextPage();
            }
        };
        loadMoreLayout.setOnLoadmoreListener(loadMoreListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_act_child;
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public View getRightView() {
        return null;
    }

    @Override
    public String getTitleText() {
        return "关注";
    }

    /**
     * Static accessors for the given instance's fields; the request listener reads activities and
     * adapter through them.
     */
    public static final List access$getActivities$p(ActAttentionActivity $this) {
        return $this.activities;
    }

    public static final ActivityOfflineListRequest access$getActivityRequest$p(ActAttentionActivity $this) {
        return $this.activityRequest;
    }

    public static final ActAttentionActivity.ActivityListAdapter access$getAdapter$p(ActAttentionActivity $this) {
        return $this.adapter;
    }

    private int cityId;
    private final List<ActChildModle.DataBean.ActivityListBean> activities = new ArrayList<>();
    private ActAttentionActivity.ActivityListAdapter adapter;
    /**
     * Built during field initialisation with this activity as its Context; one instance serves the
     * first load, refreshes and load-more.
     */
    private final ActivityOfflineListRequest activityRequest = new ActivityOfflineListRequest((Context) this, new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ActivityOfflineListRequest request = (ActivityOfflineListRequest) requestManager;
            ActChildModle model = request.getResponseModel();
            List<ActChildModle.DataBean.ActivityListBean> list = null;
            ActChildModle.DataBean data = model != null ? model.getData() : null;
            // The page number decides which indicator to stop. After a refresh the page is 1, so
            // the refresh ends and the old rows are dropped; after two load-mores the page is 3,
            // so the load-more spinner ends and rows are appended.
            if (request.getPage() == 1) {
                ((SmartRefreshLayout) ActAttentionActivity.this.findCachedView(R.id.common_refresh)).finishRefresh();
                access$getActivities$p(ActAttentionActivity.this).clear();
            } else {
                ((SmartRefreshLayout) ActAttentionActivity.this.findCachedView(R.id.common_refresh)).finishLoadmore();
            }
            if ((data != null ? data.getActivityList() : null) != null) {
                List<ActChildModle.DataBean.ActivityListBean> currentActivities = access$getActivities$p(ActAttentionActivity.this);
                List<ActChildModle.DataBean.ActivityListBean> activityList = data.getActivityList();
                if (activityList == null) {
                    Intrinsics.throwNpe();
                }
                currentActivities.addAll(activityList);
                ActivityListAdapter listAdapter = access$getAdapter$p(ActAttentionActivity.this);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else if (request.getPage() == 1) {
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ActAttentionActivity.this.findCachedView(R.id.common_refresh);
                Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "common_refresh");
                refreshLayout.setVisibility(View.GONE);
                RelativeLayout emptyLayout = (RelativeLayout) ActAttentionActivity.this.findCachedView(R.id.rl_none);
                Intrinsics.checkExpressionValueIsNotNull(emptyLayout, "rl_none");
                emptyLayout.setVisibility(View.VISIBLE);
            }
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ActAttentionActivity.this.findCachedView(R.id.common_refresh);
            Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "common_refresh");
            if (data != null) {
                list = data.getActivityList();
            }
            // generic emptiness check applied to the received list
            boolean empty;
            // A null list, or an ArrayList with no elements, counts as empty; a list of any other
            // class counts as non-empty even when it holds nothing.
            if (list != null) {
                if ((Object) list instanceof String) {
                    empty = ((CharSequence) list).length() == 0;
                } else if (list instanceof ArrayList) {
                    empty = ((ArrayList) list).isEmpty();
                } else if (list instanceof HashMap) {
                    empty = ((HashMap) list).isEmpty();
                } else {
                    empty = false;
                }
            } else {
                empty = true;
            }
            // Example: page 3 returns an empty ArrayList, so hasMore is false and loadingMore is
            // true, and the no_more_data toast shows. An empty page 1 gives no toast; both cases
            // disable load-more.
            boolean hasMore = !empty;
            boolean loadingMore = request.getPage() != 1;
            if (!hasMore && loadingMore) {
                FBApplication application = FBApplication.Companion.getInstance();
                if (application == null) {
                    Intrinsics.throwNpe();
                }
                String message = application.getString(R.string.no_more_data);
                Intrinsics.checkExpressionValueIsNotNull((Object) message, "app().getString(msgID)");
                // One Toast is shared through AppHelper: it is created with the application
                // context when first needed, and afterwards only its text is replaced before show.
                if (AppHelper.getToast() == null) {
                    FBApplication toastContext = FBApplication.Companion.getInstance();
                    if (toastContext == null) {
                        Intrinsics.throwNpe();
                    }
                    AppHelper.setToast(Toast.makeText(toastContext, message, Toast.LENGTH_SHORT));
                } else {
                    Toast existingToast = AppHelper.getToast();
                    if (existingToast != null) {
                        existingToast.setText(message);
                    }
                }
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
            }
            // Load-more is set after every successful page, page 1 included, so a refresh that
            // returns rows enables it again.
            refreshLayout.setEnableLoadmore(hasMore);
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            // A failure only stops the matching indicator and shows request_data_error through the
            // shared toast; the list is left as it was.
            if (((ActivityOfflineListRequest) requestManager).getPage() == 1) {
                ((SmartRefreshLayout) ActAttentionActivity.this.findCachedView(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout) ActAttentionActivity.this.findCachedView(R.id.common_refresh)).finishLoadmore();
            }
            FBApplication application = FBApplication.Companion.getInstance();
            if (application == null) {
                Intrinsics.throwNpe();
            }
            String message = application.getString(R.string.request_data_error);
            Intrinsics.checkExpressionValueIsNotNull((Object) message, "app().getString(msgID)");
            if (AppHelper.getToast() == null) {
                FBApplication toastContext = FBApplication.Companion.getInstance();
                if (toastContext == null) {
                    Intrinsics.throwNpe();
                }
                AppHelper.setToast(Toast.makeText(toastContext, message, Toast.LENGTH_SHORT));
            } else {
                Toast existingToast = AppHelper.getToast();
                if (existingToast != null) {
                    existingToast.setText(message);
                }
            }
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }
        }
    });

    /**
     * List adapter inflating item_act_child for each ActivityListBean; convert casts the untyped
     * item and hands it to bindItem.
     */
    @Metadata
    public static final class ActivityListAdapter extends BaseQuickAdapter {


        @Override
        public void convert(BaseViewHolder holder, Object item) {
            bindItem(holder, (ActChildModle.DataBean.ActivityListBean) item);
        }

        protected void bindItem(BaseViewHolder holder, ActChildModle.DataBean.ActivityListBean item) {
            // A null holder or item leaves the row's views unchanged.
            if (holder != null && item != null) {
                View convertView = holder.convertView;
                Intrinsics.checkExpressionValueIsNotNull(convertView, "convertView");
                ImageView pic = (ImageView)convertView.findViewById(R.id.pic);
                Intrinsics.checkExpressionValueIsNotNull(pic, "convertView.pic");
                String imagePath = item.getPic();
                ImageLoader imageLoader = ImageLoader.getInstance();
                // Paths where StringsKt.startsWith with "http" is false go through
                // OssUploader.buildImageUrl; other paths are used as they are; a null path gives a
                // null URL.
                String imageUrl = (imagePath != null) ? (!StringsKt.startsWith(imagePath, "http", false) ? OssUploader.Companion.getInstance().buildImageUrl(imagePath) : imagePath) : null;
                ImageView imageView = pic;
                // Resource id 0 means no placeholder for empty, failed or loading images. The view
                // is cleared before each load, and images are cached on disk and in memory. They
                // are decoded with power-of-two subsampling as RGB_565 (2 bytes per pixel) and
                // follow their EXIF orientation.
                DisplayImageOptions options = (new DisplayImageOptions.Builder()).showImageForEmptyUri(0).showImageOnFail(0).showImageOnLoading(0).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
                Intrinsics.checkExpressionValueIsNotNull(options, "DisplayImageOptions.Buil…rue)\n            .build()");
                imageLoader.displayImage(imageUrl, imageView, options);
                TextView title = (TextView)convertView.findViewById(R.id.title);
                Intrinsics.checkExpressionValueIsNotNull(title, "convertView.title");
                title.setText(item.getMainTitle());
                // The start time goes into the going view and the city into the distance view.
                TextView view = (TextView)convertView.findViewById(R.id.going);
                Intrinsics.checkExpressionValueIsNotNull(view, "convertView.going");
                view.setText(item.getStime());
                TextView view2 = (TextView)convertView.findViewById(R.id.distance);
                Intrinsics.checkExpressionValueIsNotNull(view2, "convertView.distance");
                view2.setText(item.getCity());
                TextView view3 = (TextView)convertView.findViewById(R.id.money);
                Intrinsics.checkExpressionValueIsNotNull(view3, "convertView.money");
                // The price description gets a ¥ prefix; for example, 128 becomes ¥128.
                view3.setText("\u00a5" + item.getPriceDes());
            }

        }



        /**
         * The same list goes to the base adapter and into dataSource; a null list is rejected by
         * the parameter check after super has run.
         */
        public ActivityListAdapter(List<ActChildModle.DataBean.ActivityListBean> dataSource) {
            super(R.layout.item_act_child, dataSource);
            Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
            this.dataSource = dataSource;
        }

        private final List<ActChildModle.DataBean.ActivityListBean> dataSource;
    }

    /**
     * Companion holder with no members; the public constructor taking a DefaultConstructorMarker
     * only delegates to the private one so the static Companion field can be built.
     */
    @Metadata
    public static final class ActAttentionCompanion {
        private ActAttentionCompanion() {
        }

        public ActAttentionCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static final ActAttentionActivity.ActAttentionCompanion Companion = new ActAttentionActivity.ActAttentionCompanion((DefaultConstructorMarker)null);
    private HashMap viewCache;
}
