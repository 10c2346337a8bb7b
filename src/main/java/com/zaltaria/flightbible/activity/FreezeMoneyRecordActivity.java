/*
 * Shows the current user's freeze-money records as a paged list under two tabs. A tab tap calls
 * switchTab, which sets the request type and starts a refresh. The pull-to-refresh and load-more
 * listeners call refresh and nextPage on one shared FreezeMoneyRecordReqManager. Its callback
 * clears the records list behind the adapter on page 1 and appends later pages. It also ends the
 * matching refresh animation and turns load-more off once a page comes back empty. Messages go
 * through the single toast held by AppHelper, which is created on first use and reused after.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.FreezeMoneyRecordReqManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.LineDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Metadata
public final class FreezeMoneyRecordActivity extends BackNavigationActivity {

    public static final Companion companion = new Companion(null);
    /**
     * Map from view id to the view found for it, created lazily by findCachedView.
     */
    private HashMap _$_findViewCache;

    /**
     * Tab shown now, 1 or 2. It starts at 0, so the first switchTab call from viewDidLoad is never
     * dropped as a repeat.
     */
    private int currentTab;
    /**
     * Time in milliseconds of the last accepted tab switch. Starting at 0 lets the first switch
     * pass the 3000 ms gate.
     */
    private long lastSwitchTime;
    /**
     * Set in viewDidLoad and null before that, so the callback checks it before notifying.
     */
    private MoneyRecordAdapter adapter;

    /**
     * Rows the adapter shows. A page-1 response replaces them and later pages append to them.
     */
    private final List<FreezeMoneyRecordReqManager.MRRModel.FreezeRecord> records =
            (List<FreezeMoneyRecordReqManager.MRRModel.FreezeRecord>) new ArrayList();

    /**
     * One manager serves both tabs and all pages. Its page number decides whether a response
     * replaces or extends records.
     */
    private final FreezeMoneyRecordReqManager requestManager =
            new FreezeMoneyRecordReqManager(this, new RequestListener()
            {
                @Override
                public void onSuccess(final BaseApiRequest<?> requestManager)
                {
                    FreezeMoneyRecordReqManager rm = (FreezeMoneyRecordReqManager) requestManager;
                    // Page 1 comes from a refresh, so the old rows are dropped. Any later page
                    // came from load-more and is added below them.
                    if(rm.getPage() == 1)
                    {
                        ((SmartRefreshLayout) findCachedView(R.id.common_refresh)).finishRefresh();

                        records.clear();
                    }
                    else
                    {
                        ((SmartRefreshLayout) findCachedView(R.id.common_refresh)).finishLoadmore();
                    }

                    FreezeMoneyRecordReqManager.MRRModel mrrModel = (FreezeMoneyRecordReqManager.MRRModel) rm.getResponseModel();
                    List<FreezeMoneyRecordReqManager.MRRModel.FreezeRecord> freezeRecordDatas;
                    if(mrrModel != null)
                    {
                        freezeRecordDatas = mrrModel.getData();
                    }
                    else
                    {
                        freezeRecordDatas = null;
                    }
                    // A null list, from a missing model or missing data, is handed to onFailure,
                    // which ends the refresh and load-more animations.
                    if(freezeRecordDatas != null)
                    {
                        records.addAll(freezeRecordDatas);
                        MoneyRecordAdapter mra = adapter;
                        if(mra != null)
                        {
                            mra.notifyDataSetChanged();
                        }
                        // Shows the no-records toast only when the whole list is empty after
                        // merging. An empty later page on top of earlier rows stays silent here.
                        if(records.size() == 0)
                        {
                            // On first use the shared toast is created with the application
                            // context. Later uses only change its text before showing it.
                            if(AppHelper.getToast() == null)
                            {
                                FBApplication appContext = FBApplication.companion.getInstance();
                                if(appContext == null)
                                {
                                    // Throws when the application instance is not set, because the
                                    // toast needs a context.
                                    Intrinsics.throwNpe();
                                }
                                AppHelper.setToast(Toast.makeText(appContext, "暂无记录！", Toast.LENGTH_SHORT));
                            }
                            else
                            {
                                Toast toast =
                                        AppHelper.getToast();
                                if(toast != null)
                                {
                                    toast.setText("暂无记录！");
                                }
                            }
                            Toast toast = AppHelper.getToast();
                            if(toast != null)
                            {
                                toast.show();
                            }
                        }
                    }
                    else
                    {
                        this.onFailure(requestManager);
                    }

                    SmartRefreshLayout refresh = (SmartRefreshLayout) findCachedView(R.id.common_refresh);
                    Intrinsics.checkExpressionValueIsNotNull((Object) refresh, "common_refresh");

                    // a missing list counts as empty
                    boolean isEmpty;
                    // hasMore becomes false for a null list or for an empty ArrayList or HashMap.
                    // A list of any other class counts as non-empty. Example: page 3 returns an
                    // empty ArrayList, so isEmpty is true, hasMore is false and isLoadMore is
                    // true. That gives the no-more-data toast and switches load-more off.
                    if(freezeRecordDatas != null)
                    {
                        if((Object) freezeRecordDatas instanceof String)
                        {
                            isEmpty = ((CharSequence) freezeRecordDatas).length() == 0;
                        }
                        else if(freezeRecordDatas instanceof ArrayList)
                        {
                            isEmpty = ((ArrayList) freezeRecordDatas).isEmpty();
                        }
                        else if(freezeRecordDatas instanceof HashMap)
                        {
                            isEmpty = ((HashMap) freezeRecordDatas).isEmpty();
                        }
                        else
                        {
                            isEmpty = false;
                        }
                    }
                    else
                    {
                        isEmpty = true;
                    }

                    boolean hasMore = !isEmpty;
                    boolean isLoadMore = rm.getPage() != 1;

                    // The no-more-data toast is only for later pages. An empty first page is
                    // reported by the no-records toast instead.
                    if(!hasMore && isLoadMore)
                    {
                        FBApplication appContext = FBApplication.companion.getInstance();
                        if(appContext == null)
                        {
                            Intrinsics.throwNpe();
                        }

                        String noMoreData = appContext.getString(R.string.no_more_data);
                        Intrinsics.checkExpressionValueIsNotNull((Object) noMoreData, "app().getString(msgID)");
                        if(AppHelper.getToast() == null)
                        {
                            FBApplication appContext2 = FBApplication.companion.getInstance();
                            if(appContext2 == null)
                            {
                                Intrinsics.throwNpe();
                            }
                            AppHelper.setToast(Toast.makeText(appContext2, noMoreData, Toast.LENGTH_SHORT));
                        }
                        else
                        {
                            Toast toast = AppHelper.getToast();
                            if(toast != null)
                            {
                                toast.setText(noMoreData);
                            }
                        }
                        Toast toast = AppHelper.getToast();
                        if(toast != null)
                        {
                            toast.show();
                        }
                    }

                    // Load-more stays on only while the last page had rows, so a refresh that
                    // returns data turns it back on.
                    refresh.setEnableLoadmore(hasMore);
                }

                @Override
                public void onFailure(final BaseApiRequest<?> requestManager)
                {
                    FreezeMoneyRecordReqManager rm = (FreezeMoneyRecordReqManager) requestManager;
                    // On page 1 both the refresh and the load-more animations are ended. On later
                    // pages only load-more is ended.
                    if(rm.getPage() == 1)
                    {
                        ((SmartRefreshLayout) FreezeMoneyRecordActivity.this.findCachedView(R.id.common_refresh)).finishRefresh();
                        ((SmartRefreshLayout) FreezeMoneyRecordActivity.this.findCachedView(R.id.common_refresh)).finishLoadmore();
                    }
                    else
                    {
                        ((SmartRefreshLayout) FreezeMoneyRecordActivity.this.findCachedView(R.id.common_refresh)).finishLoadmore();
                    }
                }
            });

    @Override
    public void viewDidLoad(final View v)
    {
        Intent intent = getIntent();
        // Tab to open first. It is 1 when the caller gave no param_which extra.
        int which = intent.getIntExtra("param_which", 1);

        TextView tab1 = (TextView) findCachedView(R.id.common_tab_1);
        Intrinsics.checkExpressionValueIsNotNull((Object) tab1, "common_tab_1");
        tab1.setText((CharSequence) "获取明细");

        TextView tab2 = (TextView) findCachedView(R.id.common_tab_2);
        Intrinsics.checkExpressionValueIsNotNull((Object) tab2, "common_tab_2");
        tab2.setText((CharSequence) "激活明细");

        ((TextView) findCachedView(R.id.common_tab_1)).setOnClickListener((View.OnClickListener) (new View.OnClickListener()
        {
            @Override
            public final void onClick(View it)
            {
                FreezeMoneyRecordActivity.this.switchTab(1);
            }
        }));

        ((TextView) findCachedView(R.id.common_tab_2)).setOnClickListener((View.OnClickListener) (new View.OnClickListener()
        {
            @Override
            public final void onClick(View it)
            {
                FreezeMoneyRecordActivity.this.switchTab(2);
            }
        }));

        // The adapter is built over records, the same list the request callback clears and appends
        // to before calling notifyDataSetChanged.
        MoneyRecordAdapter recordAdapter = new MoneyRecordAdapter((Context) this, this.records);
        this.adapter = recordAdapter;
        IRecyclerView recycler = (IRecyclerView) this.findCachedView(R.id.common_recycler);
        Intrinsics.checkExpressionValueIsNotNull((Object) recycler, "common_recycler");
        recycler.setAdapter(recordAdapter);
        ((IRecyclerView) this.findCachedView(R.id.common_recycler)).addItemDecoration((RecyclerView.ItemDecoration) (new LineDecoration((Context) this)));
        // The user must be set before the first request, which the switchTab call at the end of
        // this method starts.
        this.requestManager.setUser(UserManager.companion.getInstance().getUser());
        ((SmartRefreshLayout) this.findCachedView(R.id.common_refresh)).setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) (new com.scwang.smartrefresh.layout.listener.OnRefreshListener()
        {
            @Override
            public final void onRefresh(RefreshLayout it1)
            {
                // Also reached through autoRefresh in switchTab, so it reloads whichever type
                // switchTab last set.
                requestManager.refresh();
            }
        }));

        ((SmartRefreshLayout) this.findCachedView(R.id.common_refresh)).setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) (new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener()
        {
            @Override
            public final void onLoadmore(RefreshLayout it1)
            {
                // Asks for the next page of the same type. The callback appends that page to
                // records.
                requestManager.nextPage();
            }
        }));

        // Runs after the listeners are attached, because autoRefresh relies on the refresh
        // listener to start the request.
        this.switchTab(which);
    }

    private final void switchTab(int which)
    {
        // Tapping the tab already shown does nothing, not even the busy toast.
        if(currentTab == which)
        {
            return;
        }

        SmartRefreshLayout refresh = (SmartRefreshLayout) findCachedView(R.id.common_refresh);
        Intrinsics.checkExpressionValueIsNotNull((Object) refresh, "common_refresh");
        // A switch is accepted only when no refresh is running and at least 3000 ms have passed
        // since the last accepted switch. Example: with the last switch at 10000 ms, a tap at
        // 12000 ms gives 2000, so the tab stays and the busy toast shows. A tap at 13000 ms
        // switches.
        if(!refresh.isRefreshing())
        {
            long now = System.currentTimeMillis();
            if(now - lastSwitchTime >= 3000)
            {
                this.currentTab = which;
                lastSwitchTime = System.currentTimeMillis();
                ((TextView) findCachedView(R.id.common_tab_1)).setBackgroundResource(currentTab == 1 ? R.drawable.bottom_border : R.color.white);
                ((TextView) findCachedView(R.id.common_tab_2)).setBackgroundResource(currentTab == 2 ? R.drawable.bottom_border : R.color.white);
                // The type changes before the refresh so that the reload fetches the new tab's
                // records. The callback's page-1 branch then replaces the old tab's rows.
                requestManager.setType(which);
                ((SmartRefreshLayout) this.findCachedView(R.id.common_refresh)).autoRefresh(0);
                return;
            }
        }

        // Reached when a switch is refused, either by a running refresh or by the 3000 ms gap.
        if(AppHelper.getToast() == null)
        {
            FBApplication appContext = FBApplication.companion.getInstance();
            if(appContext == null)
            {
                Intrinsics.throwNpe();
            }
            AppHelper.setToast(Toast.makeText(appContext, "当前数据加载中，请稍候...", Toast.LENGTH_SHORT));
        }
        else
        {
            Toast toast = AppHelper.getToast();
            if(toast != null)
            {
                toast.setText("当前数据加载中，请稍候...");
            }
        }
        Toast toast = AppHelper.getToast();
        if(toast != null)
        {
            toast.show();
        }
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.common_tab_header;
    }

    @Override
    public View findCachedView(int id)
    {
        if(this._$_findViewCache == null)
        {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        // An id not found in the layout is stored as null. Since get then returns null, the lookup
        // is repeated on every call.
        if(view == null)
        {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public View getHeaderView()
    {
        return null;
    }

    @Override
    public String getTitleText()
    {
        return "交易明细";
    }

    @Metadata
    public static final class MoneyRecordAdapter extends BaseQuickAdapter<FreezeMoneyRecordReqManager.MRRModel.FreezeRecord, BaseViewHolder>
    {
        private final Context context;

        public MoneyRecordAdapter(Context context, List<FreezeMoneyRecordReqManager.MRRModel.FreezeRecord> dataSource)
        {
            // Each row uses cell_money_record, and dataSource is the list the rows are read from.
            super(R.layout.cell_money_record, dataSource);
            Intrinsics.checkParameterIsNotNull(context, "context");
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, FreezeMoneyRecordReqManager.MRRModel.FreezeRecord item)
        {
            View convertView;
            if(helper != null)
            {
                convertView = helper.convertView;
            }
            else
            {
                convertView = null;
            }

            // Nothing is bound when the holder or the item is null.
            if(convertView != null && item != null)
            {
                TextView typeView = (TextView) convertView.findViewById(R.id.cell_money_type);
                Intrinsics.checkExpressionValueIsNotNull((Object) typeView, "convertView.cell_money_type");
                typeView.setText((CharSequence) item.getContent());
                TextView timeView = (TextView) convertView.findViewById(R.id.cell_money_time);
                Intrinsics.checkExpressionValueIsNotNull((Object) timeView, "convertView.cell_money_time");
                timeView.setText((CharSequence) item.getTime());
                TextView numView = (TextView) convertView.findViewById(R.id.cell_money_num);
                Intrinsics.checkExpressionValueIsNotNull((Object) numView, "convertView.cell_money_num");
                // Adds a unit suffix to the fee. For example, a totalFee of 5 is shown as 5个.
                numView.setText((CharSequence) (String.valueOf(item.getTotalFee()) + "个"));
            }
        }
    }

    @Metadata
    public static final class Companion
    {
        private Companion()
        {
        }

        public Companion(DefaultConstructorMarker marker)
        {
            this();
        }
    }
}
