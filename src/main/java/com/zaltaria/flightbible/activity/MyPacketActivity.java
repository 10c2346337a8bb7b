/*
 * Shows the user's wallet: balance figures at the top and a paged list of money movements below,
 * with a button that opens the cash-out screen. The activity keeps the page number itself.
 * Pull-down sets it to 1 and re-enables load-more, pull-up increments it, and loadData sends the
 * user's mobile number and that page through the single WalletRequest. The request's listener
 * reads page again when the response arrives, to choose between replacing and appending rows. On a
 * failed later page it steps page back. Returning from cash-out with a success flag reloads from
 * page 1.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.WalletRequest;
import com.zaltaria.flightbible.network.model.MyPacketInfoModel;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Metadata public final class MyPacketActivity extends BackNavigationActivity {

    /**
     * Starts empty. Rows come only from onSuccess, through setNewData or addData.
     */
    @NotNull
    private final PacketAdapter adapter = new PacketAdapter();
    /**
     * A 1-based page index shared by the listeners, loadData and onActivityResult. Each request is
     * sent with whatever value it holds when loadData runs.
     */
    private int page = 1;
    /**
     * One request object is reused for every load. Its listener handles both the first page and
     * every later page.
     */
    private final WalletRequest reqManager = new WalletRequest(this, new RequestListener() {

        @Override public void onSuccess(@NotNull BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            try {
                // A null model, data or withdrawal list makes size null. throwNpe then throws
                // inside this try, so such a response lands in the catch with the parse-error
                // toast and no change to the list.
                MyPacketInfoModel model = ((WalletRequest) requestManager).getResponseModel();
                MyPacketInfoModel.DataBean data = model != null ? model.getData() : null;
                List<MyPacketInfoModel.DataBean.Withdrawal> withdrawal = data != null ? data.getWithdrawal() : null;
                Integer size = withdrawal != null ? withdrawal.size() : null;
                if (size == null) {
                    Intrinsics.throwNpe();
                }
                // Fewer than 20 rows is taken as the last page. For example, responses of 20 and
                // then 7 rows call setEnableLoadmore(false) on the second. A last page of exactly 20 leaves it
                // enabled until a following load returns 0 rows.
                if (size < 20) {
                    SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
                    Intrinsics.checkExpressionValueIsNotNull((Object) smartRefreshLayout, "smartRefreshLayout");
                    smartRefreshLayout.setEnableLoadmore(false);
                }
                // Balances are updated before the list. If showBalance throws, for example on a
                // null cash value, the list stays unchanged and the catch finishes the refresh or
                // load-more.
                showBalance(data);
                // Page 1 goes through adapter.setNewData; later pages go through adapter.addData.
                if (page == 1) {
                    // setNewData replaces all rows, so a refresh drops rows from earlier pages.
                    // addData appends after the rows already shown.
                    adapter.setNewData(data.getWithdrawal());
                    ((SmartRefreshLayout) findView(R.id.smartRefreshLayout)).finishRefresh();
                } else {
                    adapter.addData(data.getWithdrawal());

                    ((SmartRefreshLayout) findView(R.id.smartRefreshLayout)).finishLoadmore();
                }

            } catch (Exception e) {
                // Any exception in parsing or binding lands here. The refresh or load-more is
                // finished here, since the calls inside the try are not reached on this path.
                e.printStackTrace();
                if (page == 1) {
                    ((SmartRefreshLayout) findView(R.id.smartRefreshLayout)).finishRefresh();
                } else {
                    ((SmartRefreshLayout) findView(R.id.smartRefreshLayout)).finishLoadmore();
                }
                if (AppHelper.getToast() == null) {
                    FBApplication application = FBApplication.Companion.getInstance();
                    if (application != null) {
                        AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) "数据解析错误", 0));
                    } else {
                        Intrinsics.throwNpe();
                    }
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText((CharSequence) "数据解析错误");
                    }
                }
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
            }

        }

        @Override
        public void onFailure(@NotNull BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            try {
                MyPacketInfoModel model = ((WalletRequest) requestManager).getResponseModel();
                MyPacketInfoModel.DataBean data = model != null ? model.getData() : null;
                model = ((WalletRequest) requestManager).getResponseModel();
                // String.valueOf turns a missing model or message into the text null, so the toast
                // here always has some text.
                String msg = String.valueOf(model != null ? model.getMessage() : null);
                if (AppHelper.getToast() == null) {
                    FBApplication application = FBApplication.Companion.getInstance();
                    if (application != null) {
                        AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) msg, 0));
                    } else {
                        Intrinsics.throwNpe();
                    }
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText((CharSequence) msg);
                    }
                }
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }

                // A failed load-more undoes the increment made in onLoadmore, so the next pull-up
                // asks for the same page again. For example, page 2 becomes 3 on pull-up, the
                // request fails and page returns to 2, and the next pull-up requests 3 again. A
                // failed page 1 stays at 1.
                if (page == 1) {

                    ((SmartRefreshLayout) findView(R.id.smartRefreshLayout)).finishRefresh();
                } else {
                    --page;
                    ((SmartRefreshLayout) findView(R.id.smartRefreshLayout)).finishLoadmore();
                }
            } catch (Exception e) {
                // An exception anywhere above, including in the toast code, shows the same
                // parse-error text as onSuccess. If the exception came before them, the page
                // rollback and finish calls are skipped.
                e.printStackTrace();
                if (AppHelper.getToast() == null) {
                    FBApplication application = FBApplication.Companion.getInstance();
                    if (application != null) {
                        AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) "数据解析错误", 0));
                    } else {
                        Intrinsics.throwNpe();
                    }
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText((CharSequence) "数据解析错误");
                    }

                }
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
            }
        }
    });
    /**
     * Ties the cash-out launch in the click handler to its result in onActivityResult.
     */
    private final int requestCode = 100;

    @Override public void viewDidLoad(@NotNull View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        RecyclerView recyclerView = (RecyclerView) this.findView(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView = (RecyclerView) this.findView(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        recyclerView.setAdapter(this.adapter);
        ((SmartRefreshLayout) this.findView(R.id.smartRefreshLayout)).setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) (new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public final void onRefresh(@NotNull RefreshLayout it) {
                // Load-more is re-enabled on each refresh because a short page may have disabled
                // it in onSuccess. Without this step, a list that once reached its end could not
                // page again.
                page = 1;
                ((SmartRefreshLayout) findView(R.id.smartRefreshLayout)).setEnableLoadmore(true);
                loadData();
            }
        }));
        ((SmartRefreshLayout) this.findView(R.id.smartRefreshLayout)).setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) (new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public final void onLoadmore(@NotNull RefreshLayout it) {
                // The increment happens before loadData so that the request carries the next page.
                // onFailure rolls it back if that request fails.
                ++page;
                loadData();
            }
        }));
        ((ImageView) this.findView(R.id.iv_ti_xian)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MyPacketActivity activity = MyPacketActivity.this;
                Intent cashOutIntent = new Intent(MyPacketActivity.this, CashOutActivity.class);
                activity.startActivityForResult(cashOutIntent, requestCode);
            }
        }));

        // The first load runs directly, with page at its initial 1 and without the refresh
        // animation. Its success still calls finishRefresh because page is 1.
        this.loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_packet;
    }

    @Override
    @NotNull public String getPageTitle() {
        return "我的钱包";
    }

    private HashMap viewCache;

    @Override
    protected void onActivityResult(int reqCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(reqCode, resultCode, intent);
        // Reloads only when CashOutActivity returns an intent with "success" set to true. It
        // reloads from page 1.
        if (reqCode == this.requestCode) {
            if (intent != null && intent.getBooleanExtra("success", false)) {
                // Unlike pull-down, this reload does not re-enable load-more. If an earlier short
                // page disabled it, it stays off until the user pulls down.
                page = 1;
                loadData();
            }
        }
    }

    @Override
    @NotNull public View findView(int resID) {
        // Caches views by resource id in the same way as MyOrdersActivity.findView: a null result
        // is stored, and that id is searched again on every call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(resID);
        if (view == null) {
            view = this.findViewById(resID);
            this.viewCache.put(resID, view);
        }

        return view;
    }

    @Override
    @Nullable public View getEmptyView() {
        return null;
    }

    public final void loadData() {
        // Reads the current user on every load, so the mobile number sent is null when no user is
        // signed in. setParams returns an object whose execute() sends the request with the
        // current page.
        User user = UserManager.Companion.getInstance().getUser();
        reqManager.setParams(user == null ? null : user.getMobile(), page).execute();
    }

    /**
     * Does nothing for null data, which leaves the balance views as they were.
     */
    private final void showBalance(MyPacketInfoModel.DataBean dataBean) {
        if (dataBean != null) {

            TextView textView = (TextView) this.findView(R.id.tv_money);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tv_money");

            Double total;

            // The total is cash plus frozen cash, so 10.5 and 2.0 give 12.5, shown through
            // AppHelper.formatDouble. A null cash value leaves total null, and throwNpe then
            // throws into the caller's catch.
            if(dataBean.getDuobao_cash()!=null){
                total =new Double(dataBean.getDuobao_cash() + dataBean.getDuobao_frozen_cash());
            }else {
                total = null;
            }
            if (total == null) {
                Intrinsics.throwNpe();
            }

            textView.setText((CharSequence) AppHelper.formatDouble(total));

            // The freezing-assets row is only ever made visible here. A later response that
            // reports 0 does not hide it again.
            if(dataBean.getDuobao_freezing_assets()!=0.0){

                LinearLayout planePriceLayout = (LinearLayout) this.findView(R.id.ll_plane_price);
                Intrinsics.checkExpressionValueIsNotNull(planePriceLayout, "ll_plane_price");
                planePriceLayout.setVisibility(View.VISIBLE);
                textView = (TextView) this.findView(R.id.tv_plane_price);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_plane_price");
                textView.setText((CharSequence) String.valueOf(dataBean.getDuobao_freezing_assets()));
            }

            textView = (TextView) this.findView(R.id.tv_ke_yong);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tv_ke_yong");
            // The available and frozen amounts are shown with String.valueOf, unformatted, unlike
            // the total above.
            textView.setText((CharSequence) String.valueOf(dataBean.getDuobao_cash()));

            textView = (TextView) this.findView(R.id.tv_frozen);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tv_frozen");
            textView.setText((CharSequence)String.valueOf(dataBean.getDuobao_frozen_cash()));

            // The three tv_fb fields are always set to fixed 0.00 text, whatever the response
            // holds.
            textView = (TextView) this.findView(R.id.tv_fb);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tv_fb");
            textView.setText((CharSequence) "0.00");

            textView = (TextView) this.findView(R.id.tv_fb_ke_yong);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tv_fb_ke_yong");
            textView.setText((CharSequence) "0.00");

            textView = (TextView) this.findView(R.id.tv_fb_frozen);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tv_fb_frozen");
            textView.setText((CharSequence) "0.00");


        }
    }

    /**
     * An inner adapter over its own list, which starts empty and is filled through setNewData and
     * addData from onSuccess.
     */
    @Metadata public final class PacketAdapter extends BaseQuickAdapter {

        public PacketAdapter() {
            super(R.layout.layout_my_packet_item, (List) (new ArrayList()));
        }

        protected void bindWithdrawal(@Nullable BaseViewHolder holder, @Nullable MyPacketInfoModel.DataBean.Withdrawal withdrawal) {

            if(holder != null && withdrawal != null) {
            // type picks a label and a sign for the amount. Type 0 shows the amount with a minus
            // sign and types 1 to 3 with a plus sign, so an amount of 50 with type 0 reads -50. A
            // null or unknown type sets neither field, so a recycled row keeps the label and
            // amount it showed before.
            String type= withdrawal.getType();

            if (type != null) {
            switch (type){
                case "0":
                    holder.setText(R.id.text_view, (CharSequence)"提现");
                    holder.setText(R.id.tv_amount, (CharSequence)("-"+withdrawal.getAmount()));
                    break;
                case "1":
                    holder.setText(R.id.text_view, (CharSequence)"返佣");
                    holder.setText(R.id.tv_amount, (CharSequence)("+"+withdrawal.getAmount()));
                    break;
                case "2":
                    holder.setText(R.id.text_view, (CharSequence)"飞机资产释放");
                    holder.setText(R.id.tv_amount, (CharSequence)("+"+withdrawal.getAmount()));
                    break;
                case "3":
                    holder.setText(R.id.text_view, (CharSequence)"提现失败");
                    holder.setText(R.id.tv_amount, (CharSequence)("+"+withdrawal.getAmount()));
                    break;
                        default:
                            break;

            }
            }

                holder.setText(R.id.tv_time, (CharSequence)AppHelper.formatTimestamp(withdrawal.getCreate_time()));

                String currentCash=withdrawal.getCurrent_cash();

                // TextUtils.isEmpty also covers null. An empty or null current cash clears the
                // balance text, so a recycled row does not keep an older value.
                if(currentCash==null|| TextUtils.isEmpty(currentCash)){

                    holder.setText(R.id.tv_balance, (CharSequence)"");
                }else {
                    holder.setText(R.id.tv_balance, (CharSequence)"余额："+withdrawal.getCurrent_cash());

                }

            }
        }

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            // The cast assumes every list item is a Withdrawal. bindWithdrawal then skips a null
            // holder or item.
            this.bindWithdrawal(holder, (MyPacketInfoModel.DataBean.Withdrawal)item);
        }
    }
}
