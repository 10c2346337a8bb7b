/*
 * Shows an order-confirmation screen for a list of store items passed in the launching intent, and
 * submits it as a settlement request. viewDidLoad reads the items and takes the express price and
 * title from the first one. It then fills the address block and item rows and wires the settlement
 * and add-address buttons. onStart re-reads the first stored address and rebinds it each time the
 * screen starts, so an address added in AddAddressActivity shows on return. Confirming the
 * purchase dialog sends address, items and title through orderRequest, whose listener either opens
 * RechargeActivity and finishes, or shows a toast.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.Address;
import com.zaltaria.flightbible.database.StoreItem;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.api.SettlementRequest;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.utils.Logger;
import com.zaltaria.flightbible.view.CommodityView;
import com.zaltaria.flightbible.view.RTextView;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class ConfirmOrderActivity extends BackNavigationActivity {
    public static final Companion companion = new Companion();
    /**
     * Null until onStart loads the first stored address. While null, bindAddress shows the add
     * button and onFailure's toast asks for an address.
     */
    private Address address;
    /**
     * Replaced in viewDidLoad by the list from the intent. Its first element supplies expressPrice
     * and title, so an empty list throws there and the screen closes through the catch.
     */
    private ArrayList<StoreItem> commodities = new ArrayList<>();
    /**
     * Shipping cost taken from the first item only and added once to totalPrice, not once per
     * item.
     */
    private float expressPrice;
    /**
     * Built once per activity, so every confirmation reuses this same request object after setting
     * its address, items and remark again.
     */
    private final SettlementRequest orderRequest = new SettlementRequest(this, new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            SettlementRequest request = (SettlementRequest) requestManager;
            IResponseModel.StoreModel model = request.getResponseModel();
            // data is read before the success check; on success its fee and trade number go into
            // the bundle, and a null data passes null extras.
            IResponseModel.StoreModel.Data data = model != null ? model.getData() : null;
            // The progress HUD is fetched from AppHelper and dismissed on both the success and
            // failure paths.
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss();
            }
            IResponseModel.StoreModel responseModel = request.getResponseModel();
            // Success requires getSuccess() to be exactly Boolean.TRUE. A null model or a null or
            // false flag is handled by onFailure.
            if (!Boolean.TRUE.equals(responseModel != null ? responseModel.getSuccess() : null)) {
                onFailure(requestManager);
            } else {
                // RechargeActivity receives totalFee, trade_no and title as string extras in one
                // bundle.
                Intent intent = new Intent(ConfirmOrderActivity.this, RechargeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("totalFee", data != null ? data.getTotalFee() : null);
                bundle.putString("trade_no", data != null ? data.getTradeNo() : null);
                bundle.putString("title", access$getTitle$p(ConfirmOrderActivity.this));
                intent.putExtras(bundle);
                ConfirmOrderActivity.this.startActivity(intent);
                UserManager.companion.getInstance().setUser(UserManager.companion.getInstance().getUser());
                // Result code 1 reports a placed order to a caller that started this screen for a
                // result, and finish removes this screen from the back stack.
                ConfirmOrderActivity.this.setResult(1);
                ConfirmOrderActivity.this.finish();
            }
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss();
            }
            // When no address is loaded the toast asks for one; otherwise, including a false
            // success flag with an address set, it shows the generic failure text.
            String message = access$getAddress$p(ConfirmOrderActivity.this) == null ? "请添加收货地址" : "订单生成失败，请稍后重试";
            // One Toast is shared through AppHelper: it is created with the application context on
            // first use, and later calls only change its text before showing it again.
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText((Context) FBApplication.companion.getInstance(), (CharSequence) message, 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence) message);
                }
            }
            Toast toast2 = AppHelper.getToast();
            if (toast2 != null) {
                toast2.show();
            }
        }
    });
    private String title;
    private float totalPrice;
    /**
     * Lazily created map from view id to view, filled by getCachedView.
     */
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Static accessors through which the anonymous listeners read this activity's private fields.
     */
    public static final SettlementRequest access$getOrderRequest$p(ConfirmOrderActivity confirmOrderActivity) {
        return confirmOrderActivity.orderRequest;
    }

    public static final Address access$getAddress$p(ConfirmOrderActivity confirmOrderActivity) {
        return confirmOrderActivity.address;
    }

    public static final ArrayList access$getCommodities$p(ConfirmOrderActivity confirmOrderActivity) {
        return confirmOrderActivity.commodities;
    }

    public static final String access$getTitle$p(ConfirmOrderActivity confirmOrderActivity) {
        return confirmOrderActivity.title;
    }

    @Override
    public String getActionBarTitle() {
        String string = getString(R.string.confirm_order);
        return string;
    }

    @Override
    public void viewDidLoad(View view) {
        try {
            Intent intent = getIntent();
            // A missing extras bundle, a missing list or an empty list makes this block throw, and
            // the catch logs, shows the failure toast and finishes.
            Object obj = intent.getExtras().getSerializable("param_data_source");
            this.commodities = (ArrayList) AppHelper.cast(obj);
            this.expressPrice = ((StoreItem) this.commodities.get(0)).getExpressPrice();
            this.title = ((StoreItem) this.commodities.get(0)).getTitle();
        } catch (Exception e) {
            Logger.INSTANCE.error(e.getMessage());
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText((Context) FBApplication.companion.getInstance(), (CharSequence) "订单生成失败，请稍后重试", 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence) "订单生成失败，请稍后重试");
                }
            }
            Toast toast2 = AppHelper.getToast();
            if (toast2 != null) {
                toast2.show();
            }
            // The return skips binding and button wiring because the activity is already
            // finishing.
            finish();
            return;
        }
        // bindAddress uses whatever address holds at this point; onStart reloads and rebinds it.
        bindAddress();
        bindCommodities();
        ((TextView) getCachedView(R.id.order_settlement)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                ConfirmOrderActivity activity = ConfirmOrderActivity.this;
                // Both buttons use the selected-tab color, and only the positive button gets a
                // callback.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                        .positiveColor(ContextCompat.getColor(activity, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(activity, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel);
                builder.content((CharSequence) "确定购买？").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                        // Sets the current address, items and title as remark on the shared
                        // request before each send; the outcome arrives in orderRequest's
                        // listener.
                        access$getOrderRequest$p(ConfirmOrderActivity.this)
                                .setAddress(access$getAddress$p(ConfirmOrderActivity.this))
                                .setItems(access$getCommodities$p(ConfirmOrderActivity.this))
                                .setRemark(access$getTitle$p(ConfirmOrderActivity.this))
                                .execute();
                    }
                }).show();
            }
        });
        ((RTextView) getCachedView(R.id.address_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // Starts AddAddressActivity with no extras; the saved address is picked up by
                // onStart when this screen starts again.
                AnkoInternals.internalStartActivity(ConfirmOrderActivity.this, AddAddressActivity.class, new Pair[0]);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // findFirst is used, so with several stored addresses only the first one appears and is
        // sent.
        this.address = Address.Companion.findFirst();
        // A binding error here is only logged, so it does not stop the start.
        try {
            bindAddress();
        } catch (Exception e) {
            Logger.INSTANCE.error(e.getMessage());
        }
    }

    /**
     * Adds one CommodityView per item and sums their prices plus one express fee into totalPrice,
     * which is never reset, so it must run once per activity. For example, items priced 10 and 25
     * with express 5 show a total of 40 through how_money.
     */
    private final void bindCommodities() {
        for (StoreItem storeItem : this.commodities) {
            CommodityView commodityView = new CommodityView((Context) this, null, 2, null);
            commodityView.setData(storeItem);
            // every item except the last one shows a divider
            commodityView.setUnderLineVisible(this.commodities.indexOf(storeItem) != CollectionsKt.getLastIndex(this.commodities));
            ((LinearLayout) getCachedView(R.id.commodity_container)).addView(commodityView);
            // The price comes from the view after setData, so the total uses whatever
            // CommodityView reports for the item.
            this.totalPrice += commodityView.getPrice();
        }
        TextView textView = (TextView) getCachedView(R.id.express_fee);
        String string = getString(R.string.how_money);
        Object[] objArr = new Object[]{Float.valueOf(this.expressPrice)};
        // how_money takes one float argument; the same format string renders both the express fee
        // and the total.
        String format = String.format(string, Arrays.copyOf(objArr, objArr.length));
        textView.setText(format);
        this.totalPrice += this.expressPrice;
        TextView textView2 = (TextView) getCachedView(R.id.order_total_fee);
        String string2 = getString(R.string.how_money);
        Object[] objArr2 = new Object[]{Float.valueOf(this.totalPrice)};
        String format2 = String.format(string2, Arrays.copyOf(objArr2, objArr2.length));
        textView2.setText(format2);
    }

    /**
     * Switches between the add-address button and the address block; visibility 0 is VISIBLE and 8
     * is GONE.
     */
    private final void bindAddress() {
        if (this.address == null) {
            RTextView rTextView = (RTextView) getCachedView(R.id.address_add);
            rTextView.setVisibility(0);
            LinearLayout linearLayout = (LinearLayout) getCachedView(R.id.address_parent);
            linearLayout.setVisibility(8);
            return;
        }
        RTextView rTextView2 = (RTextView) getCachedView(R.id.address_add);
        rTextView2.setVisibility(8);
        LinearLayout linearLayout2 = (LinearLayout) getCachedView(R.id.address_parent);
        linearLayout2.setVisibility(0);
        TextView textView = (TextView) getCachedView(R.id.consignee_name);
        Address address = this.address;
        textView.setText(address != null ? address.getConsigneeName() : null);
        textView = (TextView) getCachedView(R.id.consignee_phone);
        Address address2 = this.address;
        textView.setText(address2 != null ? address2.getConsigneePhone() : null);
        textView = (TextView) getCachedView(R.id.shipping_address);
        // A fixed label is prefixed to the consignee address text.
        StringBuilder append = new StringBuilder().append("收货地址：");
        Address address3 = this.address;
        textView.setText(append.append(address3 != null ? address3.getConsigneeAddress() : null).toString());
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    /**
     * Looks each id up once and memoizes the view. A null from findViewById is stored too, but get
     * then returns null again, so a missing id is searched on every call.
     */
    @Override
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public View createEmptyView() {
        return null;
    }
}
