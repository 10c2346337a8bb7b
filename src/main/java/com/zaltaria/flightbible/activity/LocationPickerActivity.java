/*
 * Shows places near the device in a paged list and returns the title of the chosen one to the
 * caller. A pull-to-refresh starts location the first time; each fix sets the coordinates on
 * searchRequest and resets it to page one, and later refreshes only reset the page. Load-more
 * advances the page. Responses arrive in the RequestListener, which uses getPage() to tell a
 * refresh, which replaces the items list, from load-more, which appends to it. Choosing a row or
 * receiving a result from LocationSearchActivity ends the activity through finishWithResult, with
 * result code 1 and the text stored under PICK_RESULT_KEY.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.LocationManger;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.NearbyPoiRequest;
import com.zaltaria.flightbible.network.api.PoiSearchManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.utils.PermissionUtils;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.LineDecoration;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

/**
 *  地理位置选择页面
 */
public final class LocationPickerActivity extends BackNavigationActivity {


    private static String PICK_RESULT_KEY = "param_location_pick_result";

    /**
     * Used by setResult in finishWithResult; RESULT_CODE copies its value when the class is
     * initialised.
     */
    private static int resultCode = 1;
    /** What callers compare the result code with, and the extra holding the picked address. */
    public static final int RESULT_CODE = resultCode;
    public static final String PARAM_PICK_RESULT = PICK_RESULT_KEY;

    /**
     * Sent when the search header opens LocationSearchActivity and checked again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 0;

    /**
     * Holds no members and has a private constructor, so this field is the only instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Shared with LocationCellAdapter, which receives this same list, so the request callbacks
     * change what the RecyclerView shows just by editing it and then notifying.
     */
    private final List<PoiSearchManager.LRModel.PoiItem2> items = new ArrayList<>();
    private LocationManger locationManager;
    /**
     * Filled lazily by getCachedView, mapping view ids to found views.
     */
    private HashMap viewCache;

    private LocationCellAdapter adapter;

    private final NearbyPoiRequest searchRequest = new NearbyPoiRequest(this, new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            NearbyPoiRequest request = (NearbyPoiRequest) requestManager;
            PoiSearchManager.LRModel model = request.getResponseModel();
            // Page 1 means a refresh: the spinner is stopped and the old rows are removed before
            // the new ones are added; any other page stops the load-more indicator instead.
            if (request.getPage() == 1) {
                ((SmartRefreshLayout) LocationPickerActivity.this.getCachedView(R.id.common_refresh)).finishRefresh();
                items.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                ((SmartRefreshLayout) LocationPickerActivity.this.getCachedView(R.id.common_refresh)).finishLoadmore();
            }

            // A null model or null data adds nothing and shows no message.
            if ((model != null ? model.getData() : null) != null) {
                List<PoiSearchManager.LRModel.PoiItem2> data = model.getData();
                items.addAll(data);
                LocationCellAdapter cellAdapter = adapter;
                if (cellAdapter != null) {
                    cellAdapter.notifyDataSetChanged();
                }

                int page = request.getPage();
                List<PoiSearchManager.LRModel.PoiItem2> newData = model.getData();
                // A later page that comes back empty shows the "no more data" toast; an empty
                // first page shows nothing.
                this.showNoMoreData(page, newData.isEmpty());
            }

        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            if (((NearbyPoiRequest) requestManager).getPage() == 1) {
                ((SmartRefreshLayout) LocationPickerActivity.this.getCachedView(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout) LocationPickerActivity.this.getCachedView(R.id.common_refresh)).finishLoadmore();
            }

            // A failed request of any page shows the request-error toast after its indicator has
            // been stopped.
            FBApplication application = FBApplication.Companion.getInstance();
            String message = application.getString(R.string.request_data_error);
            // A single Toast is kept in AppHelper and its text replaced, so repeated messages
            // reuse one toast; 0 is Toast.LENGTH_SHORT.
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), message, 0));
            } else {
                Toast currentToast = AppHelper.getToast();
                if (currentToast != null) {
                    currentToast.setText(message);
                }
            }

            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }

        }

        private void showNoMoreData(int page, boolean isEmpty) {
            // For example, page 3 with no items shows the toast, while page 1 with no items does
            // not.
            if (isEmpty && page != 1) {
                FBApplication application = FBApplication.Companion.getInstance();
                String message = application.getString(R.string.no_more_data);
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), message, 0));
                } else {
                    Toast currentToast = AppHelper.getToast();
                    if (currentToast != null) {
                        currentToast.setText(message);
                    }
                }

                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }

            }
        }
    });


    @Override
    public String getTitleText() {
        String title = this.getString(R.string.current_location);
        return title;
    }

    @Override
    public void viewDidLoad(View view) {
        Context context = this;
        // The search bar is inflated as a list header; a tap opens LocationSearchActivity, whose
        // answer comes back through onActivityResult.
        final View headerView = LayoutInflater.from(context).inflate(R.layout.search_location_picker, null, false);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AnkoInternals.internalStartActivityForResult(LocationPickerActivity.this, LocationSearchActivity.class, REQUEST_CODE, new Pair[0]);
            }
        });
        this.adapter = new LocationCellAdapter(items, context);
        if (adapter != null) {
            adapter.addHeaderView(headerView);
        }

        if (adapter != null) {
            adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public final void onItemClick(View itemView, int position) {
                    String title = items.get(position).getTitle();
                    if (title == null) {
                        throw new NullPointerException();
                    }
                    // The tapped row's title is the value sent back; a null title throws before
                    // the activity is finished.
                    finishWithResult(title);
                }
            });
        }
        ((IRecyclerView) getCachedView(R.id.common_recycler)).addItemDecoration(new LineDecoration(context));
        IRecyclerView recyclerView = (IRecyclerView) getCachedView(R.id.common_recycler);
        recyclerView.setAdapter(this.adapter);
        ((SmartRefreshLayout) getCachedView(R.id.common_refresh))
                .setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                locate();
            }
        });
        ((SmartRefreshLayout) getCachedView(R.id.common_refresh)).setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout refreshLayout) {
                // Asks searchRequest for the following page; the success handler appends its items
                // because the page is no longer 1.
                searchRequest.nextPage();
            }
        });
        // Only the first entry of PermissionUtils.permissions is checked. If it is already
        // granted, the list refreshes at once; otherwise nothing loads until
        // onRequestPermissionsResult grants it.
        String permission = PermissionUtils.permissions[0];
        if (PermissionUtils.hasPermission(this, permission, 0)) {
            ((SmartRefreshLayout) getCachedView(R.id.common_refresh)).autoRefresh();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationManger manager = this.locationManager;
        if (manager != null) {
            // Stops location updates only if a refresh has created the manager.
            manager.stopLocation();
        }

    }

    private void locate() {
        // The first refresh creates the manager and waits for a fix before the request's
        // coordinates are set. Later refreshes reuse the stored coordinates and only reset the
        // page.
        if (this.locationManager == null) {
            this.locationManager = new LocationManger(this);
            LocationManger manager = this.locationManager;

            manager.startLocation(new LocationManger.LocationCallback() {
                @Override
                public void onLocation(AMapLocation aMapLocation) {
                    searchRequest.setLat(aMapLocation.getLatitude())
                            .setLng(aMapLocation.getLongitude()).resetPage();
                }

                @Override
                public void onError(String error) {
                    LocationPickerActivity activity = LocationPickerActivity.this;
                    Context context = activity;
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                            .positiveColor(ContextCompat.getColor(context, R.color.tab_title_selected))
                            .negativeColor(ContextCompat.getColor(context, R.color.tab_title_selected)).positiveText(R.string.confirm)
                            .negativeText(R.string.cancel);
                    // A location error shows the open-permission-settings dialog and stops the
                    // refresh spinner, so the list does not stay in its loading state.
                    builder.content("软件所需权限未获取到，请前往应用权限管理界面开启。")
                            .positiveText("去开启").onPositive(new AppHelper.PermissionDialogListener(activity)).show();
                    ((SmartRefreshLayout) LocationPickerActivity.this.getCachedView(R.id.common_refresh)).finishRefresh();
                }
            });
        } else {
            this.searchRequest.resetPage();
        }

    }

    private void finishWithResult(String result) {
        Intent intent = new Intent();
        // The picked text travels in the result intent under PICK_RESULT_KEY, together with result
        // code 1.
        intent.putExtra(PICK_RESULT_KEY, result);
        this.setResult(resultCode, intent);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Only a result from LocationSearchActivity with its own result code and a non-null string
        // is passed on; anything else leaves this screen open.
        if (requestCode == REQUEST_CODE && responseCode == LocationSearchActivity.Companion.getResultCode() && data != null) {
            String result = data.getStringExtra(LocationSearchActivity.Companion.getResultKey());
            if (result != null) {
                finishWithResult(result);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result of 0 is PackageManager.PERMISSION_GRANTED. An empty results array, which can
        // come from a cancelled request, is treated like a denial and shows the settings dialog.
        if (!(grantResults.length == 0) && grantResults[0] == 0) {
            ((SmartRefreshLayout) getCachedView(R.id.common_refresh)).autoRefresh();
        } else {
            Context context = this;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .positiveColor(ContextCompat.getColor(context, R.color.tab_title_selected))
                    .negativeColor(ContextCompat.getColor(context, R.color.tab_title_selected)).positiveText(R.string.confirm)
                    .negativeText(R.string.cancel);
            builder.content("软件所需权限未获取到，请前往应用权限管理界面开启。")
                    .positiveText("去开启").onPositive(new AppHelper.PermissionDialogListener(this)).show();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refresh_recycler;
    }

    @Override
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A missing view is stored as null, so a later call finds null again and repeats
        // findViewById.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public View getHeaderView() {
        return null;
    }


    public static final class LocationCellAdapter extends BaseQuickAdapter {

        private final List<PoiSearchManager.LRModel.PoiItem2> items;
        private final Context context;

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            // The adapter's raw Object rows are cast to PoiItem2 here and passed to the typed
            // convertItem.
            convertItem(holder, (PoiSearchManager.LRModel.PoiItem2) item);
        }

        public LocationCellAdapter(List<PoiSearchManager.LRModel.PoiItem2> items, Context context) {
            super(R.layout.cell_location, items);
            this.items = items;
            this.context = context;
        }

        protected void convertItem(BaseViewHolder holder, PoiSearchManager.LRModel.PoiItem2 item) {
            View convertView;
            if (holder != null) {
                convertView = holder.convertView;
            } else {
                convertView = null;
            }
            // A null holder or item leaves the row's views unchanged; otherwise the title and
            // address are written into the cell.
            if (convertView != null && item != null) {
                TextView titleView = (TextView) convertView.findViewById(R.id.cell_location_title);
                titleView.setText(item.getTitle());
                TextView subTitleView = (TextView) convertView.findViewById(R.id.cell_location_sub_title);
                subTitleView.setText(item.getAddress());
            }

        }

    }

    public static final class Companion {

        private Companion() {
        }
    }

}
