/*
 * Shows a user's diamond balance and a paged list of diamond transactions, loaded ten records at a
 * time from the server. onCreate shows the balance passed in the intent, wires the RecyclerView to
 * the inner adapter, and hooks SmartRefreshLayout so that pull-to-refresh resets page to 1 and
 * load-more increments it before loading. loadPage fetches whatever page the page field holds. Its
 * callback replaces the list for page 1 and appends for later pages, toggles load-more by result
 * size, and closes whichever indicator is running. Views are looked up once and cached through
 * findCachedView.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.bean.DiamondListBean;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network2.NetworkClient;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DiamondAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Maps each view id to the view found for it; findCachedView creates and fills it lazily.
     */
    private HashMap viewCache;
    /**
     * Last parsed response; the network callback stores it and reads it straight back.
     */
    private DiamondListBean listBean;
    private User currentUser;
    private String userId;
    private String totalDiamonds;
    /**
     * Page number to request next; it starts at 1, is set by the refresh and load-more listeners,
     * and is stepped back after a failed load-more.
     */
    private int page;
    private DiamondRecordAdapter adapter;

    /**
     * Lets the listeners load whatever page is currently held in the page field.
     */
    public static final void reloadList(DiamondAccountActivity diamondAccountActivity) {
        diamondAccountActivity.loadPage();
    }

    public final int getPage() {
        return page;
    }

    public final void setPage(int i) {
        page = i;
    }

    public final void setListBean(DiamondListBean diamondListBean) {
        listBean = diamondListBean;
    }

    public final DiamondListBean getListBean() {
        return listBean;
    }

    public final DiamondRecordAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_diamond_account);
        // The extra replaces the "0.00" field default, so when the intent carries none the field
        // becomes null.
        totalDiamonds = getIntent().getStringExtra("total_diamonds");
        TextView tvTotalDiamonds = (TextView) findCachedView(R.id.tv_total_diamonds);
        Intrinsics.checkExpressionValueIsNotNull(tvTotalDiamonds, "tv_total_diamonds");
        tvTotalDiamonds.setText(this.totalDiamonds);
        TextView tvTotalDiamond1 = (TextView) findCachedView(R.id.tv_total_diamonds1);
        Intrinsics.checkExpressionValueIsNotNull(tvTotalDiamond1, "tv_total_diamonds1");
        StringBuilder stringBuilder = new StringBuilder();
        // The second label shows the same figure as a yuan amount, e.g. "12.50" becomes "≈ ¥
        // 12.50".
        stringBuilder.append("≈ ¥ ");
        stringBuilder.append(this.totalDiamonds);
        tvTotalDiamond1.setText(stringBuilder.toString());

        RecyclerView rvDiamond = (RecyclerView) findCachedView(R.id.cv_diamond);
        Intrinsics.checkExpressionValueIsNotNull(rvDiamond, "cv_diamond");
        rvDiamond.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView rvDiamond1 = (RecyclerView) findCachedView(R.id.cv_diamond);
        Intrinsics.checkExpressionValueIsNotNull(rvDiamond1, "cv_diamond");
        // The adapter comes from the instance initializer, so it already exists here; the same
        // instance receives all later data, and the vertical divider (orientation 1) separates
        // rows.
        rvDiamond1.setAdapter(adapter);
        ((RecyclerView) findCachedView(R.id.cv_diamond)).addItemDecoration((RecyclerView.ItemDecoration) new DividerItemDecoration((Context) this, 1));
        ((SmartRefreshLayout) findCachedView(R.id.smartRefreshLayout)).setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout h) {
                // Pull-to-refresh always restarts from the first page, so its result replaces the
                // list instead of appending to it.
                setPage(1);
                reloadList(DiamondAccountActivity.this);
            }
        });
        ((SmartRefreshLayout) findCachedView(R.id.smartRefreshLayout)).setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more asks for the next page; if that request fails, onFailure steps page
                // back so a retry asks for the same page again.
                setPage(getPage() + 1);
                reloadList(DiamondAccountActivity.this);
            }
        });
        ((SmartRefreshLayout) findCachedView(R.id.smartRefreshLayout)).autoRefresh();
        // initViews also calls loadPage itself, right after autoRefresh has been asked to start a
        // refresh.
        initViews();
    }

    /**
     * Routes the back, how-to-get and exchange views to onClick, stores the signed-in user, and
     * loads the current page.
     */
    private final void initViews() {

        ((ImageView) findCachedView(R.id.iv_back)).setOnClickListener((View.OnClickListener) this);
        ((TextView) findCachedView(R.id.tv_how2get)).setOnClickListener((View.OnClickListener) this);
        ((TextView) findCachedView(R.id.btn_exchange)).setOnClickListener((View.OnClickListener) this);
        User user = UserManager.Companion.getInstance().getUser();
        // Requires a signed-in user: with none, throwNpe raises a NullPointerException and the
        // screen fails to open.
        if (user == null) Intrinsics.throwNpe();
        currentUser = user;
        loadPage();
    }

    private final void loadPage() {
        // Mode 0 is MODE_PRIVATE; this is the same "config" file from which EWeb_Activity reads
        // the id, token and phone.
        SharedPreferences sharedPreferences = getSharedPreferences("config", 0);
        CharSequence currentId = userId;
        String uid;
        // A null or empty userId falls back to the id stored in preferences, which itself defaults
        // to an empty string.
        if (currentId == null || currentId.length() == 0) {
            uid = sharedPreferences.getString("id", "");
        } else {
            uid = userId;
        }
        Uri.Builder builder = Uri.parse("/index/User/zuanshiDeal?").buildUpon();
        builder.appendQueryParameter("uid", uid);
        builder.appendQueryParameter("page", String.valueOf(page));
        // The page size of 10 is also the threshold the callback uses to decide whether more pages
        // exist.
        builder.appendQueryParameter("limit", "10");
        NetworkClient.getInstance().get(builder.toString(), new NetworkClient.Callback() {
            @Override
            public void onSuccess(String str) {
                // Gson fills the response into listBean; its code and data fields decide what
                // happens next.
                setListBean(new Gson().fromJson(str, DiamondListBean.class));
                DiamondListBean diamondListBean = getListBean();
                if (diamondListBean == null) Intrinsics.throwNpe();
                // Only code 200 counts as success; any other code just closes both indicators and
                // leaves the list and page unchanged.
                if (diamondListBean.getCode() == 200) {
                    diamondListBean = getListBean();
                    if (diamondListBean == null) Intrinsics.throwNpe();
                    Intrinsics.checkExpressionValueIsNotNull(diamondListBean.getData(), "bean!!.data");
                    // A short page marks the end of the data: with 7 records against the limit of
                    // 10, load-more is switched off so no further page is requested.
                    if (diamondListBean.getData().getData().size() < 10) {
                        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findCachedView(R.id.smartRefreshLayout);
                        Intrinsics.checkExpressionValueIsNotNull(smartRefreshLayout, "smartRefreshLayout");
                        smartRefreshLayout.setEnableLoadmore(false);
                    }
                    // Page 1 comes from a refresh, so its records replace the list; any later page
                    // is appended.
                    if (getPage() == 1) {
                        ((SmartRefreshLayout) findCachedView(R.id.smartRefreshLayout)).finishRefresh();
                        SmartRefreshLayout smartRefreshLayout2 = (SmartRefreshLayout) findCachedView(R.id.smartRefreshLayout);
                        Intrinsics.checkExpressionValueIsNotNull(smartRefreshLayout2, "smartRefreshLayout");
                        // A full first page turns load-more back on, undoing an earlier short
                        // page, unless a load-more is currently running.
                        if (!smartRefreshLayout2.isLoading() && diamondListBean.getData().getData().size() >= 10) {
                            SmartRefreshLayout smartRefreshLayout3 = (SmartRefreshLayout) findCachedView(R.id.smartRefreshLayout);
                            Intrinsics.checkExpressionValueIsNotNull(smartRefreshLayout3, "smartRefreshLayout");
                            smartRefreshLayout3.setEnableLoadmore(true);
                        }
                        DiamondRecordAdapter diamondRecordAdapter = getAdapter();
                        DiamondListBean diamondListBean2 = getListBean();
                        if (diamondListBean2 == null) Intrinsics.throwNpe();
                        Intrinsics.checkExpressionValueIsNotNull(diamondListBean2.getData(), "bean!!.data");
                        // setNewData swaps in the new records, dropping what earlier pages had
                        // added.
                        diamondRecordAdapter.setNewData(diamondListBean2.getData().getData());
                    } else {
                        ((SmartRefreshLayout) findCachedView(R.id.smartRefreshLayout)).finishLoadmore();
                        DiamondRecordAdapter diamondRecordAdapter = getAdapter();
                        DiamondListBean diamondListBean2 = getListBean();
                        if (diamondListBean2 == null) Intrinsics.throwNpe();
                        Intrinsics.checkExpressionValueIsNotNull(diamondListBean2.getData(), "bean!!.data");
                        // addData appends this page's records after those already shown.
                        diamondRecordAdapter.addData(diamondListBean2.getData().getData());
                    }
                } else {
                    ((SmartRefreshLayout) findCachedView(R.id.smartRefreshLayout)).finishRefresh();
                    ((SmartRefreshLayout) findCachedView(R.id.smartRefreshLayout)).finishLoadmore();
                }
            }

            @Override
            public void onFailure(String error) {
                // Closes the indicator that started this request; for a load-more it also undoes
                // the increment, e.g. a failed page 3 leaves page at 2 so the next load-more asks
                // for 3 again.
                if (getPage() == 1) {
                    ((SmartRefreshLayout) findCachedView(R.id.smartRefreshLayout)).finishRefresh();
                } else {
                    ((SmartRefreshLayout) findCachedView(R.id.smartRefreshLayout)).finishLoadmore();
                    setPage(getPage() - 1);
                }
                // The incoming error text is replaced by the app's generic request-failure string.
                FBApplication app = FBApplication.Companion.getInstance();
                if (app == null) Intrinsics.throwNpe();
                error = app.getString(R.string.request_data_error);
                Intrinsics.checkExpressionValueIsNotNull(error, "app().getString(msgID)");
                // One Toast is kept in AppHelper and reused: it is created on first use and only
                // given new text afterwards, so repeated failures update a single toast instead of
                // stacking new ones.
                if (AppHelper.getToast() == null) {
                    app = FBApplication.Companion.getInstance();
                    if (app == null) Intrinsics.throwNpe();
                    AppHelper.setToast(Toast.makeText(app, error, Toast.LENGTH_SHORT));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) toast.setText((CharSequence) error);
                }
                Toast toast2 = AppHelper.getToast();
                if (toast2 != null) toast2.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view against the cached back and exchange views.
        if (Intrinsics.areEqual(view, (ImageView) findCachedView(R.id.iv_back))) {
            finish();
        } else if (Intrinsics.areEqual(view, (TextView) findCachedView(R.id.btn_exchange))) {
            startActivity(new Intent(this, DiamondsExchangeActivity.class));
        }
    }

    /**
     * Looks each id up once with findViewById and remembers the result; an id not in the layout is
     * stored as null and so is searched again on the next call.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    {
        // The instance initializer runs during construction, before onCreate, giving defaults: an
        // empty userId so loadPage uses the stored id, the first page, a "0.00" balance, and the
        // adapter that onCreate attaches.
        userId = "";
        totalDiamonds = "0.00";
        page = 1;
        adapter = new DiamondRecordAdapter();
    }

    /**
     * Binds each transaction record to an item_diamond row; it starts with an empty list and is
     * filled through setNewData and addData.
     */
    public final class DiamondRecordAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {
        public DiamondRecordAdapter() {
            super(R.layout.item_diamond, (List) new ArrayList());
        }

        @Override
        public void convert(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, Object item) {
            // Bridges the untyped callback from BaseQuickAdapter to the typed overload below.
            convert(baseViewHolder, (DiamondListBean.DataBean.DataB) item);
        }

        protected void convert(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, DiamondListBean.DataBean.DataB dataB) {
            if (baseViewHolder == null) {
                Intrinsics.throwNpe();
            }
            if (dataB == null) {
                Intrinsics.throwNpe();
            }
            baseViewHolder.setText(R.id.tv_datetime, (CharSequence) dataB.getCreate_time());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("余额：");
            // When total_integral is null, this concatenation yields "余额：null", which the check
            // below replaces with the unknown-balance text.
            stringBuilder.append(dataB.getTotal_integral());
            baseViewHolder.setText(R.id.tv_rake_back_type, (CharSequence) stringBuilder.toString());
            if (dataB.getTotal_integral() == null) {
                baseViewHolder.setText(R.id.tv_rake_back_type, (CharSequence) "余额：未知");
            }
            StringBuilder stringBuilder2;
            // operates picks the sign: 1 shows the number as a gain, e.g. 5 becomes "+5", and 2 as
            // a spend, "-5"; any other value leaves the amount view untouched.
            switch (dataB.getOperates()) {
                case 1:
                    stringBuilder2 = new StringBuilder();
                    stringBuilder2.append('+');
                    stringBuilder2.append(dataB.getNumber());
                    baseViewHolder.setText(R.id.tv_commission_num, (CharSequence) stringBuilder2.toString());
                    break;
                case 2:
                    stringBuilder2 = new StringBuilder();
                    stringBuilder2.append('-');
                    stringBuilder2.append(dataB.getNumber());
                    baseViewHolder.setText(R.id.tv_commission_num, (CharSequence) stringBuilder2.toString());
                    break;
                default:
                    break;
            }

            // The record's type string goes into the tv_user_name view.
            baseViewHolder.setText(R.id.tv_user_name, (CharSequence) dataB.getType());
        }
    }
}
