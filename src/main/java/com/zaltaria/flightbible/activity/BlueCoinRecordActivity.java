/*
 * Shows the signed-in user's coin records in two tabs over a single pull-to-refresh recycler:
 * conversion details and ETH exchange applications. Each tab has its own paged request object
 * whose listener writes into the one shared dataList and then tells that tab's adapter to redraw.
 * Page 1 results replace the list and later pages are appended. switchTab is the only place that
 * changes which adapter is attached and which request the refresh and load-more gestures call. It
 * ends by starting a refresh, so each accepted switch reloads the list from the chosen source.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.ConversionRecordRequestManager;
import com.zaltaria.flightbible.network.api.CoinBalanceApi;
import com.zaltaria.flightbible.network.model.ConversionRecordModle;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.LineDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BlueCoinRecordActivity extends BackNavigationActivity {
    /**
     * Binds each conversion record to a conversion_record row, showing the coin label, the source
     * and total fee amounts and the creation time.
     */
    public static final class ConversionRecordAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {
        private final Context context;

        /**
         * Bridges the untyped library callback to the typed overload below, so any item placed in
         * the list must be a DataBean or the cast throws.
         */
        @Override
        public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
            convert(holder, (ConversionRecordModle.DataBean) item);
        }

        protected void convert(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, ConversionRecordModle.DataBean dataBean) {
            View view = baseViewHolder != null ? baseViewHolder.convertView : null;
            if (view != null && dataBean != null) {
                CharSequence str = "";
                // Maps the record type code to the coin label shown in out_coin. Codes other than
                // 1, 2 and 3 leave the label as the empty string.
                switch (dataBean.getType()) {
                    case 1:
                        str = "飞钻";
                        break;
                    case 2:
                        str = "冻飞钻";
                        break;
                    case 3:
                        str = "ETH";
                        break;
                    default:
                        break;
                }
                TextView textView = (TextView) view.findViewById(R.id.out_coin);
                textView.setText(str);
                textView = (TextView) view.findViewById(R.id.out_count);
                // Both amounts are shown through String.valueOf with no formatting, so they appear
                // exactly as the model returns them.
                textView.setText(String.valueOf(dataBean.getSourceFee()));
                textView = (TextView) view.findViewById(R.id.in_count);
                textView.setText(String.valueOf(dataBean.getTotalFee()));
                textView = (TextView) view.findViewById(R.id.time);
                textView.setText(dataBean.getCtime());
            }
        }

        public ConversionRecordAdapter(Context context, List<ConversionRecordModle.DataBean> dataSource) {
            super(R.layout.conversion_record, dataSource);
            this.context = context;
        }
    }

    /**
     * Binds each exchange application to an etc_record row: wallet address, application time,
     * application number and a status line.
     */
    public static final class EtcRecordAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {
        private final Context context;

        @Override
        public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
            convert(holder, (ConversionRecordModle.DataBean) item);
        }

        protected void convert(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, ConversionRecordModle.DataBean dataBean) {
            View view = baseViewHolder != null ? baseViewHolder.convertView : null;
            if (view != null && dataBean != null) {
                TextView textView = (TextView) view.findViewById(R.id.fromToken);
                // Each field is prefixed with a fixed label and concatenated with the model value.
                CharSequence stringBuilder = new StringBuilder().append("转入钱包地址：").append(dataBean.getFromToken()).toString();
                textView.setText(stringBuilder);
                textView = (TextView) view.findViewById(R.id.ctime);
                stringBuilder = new StringBuilder().append("申请时间：").append(dataBean.getCtime()).toString();
                textView.setText(stringBuilder);
                textView = (TextView) view.findViewById(R.id.appl_id);
                stringBuilder = new StringBuilder().append("申请单号：").append(dataBean.getApplyNum()).toString();
                textView.setText(stringBuilder);
                // Reset to empty so that a status outside 1 to 4 shows a blank status line instead
                // of the application number text.
                stringBuilder = "";
                switch (dataBean.getStatus()) {
                    case 1:
                        stringBuilder = "申请状态：审核中";
                        break;
                    case 2:
                        stringBuilder = "申请状态：通过，FEICOIN已汇入您的账户";
                        break;
                    case 3:
                        // Only the rejected status (3) appends the reason from the model after the
                        // fixed prefix.
                        stringBuilder = "申请状态：拒绝，" + dataBean.getReason();
                        break;
                    case 4:
                        stringBuilder = "申请状态：该申请单已删除";
                        break;
                    default:
                        break;
                }
                textView = (TextView) view.findViewById(R.id.application_status);
                textView.setText(stringBuilder);
            }
        }

        public EtcRecordAdapter(Context context, List<ConversionRecordModle.DataBean> dataSource) {
            super(R.layout.etc_record, dataSource);
            this.context = context;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Lazily created map from view id to looked-up view, filled by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;
    /**
     * Request for the conversion detail tab. Its results arrive in ConversionRequestListener.
     */
    private final CoinBalanceApi conversionRequest = new CoinBalanceApi(this, new ConversionRequestListener());
    /**
     * Currently shown tab (1 or 2). It stays 0 until the first switchTab, so the first call from
     * viewDidLoad never hits the same-tab early return.
     */
    private int tabIndex;
    /**
     * Time of the last accepted tab switch in milliseconds. Starting at 0 means the 3-second guard
     * never blocks the first switch.
     */
    private long lastSwitchTime;
    /**
     * Single list backing both adapters. Whichever request completes writes here, so only the
     * adapter of the current tab should be attached when it does.
     */
    private final List<ConversionRecordModle.DataBean> dataList = new ArrayList();
    private ConversionRecordAdapter conversionAdapter;
    private EtcRecordAdapter etcAdapter;
    private LineDecoration lineDecoration;
    private final ConversionRecordRequestManager etcRequest = new ConversionRecordRequestManager(this, new EtcRequestListener());
    public static final Companion Companion = new Companion();

    /**
     * Handles conversion-detail responses: it ends the refresh or load-more animation, merges the
     * page into dataList and decides whether load-more stays enabled.
     */
    private final class ConversionRequestListener implements RequestListener {
        @Override
        public void onSuccess(BaseApiRequest<?> baseApiRequest) {
            boolean z;
            CoinBalanceApi coinBalanceApi = (CoinBalanceApi) baseApiRequest;
            // Page 1 is treated as a fresh load: it stops the refresh spinner and clears the list
            // before adding. Any other page stops the load-more spinner and appends.
            if (coinBalanceApi.getCurrentPage() == 1) {
                ((SmartRefreshLayout) BlueCoinRecordActivity.this._$_findCachedViewById(R.id.common_refresh)).finishRefresh();
                BlueCoinRecordActivity.this.dataList.clear();
            } else {
                ((SmartRefreshLayout) BlueCoinRecordActivity.this._$_findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }
            ConversionRecordModle modle = coinBalanceApi.getResponseModel();
            List<ConversionRecordModle.DataBean> data = modle != null ? modle.getData() : null;
            if (data != null) {
                BlueCoinRecordActivity.this.dataList.addAll(data);
                ConversionRecordAdapter conversionRecordAdapter = BlueCoinRecordActivity.this.conversionAdapter;
                if (conversionRecordAdapter != null) {
                    conversionRecordAdapter.notifyDataSetChanged();
                }
            } else {
                // A response without a data list is handled like a failure, which ends the spinner
                // matching the current page.
                onFailure(baseApiRequest);
            }
            SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) BlueCoinRecordActivity.this._$_findCachedViewById(R.id.common_refresh);
            // null, an empty string, an empty ArrayList or an empty HashMap counts as empty
            boolean z2 = data == null ? true : ((Object) data) instanceof String ? ((CharSequence) data).length() == 0 : data instanceof ArrayList ? ((ArrayList) data).isEmpty() : data instanceof HashMap ? ((HashMap) data).isEmpty() : false;
            // z means "more pages may exist": it is true only when this page returned a non-empty
            // list.
            if (z2) {
                z = false;
            } else {
                z = true;
            }
            // Shows the no-more-data toast only for a page after the first that came back empty or
            // null. For example, page 3 with an empty list shows the toast, while page 1 with an
            // empty list just disables load-more silently.
            int i = coinBalanceApi.getCurrentPage() != 1 ? 1 : 0;
            if (!(z || i == 0)) {
                FBApplication application = FBApplication.Companion.getInstance();
                String string = application.getString(R.string.no_more_data);
                // A single Toast held by AppHelper is reused. It is created on first use and
                // afterwards only has its text replaced before show(), so repeated messages do not
                // stack up.
                if (AppHelper.getToast() == null) {
                    Context app = FBApplication.Companion.getInstance();
                    AppHelper.setToast(Toast.makeText(app, string, 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText(string);
                    }
                }
                Toast toast2 = AppHelper.getToast();
                if (toast2 != null) {
                    toast2.show();
                }
            }
            // Load-more is turned off after an empty or null page and back on after any non-empty
            // page, including a page 1 refresh.
            smartRefreshLayout.setEnableLoadmore(z);
        }

        @Override
        public void onFailure(BaseApiRequest<?> baseApiRequest) {
            if (((CoinBalanceApi) baseApiRequest).getCurrentPage() == 1) {
                ((SmartRefreshLayout) BlueCoinRecordActivity.this._$_findCachedViewById(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout) BlueCoinRecordActivity.this._$_findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }
        }
    }

    /**
     * Same flow as ConversionRequestListener, but driven by the ETH exchange application request,
     * and it notifies etcAdapter instead.
     */
    private final class EtcRequestListener implements RequestListener {
        @Override
        public void onSuccess(BaseApiRequest<?> baseApiRequest) {
            boolean z;
            ConversionRecordRequestManager conversionRecordRequestManager = (ConversionRecordRequestManager) baseApiRequest;
            // Page 1 clears the shared list, so switching tabs (which refreshes) replaces the
            // other tab's records rather than mixing them in.
            if (conversionRecordRequestManager.getCurrentPage() == 1) {
                ((SmartRefreshLayout) BlueCoinRecordActivity.this._$_findCachedViewById(R.id.common_refresh)).finishRefresh();
                BlueCoinRecordActivity.this.dataList.clear();
            } else {
                ((SmartRefreshLayout) BlueCoinRecordActivity.this._$_findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }
            ConversionRecordModle modle = conversionRecordRequestManager.getResponseModel();
            List<ConversionRecordModle.DataBean> data = modle != null ? modle.getData() : null;
            if (data != null) {
                BlueCoinRecordActivity.this.dataList.addAll(data);
                EtcRecordAdapter etcRecordAdapter = BlueCoinRecordActivity.this.etcAdapter;
                if (etcRecordAdapter != null) {
                    etcRecordAdapter.notifyDataSetChanged();
                }
            } else {
                onFailure(baseApiRequest);
            }
            SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) BlueCoinRecordActivity.this._$_findCachedViewById(R.id.common_refresh);
            // null, an empty string, an empty ArrayList or an empty HashMap counts as empty
            boolean z2 = data == null ? true : ((Object) data) instanceof String ? ((CharSequence) data).length() == 0 : data instanceof ArrayList ? ((ArrayList) data).isEmpty() : data instanceof HashMap ? ((HashMap) data).isEmpty() : false;
            if (z2) {
                z = false;
            } else {
                z = true;
            }
            int i = conversionRecordRequestManager.getCurrentPage() != 1 ? 1 : 0;
            if (!(z || i == 0)) {
                FBApplication application = FBApplication.Companion.getInstance();
                String string = application.getString(R.string.no_more_data);
                if (AppHelper.getToast() == null) {
                    Context app = FBApplication.Companion.getInstance();
                    AppHelper.setToast(Toast.makeText(app, string, 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText(string);
                    }
                }
                Toast toast2 = AppHelper.getToast();
                if (toast2 != null) {
                    toast2.show();
                }
            }
            smartRefreshLayout.setEnableLoadmore(z);
        }

        @Override
        public void onFailure(BaseApiRequest<?> baseApiRequest) {
            if (((ConversionRecordRequestManager) baseApiRequest).getCurrentPage() == 1) {
                ((SmartRefreshLayout) BlueCoinRecordActivity.this._$_findCachedViewById(R.id.common_refresh)).finishRefresh();
            } else {
                ((SmartRefreshLayout) BlueCoinRecordActivity.this._$_findCachedViewById(R.id.common_refresh)).finishLoadmore();
            }
        }
    }

    @Override
    public void viewDidLoad(View view) {
        // Initial tab passed by the caller under "param_which". It defaults to 1, the detail tab,
        // when absent.
        int intExtra = getIntent().getIntExtra("param_which", 1);
        TextView textView = (TextView) _$_findCachedViewById(R.id.common_tab_1);
        textView.setText((CharSequence) "明细");
        textView = (TextView) _$_findCachedViewById(R.id.common_tab_2);
        textView.setText((CharSequence) "ETH兑换申请");
        ((TextView) _$_findCachedViewById(R.id.common_tab_1)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BlueCoinRecordActivity.this.switchTab(1);
            }
        });
        ((TextView) _$_findCachedViewById(R.id.common_tab_2)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BlueCoinRecordActivity.this.switchTab(2);
            }
        });
        // Both adapters are built over the same dataList, so attaching one or the other only
        // changes how the current list contents are rendered.
        Context context = this;
        this.conversionAdapter = new ConversionRecordAdapter(context, this.dataList);
        this.etcAdapter = new EtcRecordAdapter(context, this.dataList);
        IRecyclerView iRecyclerView = (IRecyclerView) _$_findCachedViewById(R.id.common_recycler);
        // The detail adapter, its refresh and its load-more listeners are wired here as a starting
        // state. switchTab below rewires them again for the tab actually chosen.
        iRecyclerView.setAdapter(this.conversionAdapter);
        resetLineDecoration();
        // The current user is attached to the request before any refresh can fire.
        this.conversionRequest.setUser(UserManager.Companion.getInstance().getUser());
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.common_refresh)).setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout hVar) {
                BlueCoinRecordActivity.this.conversionRequest.refresh();
            }
        });
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.common_refresh)).setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout hVar) {
                BlueCoinRecordActivity.this.conversionRequest.loadNextPage();
            }
        });
        // Runs the first tab switch, which also starts the initial refresh. With the default extra
        // of 1 it rebinds the detail tab and loads its first page.
        switchTab(intExtra);
    }

    /**
     * Changes the visible tab, rebinds adapter and gesture listeners to that tab's request, then
     * starts a refresh. Requests to switch while a load is running, or within 3000 ms of the last
     * accepted switch, are refused with a toast instead.
     */
    private final void switchTab(int i) {
        // Tapping the already selected tab does nothing, not even a refresh.
        if (this.tabIndex == i) {
            return;
        }
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) _$_findCachedViewById(R.id.common_refresh);
        // refuse to switch while loading or within 3 seconds of the last switch
        if (smartRefreshLayout.isRefreshing() || smartRefreshLayout.isLoading() || System.currentTimeMillis() - this.lastSwitchTime < 3000) {
            // Same shared-Toast reuse as in the request listeners, here with a fixed please-wait
            // message.
            if (AppHelper.getToast() == null) {
                FBApplication application = FBApplication.Companion.getInstance();
                AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) "当前数据加载中，请稍候...", 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence) "当前数据加载中，请稍候...");
                }
            }
            Toast toast2 = AppHelper.getToast();
            if (toast2 != null) {
                toast2.show();
            }
        } else {
            // Recorded before any rebinding, so the 3-second window starts at the moment the
            // switch is accepted.
            this.tabIndex = i;
            this.lastSwitchTime = System.currentTimeMillis();
            ((TextView) _$_findCachedViewById(R.id.common_tab_1)).setBackgroundResource(this.tabIndex == 1 ? R.drawable.bottom_border : R.color.white);
            ((TextView) _$_findCachedViewById(R.id.common_tab_2)).setBackgroundResource(this.tabIndex == 2 ? R.drawable.bottom_border : R.color.white);
            IRecyclerView iRecyclerView;
            // Case 2 uses etcRequest.nextPage for load-more, while case 1 uses
            // conversionRequest.loadNextPage. After either case, autoRefresh(0) fires the refresh
            // listener just installed, so the new tab's request loads page 1 into the shared list.
            switch (i) {
                case 1:
                    iRecyclerView = (IRecyclerView) _$_findCachedViewById(R.id.common_recycler);
                    iRecyclerView.setAdapter(this.conversionAdapter);
                    resetLineDecoration();
                    this.conversionRequest.setUser(UserManager.Companion.getInstance().getUser());
                    ((SmartRefreshLayout) _$_findCachedViewById(R.id.common_refresh)).setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
                        @Override
                        public final void onRefresh(RefreshLayout hVar) {
                            BlueCoinRecordActivity.this.conversionRequest.refresh();
                        }
                    });
                    ((SmartRefreshLayout) _$_findCachedViewById(R.id.common_refresh)).setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
                        @Override
                        public final void onLoadmore(RefreshLayout hVar) {
                            BlueCoinRecordActivity.this.conversionRequest.loadNextPage();
                        }
                    });
                    break;
                case 2:
                    iRecyclerView = (IRecyclerView) _$_findCachedViewById(R.id.common_recycler);
                    iRecyclerView.setAdapter(this.etcAdapter);
                    resetLineDecoration();
                    this.etcRequest.setUser(UserManager.Companion.getInstance().getUser());
                    ((SmartRefreshLayout) _$_findCachedViewById(R.id.common_refresh)).setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
                        @Override
                        public final void onRefresh(RefreshLayout hVar) {
                            BlueCoinRecordActivity.this.etcRequest.refresh();
                        }
                    });
                    ((SmartRefreshLayout) _$_findCachedViewById(R.id.common_refresh)).setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
                        @Override
                        public final void onLoadmore(RefreshLayout hVar) {
                            BlueCoinRecordActivity.this.etcRequest.nextPage();
                        }
                    });
                    break;
                // Any other index still updates tabIndex and leaves both tab backgrounds white.
                // The refresh then uses whatever listeners were set last.
                default:
                    break;
            }
            ((SmartRefreshLayout) _$_findCachedViewById(R.id.common_refresh)).autoRefresh(0);
        }
    }

    /**
     * Removes the previous divider decoration before adding a new one. Without the removal, each
     * tab switch would stack another divider onto the recycler.
     */
    private void resetLineDecoration() {
        IRecyclerView recycler = (IRecyclerView) _$_findCachedViewById(R.id.common_recycler);
        if (this.lineDecoration != null) {
            recycler.removeItemDecoration(this.lineDecoration);
        }
        this.lineDecoration = new LineDecoration((Context) this);
        recycler.addItemDecoration(this.lineDecoration);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_tab_header;
    }

    @Override
    public String getTitleText() {
        // An empty title, with the custom title view below returning null, leaves the tab header
        // layout as the only heading content.
        return "";
    }

    @Override
    public View getCustomTitleView() {
        return null;
    }

    /**
     * Looks a view up once and caches it by id. A null lookup is stored too, but because get then
     * returns null it is simply retried on the next call.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
