/*
 * Shows a paged list of the current user's wallet transfer records, with two tabs that switch the
 * request's type between 6 and 5. viewDidLoad labels the tabs, binds RecordAdapter to dataList,
 * sets the user and the initial type, and calls autoRefresh; the refresh listener calls resetPage
 * on the shared request and the load-more listener calls nextPage. The request's listener fills
 * dataList from each response: page 1 replaces the rows and ends the refresh, while later pages
 * append rows and end the load-more. switchTab changes the type and starts a new refresh behind a
 * progress HUD, which the listener dismisses on success or failure. View lookups go through
 * getCachedView, which keeps each findViewById result.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.WalletRecordRequest;
import com.zaltaria.flightbible.network.model.TransferRecordModle;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.RTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class TransferRecordActivity extends BackNavigationActivity {

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public String getToolbarTitle() {
        return "交易记录";
    }

    /**
     * Rows shown by the list. This is handed to RecordAdapter in viewDidLoad; the request listener
     * clears or appends to it and then calls notifyDataSetChanged.
     */
    private final List<TransferRecordModle.DataBean> dataList = (List) new ArrayList();
    private RecordAdapter adapter;
    /**
     * Selected tab, 1 or 2. It starts at 1 to match the setType(6) call in viewDidLoad; switchTab
     * maps tab 1 to type 6 and tab 2 to type 5.
     */
    private int currentType = 1;
    /**
     * One request object serves every page and both tabs. Its page and type are mutable, and the
     * callbacks read getPage back from it to tell a refresh from a load-more.
     */
    private final WalletRecordRequest recordRequest = new WalletRecordRequest(this, (RequestListener) new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            // The HUD is only created by switchTab, so it may be null after the initial load or
            // after a pull to refresh.
            ProgressHudBuilder progressHud = AppHelper.getProgressHud();
            if (progressHud != null) {
                progressHud.dismiss();
            }
            WalletRecordRequest request = (WalletRecordRequest) requestManager;
            // Page 1 comes from a refresh (the first load, a pull or a tab switch), so the old
            // rows are dropped first. The indicator that is finished must match the gesture that
            // started it, or that indicator keeps spinning.
            if (request.getPage() == 1) {
                TransferRecordActivity.getDataList(TransferRecordActivity.this).clear();
                ((SmartRefreshLayout) TransferRecordActivity.this.getCachedView(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout) TransferRecordActivity.this.getCachedView(R.id.common_refresh)).finishLoadmore();
            }
            TransferRecordModle model = request.getResponseModel();
            List<TransferRecordModle.DataBean> data;
            // A missing model is treated like missing data, and both are routed to onFailure
            // further down.
            if (model != null) {
                data = model.getData();
            } else {
                data = null;
            }
            if (data != null) {
                // Only an empty first page swaps the list for the empty placeholder. An empty
                // later page takes the else branch, appends nothing and leaves the list visible.
                if (data.isEmpty() && request.getPage() == 1) {
                    RelativeLayout root = (RelativeLayout) TransferRecordActivity.this.getCachedView(R.id.common_rf_root);
                    root.setVisibility(View.GONE);
                    RTextView emptyView = (RTextView) TransferRecordActivity.this.getCachedView(R.id.common_tab_empty);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    TransferRecordActivity.getDataList(TransferRecordActivity.this).addAll((Collection) data);
                    // The adapter is null until viewDidLoad creates it, hence the check before
                    // notifying.
                    RecordAdapter recordAdapter = TransferRecordActivity.getAdapter(TransferRecordActivity.this);
                    if (recordAdapter != null) {
                        recordAdapter.notifyDataSetChanged();
                    }
                    RelativeLayout root = (RelativeLayout) TransferRecordActivity.this.getCachedView(R.id.common_rf_root);
                    root.setVisibility(View.VISIBLE);
                    RTextView emptyView = (RTextView) TransferRecordActivity.this.getCachedView(R.id.common_tab_empty);
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                // A response without data is handled as a failure. That call dismisses the HUD and
                // finishes the refresh or load-more indicator again.
                onFailure(requestManager);
            }
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) TransferRecordActivity.this.getCachedView(R.id.common_refresh);
            // generic emptiness test that also covers strings and maps
            boolean noData;
            if (data == null) {
                noData = true;
            } else if ((Object) data instanceof String) {
                noData = ((String) (Object) data).length() == 0;
            } else if (data instanceof ArrayList) {
                noData = ((ArrayList) data).isEmpty();
            } else if ((Object) data instanceof HashMap) {
                noData = ((HashMap) (Object) data).isEmpty();
            } else {
                noData = false;
            }
            boolean hasData = !noData;
            // Worked example: page 3 returning an empty ArrayList gives hasData false and
            // loadingMore true, so the no_more_data toast shows and load-more is disabled. An
            // empty page 1 shows no toast but still disables load-more.
            boolean loadingMore = request.getPage() != 1;
            if (!hasData && loadingMore) {
                FBApplication application = FBApplication.companion.getApp();
                String message = application.getString(R.string.no_more_data);
                // AppHelper holds one shared toast. It is created on first use and otherwise has
                // its text replaced, so repeated messages reuse the same toast.
                if (AppHelper.getToast() == null) {
                    FBApplication toastApplication = FBApplication.companion.getApp();
                    AppHelper.setToast(Toast.makeText((Context) toastApplication, (CharSequence) message, Toast.LENGTH_SHORT));
                } else {
                    Toast currentToast = AppHelper.getToast();
                    if (currentToast != null) {
                        currentToast.setText((CharSequence) message);
                    }
                }
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
            }
            // Load-more stays enabled only while the last response had rows. A later refresh that
            // returns rows turns it back on.
            refreshLayout.setEnableLoadmore(hasData);
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            ProgressHudBuilder progressHud = AppHelper.getProgressHud();
            if (progressHud != null) {
                progressHud.dismiss();
            }
            // Failure leaves dataList and the list/empty visibility untouched and only ends the
            // indicator that matches the request's page.
            if (((WalletRecordRequest) requestManager).getPage() == 1) {
                ((SmartRefreshLayout) TransferRecordActivity.this.getCachedView(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout) TransferRecordActivity.this.getCachedView(R.id.common_refresh)).finishLoadmore();
            }
        }
    });

    /**
     * Binds each DataBean to an item_transfer_record row. The raw BaseQuickAdapter type delivers
     * items as Object, so convert casts them before passing them to bindItem.
     */
    public static final class RecordAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {

        @Override
        public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
            bindItem(helper, (TransferRecordModle.DataBean) item);
        }

        /**
         * When helper or item is null the row is left as it was. Otherwise the row gets the
         * content, creation time and total fee texts.
         */
        protected void bindItem(com.chad.library.adapter.base.BaseViewHolder helper, TransferRecordModle.DataBean item) {
            View convertView;
            if (helper != null) {
                convertView = helper.convertView;
            } else {
                convertView = null;
            }

            if (convertView != null && item != null) {
                TextView tv_content = (TextView)convertView.findViewById(R.id.tv_content);
                tv_content.setText((CharSequence)item.getContent());
                TextView tv_ctime = (TextView)convertView.findViewById(R.id.tv_ctime);
                tv_ctime.setText((CharSequence)item.getCtime());
                TextView tv_fee = (TextView)convertView.findViewById(R.id.tv_fee);
                tv_fee.setText((CharSequence)item.getTotalFee());
            }
        }

        public RecordAdapter(List<TransferRecordModle.DataBean> dataSource) {
            super(R.layout.item_transfer_record, dataSource);
        }
    }

    @Override
    public int getLayoutId() {
        // Shared tab-header layout that holds the two tabs, the refresh layout, the recycler, the
        // list container and the empty placeholder.
        return R.layout.common_tab_header;
    }

    /**
     * The adapter is attached and the request's user and type are set before the refresh listeners
     * are added and autoRefresh(0) is called. This way the request is complete before anything on the
     * refresh layout can use it.
     */
    @Override
    public void viewDidLoad(View v) {
        TextView common_tab_1 = (TextView)this.getCachedView(R.id.common_tab_1);
        common_tab_1.setText((CharSequence)"转入记录");
        TextView common_tab_2 = (TextView)this.getCachedView(R.id.common_tab_2);
        common_tab_2.setText((CharSequence)"转出记录");
        RTextView common_tab_empty = (RTextView)this.getCachedView(R.id.common_tab_empty);
        common_tab_empty.setText((CharSequence)"暂无记录");
        ((TextView)this.getCachedView(R.id.common_tab_1)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Tab taps go through the static selectTab helper into switchTab, with 1 for the
                // first tab and 2 for the second.
                TransferRecordActivity.selectTab(TransferRecordActivity.this, 1);
            }
        }));
        ((TextView)this.getCachedView(R.id.common_tab_2)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TransferRecordActivity.selectTab(TransferRecordActivity.this, 2);
            }
        }));
        // The adapter and the list must exist before the first response arrives, because the
        // listener notifies the adapter after filling dataList.
        this.adapter = new RecordAdapter(dataList);
        IRecyclerView common_recycler = (IRecyclerView)this.getCachedView(R.id.common_recycler);
        common_recycler.setAdapter(this.adapter);
        // Type 6 matches the initial currentType of 1, so the first load fills the first tab.
        this.recordRequest.setUser(UserManager.companion.getInstance().getCurrentUser()).setType(6);
        ((SmartRefreshLayout)this.getCachedView(R.id.common_refresh)).setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener)(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout it) {
                // After resetPage the next response reports page 1, which makes the listener clear
                // dataList before adding rows.
                TransferRecordActivity.this.recordRequest.resetPage();
            }
        }));
        ((SmartRefreshLayout)this.getCachedView(R.id.common_refresh)).setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener)(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout it) {
                // After nextPage the page is above 1, so the listener appends rows and finishes
                // load-more instead of refresh.
                TransferRecordActivity.this.recordRequest.nextPage();
            }
        }));
        ((SmartRefreshLayout)this.getCachedView(R.id.common_refresh)).autoRefresh(0);
    }

    /**
     * Taps on the current tab are ignored. While common_refresh.isRefreshing() is true, it only shows a wait
     * toast and keeps the current tab.
     */
    private final void switchTab(int type) {
        if (this.currentType != type) {
            SmartRefreshLayout common_refresh = (SmartRefreshLayout)this.getCachedView(R.id.common_refresh);
            if (common_refresh.isRefreshing()) {
                Toast toast;
                if (AppHelper.getToast() == null) {
                    FBApplication application = FBApplication.companion.getApp();

                    toast = Toast.makeText((Context)application, (CharSequence)"当前数据加载中，请稍候...", 0);
                    AppHelper.setToast(toast);
                } else {
                    toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText((CharSequence)"当前数据加载中，请稍候...");
                    }
                }

                toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }

            } else {
                // Any earlier HUD is dismissed first, so AppHelper tracks only the new one, which
                // the request listener later dismisses.
                String message = this.getString(R.string.loading);
                ProgressHudBuilder progressHudBuilder = AppHelper.getProgressHud();
                if (progressHudBuilder != null) {
                    progressHudBuilder.dismiss();
                }

                AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(message).setCancelable(true).show());
                // currentType changes only after the refreshing check passes, so a rejected tap
                // leaves both the highlight and the request type unchanged.
                this.currentType = type;
                TextView tab = (TextView)this.getCachedView(R.id.common_tab_1);
                int background;
                // The selected tab gets the bottom_border drawable and the other tab gets a plain
                // white background.
                if (this.currentType == 1) {
                    background = R.drawable.bottom_border;
                } else {
                    background = R.color.white;
                }

                tab.setBackgroundResource(background);
                tab = (TextView)this.getCachedView(R.id.common_tab_2);
                if (this.currentType == 2) {
                    background = R.drawable.bottom_border;
                } else {
                    background = R.color.white;
                }

                tab.setBackgroundResource(background);
                if (this.currentType == 1) {
                    // Worked example: tapping tab 2 sets currentType to 2 and the type to 5.
                    // autoRefresh then fires onRefresh, whose resetPage makes the response page 1,
                    // and that response replaces the rows from tab 1.
                    this.recordRequest.setType(6);
                } else {
                    this.recordRequest.setType(5);
                }

                ((SmartRefreshLayout)this.getCachedView(R.id.common_refresh)).autoRefresh(0);
            }
        }
    }

    /**
     * Lazily created map from view id to the view found for it.
     */
    private HashMap viewCache;

    @Override
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null from findViewById is stored too, but reading it back as null triggers the lookup
        // again, so ids that are not found are looked up on every call.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Static accessors that give the anonymous listener classes and the adapter access to the
     * activity's private fields.
     */
    public static final WalletRecordRequest getRecordRequest(TransferRecordActivity activity) {
        return activity.recordRequest;
    }

    public static final void selectTab(TransferRecordActivity activity, int type) {
        activity.switchTab(type);
    }

    public static final List getDataList(TransferRecordActivity activity) {
        return activity.dataList;
    }

    public static final RecordAdapter getAdapter(TransferRecordActivity activity) {
        return activity.adapter;
    }
}
