/*
 * Shows a paged list of people for one activity, whose id comes from the launching intent.
 * viewDidLoad reads that id, builds the adapter over the shared dataList, starts the first request
 * and wires pull-to-refresh and load-more to the request's page controls. The request listener
 * keys everything on getPage(): page 1 clears and refills dataList and ends the refresh spinner,
 * while later pages append and end the load-more spinner. Errors and an exhausted list are
 * reported through one Toast held by AppHelper. Views are looked up through a lazy cache in
 * getView.
 */
package com.zaltaria.flightbible.activity;

import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.MemberListRequest;
import com.zaltaria.flightbible.network.model.MoreModle;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MorePeopleActivity extends BackNavigationActivity {
    private java.lang.String actId;
    /**
     * The adapter is built over this same list reference, and the listener changes it in place
     * with clear and addAll, so it must never be reassigned or the adapter would stop seeing
     * updates.
     */
    private final java.util.List<com.zaltaria.flightbible.network.model.MoreModle.DataBean> dataList = (java.util.List) new java.util.ArrayList();
    /**
     * Built with the activity and one listener at field initialisation, so every page of results,
     * first or later, goes through these two callbacks.
     */
    private final MemberListRequest dataRequest = new MemberListRequest(this, new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            MemberListRequest request = (MemberListRequest) requestManager;
            MoreModle model = request.getResponseModel();
            List<MoreModle.DataBean> data = model != null ? model.getData() : null;
            // Page 1 means a fresh load or a refresh, so old rows are dropped before the new ones
            // are added; any other page is appended after the rows already shown.
            if (request.getPage() == 1) {
                ((SmartRefreshLayout) getView(R.id.common_refresh)).finishRefresh();
                dataList.clear();
            } else {
                ((SmartRefreshLayout) getView(R.id.common_refresh)).finishLoadmore();
            }
            // Only a null list switches to the rl_none placeholder on page 1; an empty list on
            // page 1 leaves the refresh layout visible with no rows.
            if (data != null) {
                dataList.addAll(data);
                // Guards the case where a response arrives before viewDidLoad has created the
                // adapter; dataList is still filled, so the rows appear once the adapter is
                // attached.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (request.getPage() == 1) {
                getView(R.id.common_refresh).setVisibility(View.GONE);
                getView(R.id.rl_none).setVisibility(View.VISIBLE);
            }
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) getView(R.id.common_refresh);
            // a missing list or an empty ArrayList counts as no data
            boolean hasData = !(data == null || (data instanceof ArrayList && data.isEmpty()));
            boolean isFirstPage = request.getPage() == 1;
            // Example: page 3 returns an empty ArrayList, so hasData is false and isFirstPage is
            // false, and the no_more_data toast is shown; an empty page 1 shows no toast.
            if (!hasData && !isFirstPage) {
                String message = FBApplication.companion.getInstance().getString(R.string.no_more_data);
                // A single Toast stored in AppHelper is created on first use and afterwards only
                // has its text replaced, so every message reuses the same instance.
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.companion.getInstance(), message, Toast.LENGTH_SHORT));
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
            // Load-more stays enabled only while the latest page returned rows, so an empty or
            // missing page stops paging until a page with data, such as a refreshed page 1, turns
            // it back on.
            refreshLayout.setEnableLoadmore(hasData);
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            // On failure only the matching spinner is stopped; dataList and the views are left as
            // they were, so rows already shown stay on screen.
            if (((MemberListRequest) requestManager).getPage() == 1) {
                ((SmartRefreshLayout) getView(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout) getView(R.id.common_refresh)).finishLoadmore();
            }
            String message = FBApplication.companion.getInstance().getString(R.string.request_data_error);
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText(FBApplication.companion.getInstance(), message, Toast.LENGTH_SHORT));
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
    });
    private com.zaltaria.flightbible.activity.MorePeopleActivity.MorePeopleAdapter adapter;
    /**
     * Intent extra key for the activity id; Companion.getActId returns this same key so that
     * callers put the id under it.
     */
    private static java.lang.String actIdKey = "act_id";
    public static final com.zaltaria.flightbible.activity.MorePeopleActivity.Companion companion = new com.zaltaria.flightbible.activity.MorePeopleActivity.Companion();

    @java.lang.Override()
    public void viewDidLoad(android.view.View v) {
        // If the extra is absent, actId is null and is passed unchanged to setActivityId.
        this.actId = this.getIntent().getStringExtra(com.zaltaria.flightbible.activity.MorePeopleActivity.actIdKey);
        android.widget.TextView location = (android.widget.TextView) this.getView(com.zaltaria.flightbible.R.id.location);
        location.setVisibility(android.view.View.GONE);
        this.adapter = new com.zaltaria.flightbible.activity.MorePeopleActivity.MorePeopleAdapter(this.dataList);
        this.dataRequest.setActivityId(this.actId).execute();
        com.zaltaria.flightbible.view.IRecyclerView common_recycler = (com.zaltaria.flightbible.view.IRecyclerView) this.getView(com.zaltaria.flightbible.R.id.common_recycler);
        common_recycler.setAdapter(this.adapter);
        ((com.zaltaria.flightbible.view.IRecyclerView) this.getView(com.zaltaria.flightbible.R.id.common_recycler)).addItemDecoration((android.support.v7.widget.RecyclerView.ItemDecoration)new com.zaltaria.flightbible.view.LineDecoration((android.content.Context)this));
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) this.getView(com.zaltaria.flightbible.R.id.common_refresh)).setBackgroundResource(com.zaltaria.flightbible.R.color.white);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) this.getView(com.zaltaria.flightbible.R.id.common_refresh)).setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                // No list change happens here; the response reaches the listener above, whose
                // page-1 branch clears dataList.
                dataRequest.resetPage();
            }
        });
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) this.getView(com.zaltaria.flightbible.R.id.common_refresh)).setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout refreshLayout) {
                dataRequest.nextPage();
            }
        });
    }

    @java.lang.Override()
    public int getLayoutId() {
        return com.zaltaria.flightbible.R.layout.activity_act_child;
    }

    public static final class Companion {

        /**
         * Returns the intent extra key, not an activity id value.
         */
        public final java.lang.String getActId() {
            return com.zaltaria.flightbible.activity.MorePeopleActivity.actIdKey;
        }

        private Companion() {
            super();
        }
    }

    public static final class MorePeopleAdapter extends BaseQuickAdapter<MoreModle.DataBean, BaseViewHolder> {
        private final java.util.List<com.zaltaria.flightbible.network.model.MoreModle.DataBean> dataSource;

        @Override
        protected void convert(BaseViewHolder helper, com.zaltaria.flightbible.network.model.MoreModle.DataBean bean) {
            // A null holder or bean leaves the row as it is.
            if ((null == helper) || (null == bean)) {
                return;
            }
            android.view.View convertView = helper.convertView;
            java.lang.String url = bean.getCloudHeadimg();
            com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            // Values that already start with "http" (which also covers "https") are used as they
            // are, and any other path is turned into a full URL by OssUploader; null skips both
            // steps and falls through to the empty-URI placeholder.
            if (null != url) {
                if (!url.startsWith("http")) {
                    url = com.zaltaria.flightbible.manager.OssUploader.companion.getInstance().buildImageUrl(url);
                }
            }
            // head_default covers the empty, failed and loading states, and resetViewBeforeLoading
            // clears a recycled row's old avatar; power-of-2 sampling and RGB_565 keep decoded
            // bitmaps small.
            com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageForEmptyUri(com.zaltaria.flightbible.R.drawable.head_default).showImageOnFail(com.zaltaria.flightbible.R.drawable.head_default).showImageOnLoading(com.zaltaria.flightbible.R.drawable.head_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).considerExifParams(true).build();
            imageLoader.displayImage(url, (android.widget.ImageView) convertView.findViewById(com.zaltaria.flightbible.R.id.item_more_head), options);

            // isMember is parsed as an int: "1" gives vip 1, while null or non-numeric text keeps
            // 0, and a parse error is only logged.
            int vip = 0;
            java.lang.String isMember = bean.getIsMember();
            if (null != isMember) {
                try {
                    vip = java.lang.Integer.parseInt(isMember);
                } catch (java.lang.Exception e) {
                    com.zaltaria.flightbible.utils.Logger.INSTANCE.error("String.to_Int..." + e.getMessage());
                }
            }

            ((com.zaltaria.flightbible.view.CircleImageView) convertView.findViewById(com.zaltaria.flightbible.R.id.item_more_head)).setVip(vip);
            android.widget.TextView item_more_name = (android.widget.TextView) convertView.findViewById(com.zaltaria.flightbible.R.id.item_more_name);
            item_more_name.setText((java.lang.CharSequence)bean.getName());
            android.widget.TextView item_more_jiontime = (android.widget.TextView) convertView.findViewById(com.zaltaria.flightbible.R.id.item_more_join_time);
            item_more_jiontime.setText((java.lang.CharSequence)bean.getCtime());
        }

        public MorePeopleAdapter(java.util.List<com.zaltaria.flightbible.network.model.MoreModle.DataBean> dataSource) {
            super(com.zaltaria.flightbible.R.layout.item_more, dataSource);
            this.dataSource = dataSource;
        }
    }

    @Override
    public View getView(int viewId) {
        // The map is created on first use; a null lookup result is stored but is looked up again
        // on the next call, because get then returns null.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;

    }
    @Override
    public View getRightView() {
        // No right-hand navigation view is supplied.
        return null;
    }

    @Override
    public String getNavigationTitle() {
        // The title is a fixed string literal rather than a string resource.
        return "更多报名";
    }
    /**
     * Raw map from view id to View, filled only by getView.
     */
    private HashMap viewCache;
}
