/*
 * Lists the plane-ticket counts a user holds, one row for each ticket grade whose count is not
 * "0". viewDidLoad takes the user id from the intent, starts loadTickets, and attaches the adapter
 * to the RecyclerView. loadTickets requests the coupon list, parses it with Gson into ticketBean,
 * turns each listed coupon field into a Picket, and hands the rows to the adapter. When the
 * response has no data, or the request fails, it shows a message through the single Toast kept by
 * AppHelper instead.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.bean.PlaneTicketBean;
import com.zaltaria.flightbible.bean.PlaneTicketBean.DataBean;
import com.zaltaria.flightbible.bean.PlaneTicketBean.Picket;
import com.zaltaria.flightbible.network2.NetworkClient;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PlaneTicketActivity extends BackNavigationActivity {
    /**
     * Id of the user whose tickets are listed; when it is null or empty, loadTickets falls back to
     * the id saved in the config preferences.
     */
    private String userId = "";
    private PlaneTicketBean ticketBean;

    public final void setTicketBean(PlaneTicketBean bean) {
        this.ticketBean = bean;
    }

    public final PlaneTicketBean getTicketBean() {
        return this.ticketBean;
    }

    /**
     * Created with the activity, so it exists before any request returns; loadTickets later
     * replaces its data.
     */
    private PlaneTicketActivity.PlaneTicketAdapter adapter = new PlaneTicketActivity.PlaneTicketAdapter();

    public final PlaneTicketActivity.PlaneTicketAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        this.userId = this.getIntent().getStringExtra("user_id");
        // The request is sent before the list view is configured; the callback writes only to the
        // adapter field, which exists from construction.
        this.loadTickets();
        RecyclerView rv_club_member = (RecyclerView)this.findCachedView(R.id.rv_club_member);
        Intrinsics.checkExpressionValueIsNotNull(rv_club_member, "rv_club_member");
        rv_club_member.setLayoutManager(new LinearLayoutManager(this));
        rv_club_member = (RecyclerView)this.findCachedView(R.id.rv_club_member);
        Intrinsics.checkExpressionValueIsNotNull(rv_club_member, "rv_club_member");
        rv_club_member.setAdapter(this.adapter);
    }

    public final void loadTickets() {
        String url = "index/User/planeCouponList?user_id=";
        StringBuilder paramsBuilder = new StringBuilder(url);
        SharedPreferences preferences = this.getSharedPreferences("config", 0);
        // Appends the intent user id, or the stored "id" preference when the intent gave none;
        // with neither, the query ends with an empty user_id.
        String urlStr = paramsBuilder.append((this.userId == null || this.userId.length() == 0) ? preferences.getString("id", "") : this.userId).toString();
        NetworkClient.getInstance().get(urlStr, (NetworkClient.Callback)(new NetworkClient.Callback() {
            @Override
            public void onSuccess(String response) {
                // The parsed response replaces ticketBean, so getTicketBean reflects the latest
                // successful load.
                setTicketBean(new Gson().fromJson(response, PlaneTicketBean.class));
                ArrayList ticketList = new ArrayList();
                if (getTicketBean().getData() != null) {
                    DataBean dataBean = getTicketBean().getData();
                    // Each grade is added only when its count string differs from "0"; a null
                    // count also differs and is listed. With coupon_1 "2" and coupon_2 "0", only
                    // the grade-1 row appears, showing 2.
                    if (!"0".equals(dataBean.getPlane_coupon_1())) {
                        ticketList.add(new Picket("1级飞机票", dataBean.getPlane_coupon_1()));
                    }
                    if (!"0".equals(dataBean.getPlane_coupon_2())) {
                        ticketList.add(new Picket("2级飞机票", dataBean.getPlane_coupon_2()));
                    }
                    if (!"0".equals(dataBean.getPlane_coupon_3())) {
                        ticketList.add(new Picket("3级飞机票", dataBean.getPlane_coupon_3()));
                    }
                    if (!"0".equals(dataBean.getPlane_coupon_4())) {
                        ticketList.add(new Picket("4级飞机票", dataBean.getPlane_coupon_4()));
                    }
                    if (!"0".equals(dataBean.getPlane_coupon_5())) {
                        ticketList.add(new Picket("5级飞机票", dataBean.getPlane_coupon_5()));
                    }
                    if (!"0".equals(dataBean.getPlane_coupon_6())) {
                        ticketList.add(new Picket("6级飞机票", dataBean.getPlane_coupon_6()));
                    }
                    if (!"0".equals(dataBean.getPlane_coupon_7())) {
                        ticketList.add(new Picket("7级飞机票", dataBean.getPlane_coupon_7()));
                    }
                    if (!"0".equals(dataBean.getPlane_coupon_8())) {
                        ticketList.add(new Picket("8级飞机票", dataBean.getPlane_coupon_8()));
                    }
                    if (!"0".equals(dataBean.getPlane_coupon_9())) {
                        ticketList.add(new Picket("9级飞机票", dataBean.getPlane_coupon_9()));
                    }
                    if (!"0".equals(dataBean.getPlane_coupon_10())) {
                        ticketList.add(new Picket("10级飞机票", dataBean.getPlane_coupon_10()));
                    }
                    if (!"0".equals(dataBean.getPlane_coupon_11())) {
                        ticketList.add(new Picket("11级飞机票", dataBean.getPlane_coupon_11()));
                    }
                    if (!"0".equals(dataBean.getPlane_coupon_12())) {
                        ticketList.add(new Picket("12级飞机票", dataBean.getPlane_coupon_12()));
                    }
                    // The X and universal tickets come after the twelve numbered grades, so rows
                    // always appear in this fixed order.
                    if (!"0".equals(dataBean.getPlane_coupon_x())) {
                        ticketList.add(new Picket("X飞机票", dataBean.getPlane_coupon_x()));
                    }
                    if (!"0".equals(dataBean.getPlane_coupon_public())) {
                        ticketList.add(new Picket("万能票", dataBean.getPlane_coupon_public()));
                    }

                    // Replaces any earlier rows. A response whose counts are all "0" gives an
                    // empty list, not the no-ticket toast, which shows only when data is missing.
                    adapter.setNewData((List)ticketList);
                } else {
                    // AppHelper keeps one Toast for reuse: it is created from the application
                    // context on first need, otherwise only its text is swapped before show.
                    if (AppHelper.getToast() == null) {
                        FBApplication context = FBApplication.Companion.getInstance();
                        if (context == null) {
                            Intrinsics.throwNpe();
                        }

                        AppHelper.setToast(Toast.makeText((Context)context, "暂无飞机票", 0));
                    } else {
                        AppHelper.getToast().setText("暂无飞机票");
                    }

                    AppHelper.getToast().show();
                }

            }

            @Override
            public void onFailure(String error) {
                // Failure follows the same shared-Toast pattern with the request_data_error
                // string; the application instance must exist, or throwNpe raises a
                // NullPointerException.
                FBApplication context = FBApplication.Companion.getInstance();
                if (context == null) {
                    Intrinsics.throwNpe();
                }

                String msg = context.getString(com.zaltaria.flightbible.R.string.request_data_error);
                Intrinsics.checkExpressionValueIsNotNull(msg, "app().getString(msgID)");
                if (AppHelper.getToast() == null) {
                    context = FBApplication.Companion.getInstance();
                    if (context == null) {
                        Intrinsics.throwNpe();
                    }

                    AppHelper.setToast(Toast.makeText((Context)context, msg, 0));
                } else {
                    AppHelper.getToast().setText(msg);
                }

                AppHelper.getToast().show();
            }
        }));
    }

    @Override
    public int getLayoutId() {
        // Reuses the club-member layout, whose rv_club_member list viewDidLoad fills with ticket
        // rows.
        return com.zaltaria.flightbible.R.layout.activity_club_member;
    }

    private HashMap viewCache;

    /**
     * Same lookup cache as the other screens: the first findViewById result for an id is kept, and
     * null is retried.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View)this.viewCache.get(id);
        if (cached != null) {
            return cached;
        } else {
            View findViewById = this.findViewById(id);
            this.viewCache.put(id, findViewById);
            return findViewById;
        }
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public String getTitleText() {
        return "飞机票";
    }

    /**
     * Binds each Picket's name and its count in parentheses; a count of "3" is shown as (3).
     */
    public final class PlaneTicketAdapter extends BaseQuickAdapter<Picket, BaseViewHolder> {
        @Override
        protected void convert(BaseViewHolder helper, PlaneTicketBean.Picket item) {
            if (helper == null) {
                Intrinsics.throwNpe();
            }

            if (item == null) {
                Intrinsics.throwNpe();
            }

            helper.setText(com.zaltaria.flightbible.R.id.tv_ticket_name, item.getPicket_name());
            helper.setText(com.zaltaria.flightbible.R.id.tv_ticket_num, "(" + item.getPicket_num() + ")");
        }

        public PlaneTicketAdapter() {
            // Starts with an empty list so the RecyclerView can be attached before data arrives.
            super(R.layout.item_plane_ticket, (List)(new ArrayList()));
        }
    }

}
