package com.zaltaria.flightbible.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.LocationManger;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.ActivityNearbyApi;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.model.ActChildModle;
import com.zaltaria.flightbible.network.model.ActChildModle.DataBean;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附近活动: locates the user once (AMap, through LocationManger), shows the found address and
 * lists the offline activities near that point through ActivityNearbyApi (lng/lat, paged). Rows
 * open ActDetailActivity like the other activity lists.
 */
public final class ActNearByActivity extends BackNavigationActivity {

    /** The adapter is built over this list, so it is only changed in place. */
    private final List<DataBean.ActivityListBean> activityList = new ArrayList<>();
    private NearbyAdapter adapter;
    private LocationManger locationManager;
    private HashMap viewCache;

    private final ActivityNearbyApi requestManager = new ActivityNearbyApi(this, new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            ActivityNearbyApi ownRequest = (ActivityNearbyApi) requestManager;
            ActChildModle responseModel = ownRequest.getResponseModel();
            DataBean bean = responseModel != null ? responseModel.getData() : null;
            List<DataBean.ActivityListBean> list = bean != null ? bean.getActivityList() : null;
            // Page 1 is a fresh load or refresh and replaces the rows; later pages append.
            if (ownRequest.getPage() == 1) {
                ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishRefresh();
                activityList.clear();
            } else {
                ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }
            if (list != null) {
                activityList.addAll(list);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            boolean hasMore = list != null && !list.isEmpty();
            // The no-more-data toast is only for later pages; an empty first page shows no rows.
            if (!hasMore && ownRequest.getPage() != 1) {
                AppHelper.INSTANCE.showToast(getString(R.string.no_more_data), Toast.LENGTH_SHORT);
            }
            ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).setEnableLoadmore(hasMore);
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            if (((ActivityNearbyApi) requestManager).getPage() == 1) {
                ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }
            AppHelper.INSTANCE.showToast(getString(R.string.request_data_error), Toast.LENGTH_SHORT);
        }
    });

    @Override
    public void viewDidLoad(View v) {
        adapter = new NearbyAdapter(activityList);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DataBean.ActivityListBean item = activityList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("activity_id", item.getId());
                Intent intent = new Intent(ActNearByActivity.this, ActDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ((IRecyclerView) findCachedViewById(R.id.common_recycler)).setAdapter(adapter);

        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findCachedViewById(R.id.common_refresh);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A refresh locates again, so the list follows the user's current position.
                locate();
            }
        });
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                requestManager.loadNextPage();
            }
        });
        // Nothing can be asked for before a position is known, so paging stays off until the
        // first page arrives.
        refreshLayout.setEnableLoadmore(false);

        TextView location = (TextView) findCachedViewById(R.id.location);
        location.setText(R.string.locating);
        locate();
    }

    private void locate() {
        if (locationManager == null) {
            locationManager = new LocationManger(this);
        }
        locationManager.startLocation(new LocationManger.LocationCallback() {
            @Override
            public void onLocation(AMapLocation aMapLocation) {
                TextView location = (TextView) findCachedViewById(R.id.location);
                location.setText(aMapLocation.getAddress());
                requestManager.setLocation(String.valueOf(aMapLocation.getLongitude()),
                        String.valueOf(aMapLocation.getLatitude())).reload();
            }

            @Override
            public void onError(String error) {
                ((SmartRefreshLayout) findCachedViewById(R.id.common_refresh)).finishRefresh();
                TextView location = (TextView) findCachedViewById(R.id.location);
                location.setText(R.string.location_failed);
                AppHelper.INSTANCE.showToast(getString(R.string.location_failed), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.stopLocation();
        }
    }

    @Override
    public String getNavigationTitle() {
        return "附近活动";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_act_child;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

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

    /**
     * Rows of item_act_child: picture, title, start time, distance from the user and price.
     */
    public static final class NearbyAdapter extends BaseQuickAdapter {

        public NearbyAdapter(List<DataBean.ActivityListBean> dataSource) {
            super(R.layout.item_act_child, (List) dataSource);
        }

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            bindItem(holder, (DataBean.ActivityListBean) item);
        }

        protected void bindItem(BaseViewHolder holder, DataBean.ActivityListBean bean) {
            if (holder == null || bean == null) {
                return;
            }
            String imgUrl = bean.getPic();
            if (imgUrl != null && !imgUrl.startsWith("http")) {
                imgUrl = OssUploader.Companion.getInstance().buildImageUrl(imgUrl);
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.icon_default)
                    .showImageOnFail(R.drawable.icon_default)
                    .showImageOnLoading(R.drawable.icon_default)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
            ImageLoader.getInstance().displayImage(imgUrl, (ImageView) holder.convertView.findViewById(R.id.pic), options);

            ((TextView) holder.convertView.findViewById(R.id.title)).setText(bean.getMainTitle());
            ((TextView) holder.convertView.findViewById(R.id.going)).setText(bean.getStime());
            // The server gives the distance as text; without it the city is shown, as elsewhere.
            String distance = bean.getDistance();
            ((TextView) holder.convertView.findViewById(R.id.distance))
                    .setText(distance != null && distance.length() > 0 ? distance : bean.getCity());
            ((TextView) holder.convertView.findViewById(R.id.money)).setText("¥" + bean.getPriceDes());
        }
    }
}
