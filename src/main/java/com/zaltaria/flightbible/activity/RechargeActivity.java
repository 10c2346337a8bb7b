/*
 * Lets a signed-in user pay for a recharge through Alipay or WeChat Pay. The fee comes from the
 * totalFee and trade_no extras of the launching intent, or, for a plain recharge, from the amount
 * picked in a grid built from a fixed list. proceedPayment shows a blocking progress HUD and runs
 * the request manager for the chosen pay type. That manager's listener dismisses the HUD and
 * passes the returned order data to the matching payment path, which reports back through this
 * activity's IPayListener methods. On success the activity sets result 1, opens Main2Activity when
 * an order was given, and runs the user-info request.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.collections.CollectionsKt;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.adapter.InflatingListAdapter;
import com.zaltaria.flightbible.components.pay.IPayListener;
import com.zaltaria.flightbible.components.pay.WXPayManager;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.ALiPayRequestManager;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.UserInfoRequestManager;
import com.zaltaria.flightbible.network.api.WXPayRequstManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.toast.AppHelper.PayAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

// 充值
public final class RechargeActivity extends BackNavigationActivity implements IPayListener {

    /**
     * Grid adapter for the formatted amount labels. selectedPosition marks the one cell drawn as
     * selected and starts at 0.
     */
    public static final class AmountAdapter extends InflatingListAdapter<AmountAdapter.AmountViewHolder, String> {
        public static final class AmountViewHolder {
            private final View convertView;

            public AmountViewHolder(View convertView) { this.convertView = convertView; }

            public final View getConvertView() { return this.convertView; }
        }

        /**
         * The grid click listener in setupHeader writes this directly and proceedPayment reads it
         * as an index into amounts. It is only meaningful while amounts and the adapter's list
         * share the same order.
         */
        private int selectedPosition;

        public AmountAdapter(Context context, List dataSource) {
            super(context, dataSource);
        }

        @Override
        public void bindItem(AmountViewHolder holder, int position) {
            // Selection is set on every bind from selectedPosition, so after notifyDataSetChanged
            // only the tapped cell shows as selected.
            String item = (String) getItem(position);
            TextView tvContainer = (TextView) holder.getConvertView().findViewById(R.id.cell_recharge_title);
            tvContainer.setText((CharSequence) item);
            TextView tvContainer1 = (TextView) holder.getConvertView().findViewById(R.id.cell_recharge_title);
            tvContainer1.setSelected(selectedPosition == position);
        }

        @Override
        public AmountViewHolder createHolder(View convertView) {
            return new AmountViewHolder(convertView);
        }

        @Override
        public int getLayoutId() {
            return R.layout.cell_recharge_amount;
        }
    }

    /**
     * Grid position i shows amounts[i], so index 0 (10) is the default choice and index 2 gives
     * 100.
     */
    private final ArrayList<Integer> amounts = CollectionsKt.arrayListOf( new Integer[]{10, 50,  100, 300, 500, 1000, 2000, 3000, 4000});
    /**
     * Field initializers run while the activity is constructed, before viewDidLoad. This listener
     * captures RechargeActivity.this to reach the pay callbacks.
     */
    private final ALiPayRequestManager aliPayManager = new ALiPayRequestManager((Context)this, (RequestListener) (new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss();
            }
            ALiPayRequestManager.APRModel responseModel =  ((ALiPayRequestManager)requestManager).getResponseModel();
            ALiPayRequestManager.APRModel.OrderData response = responseModel != null? responseModel.getData():null;
            // A missing model or data goes to onFailure and shows pay_failure; data without
            // orderInfo is reported through onPayError instead.
            if (response != null) {
                RechargeActivity activity = RechargeActivity.this;
                String orderInfo = response.getOrderInfo();
                IPayListener callback = (IPayListener) RechargeActivity.this;
                if (orderInfo == null) {
                    if (callback != null) {
                        callback.onPayError();
                    }
                } else {
                    // pays in the background through the Alipay task
                    org.jetbrains.anko.AsyncKt.doAsync(activity, null, new PayAction(activity, orderInfo, callback));
                }
            } else {
                this.onFailure(requestManager);
            }

        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss();
            }
            // AppHelper keeps one shared Toast. The first failure creates it from the application
            // context, later ones only change its text, and then it is shown. Reusing one Toast
            // replaces the text on screen rather than queueing another message.
            FBApplication app = FBApplication.Companion.getInstance();
            String msg = app.getString(R.string.pay_failure);
            if (AppHelper.getToast() == null) {
                FBApplication application = FBApplication.Companion.getInstance();
                AppHelper.setToast(Toast.makeText((Context)application, (CharSequence)msg, Toast.LENGTH_SHORT));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence)msg);
                }
            }

            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }

        }
    }));

    private final WXPayRequstManager wxPayManager = new WXPayRequstManager((Context)this, (RequestListener)(new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss();
            }

            // A null model or null data falls through to onFailure, which shows pay_failure. The
            // HUD was already dismissed above.
            WXPayRequstManager.WXPRModel reponse = ( (WXPayRequstManager)requestManager).getResponseModel();
            WXPayRequstManager.WXPRModel.WXPayData wxPayData =    reponse!= null? reponse.getData():null;
            Log.i("response", String.valueOf(wxPayData));
            if (wxPayData != null) {
                // WXPayManager runs the payment and reports the result back through this
                // activity's IPayListener.
                WXPayManager.Companion.getInstance().pay(wxPayData, (IPayListener)RechargeActivity.this);
            } else {
                this.onFailure(requestManager);
            }

        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss();
            }
            FBApplication app = FBApplication.Companion.getInstance();
            String msg = app.getString(R.string.pay_failure);

            if (AppHelper.getToast() == null) {
                FBApplication application = FBApplication.Companion.getInstance();
                AppHelper.setToast(Toast.makeText((Context)application, (CharSequence)msg, Toast.LENGTH_SHORT));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence)msg);
                }
            }

            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }

        }
    }));

    /**
     * Runs after a successful payment. Non-null data leads to refreshUserInfo; anything else shows
     * a toast saying the balance could not be fetched.
     */
    private final UserInfoRequestManager userInfoManager = new UserInfoRequestManager((Context)this, (RequestListener)(new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager){
            UserInfoRequestManager.UIRModel reponse = ( (UserInfoRequestManager)requestManager).getResponseModel();
            if ((reponse != null ? reponse.getData() : null) != null) {
                RechargeActivity.refreshUserInfo(RechargeActivity.this);
            } else {
                this.onFailure(requestManager);
            }
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            String msg = "获取余额信息失败";
            if (AppHelper.getToast() == null) {
                FBApplication application = FBApplication.Companion.getInstance();
                AppHelper.setToast(Toast.makeText((Context)application, (CharSequence)msg, Toast.LENGTH_SHORT));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence)msg);
                }
            }

            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }

        }
    }));
    /**
     * 0 is Alipay and 1 is WeChat Pay, matching the switch in proceedPayment and the two radio
     * rows.
     */
    private int payType;
    private AmountAdapter amountAdapter;
    /**
     * Maps view id to View for findCachedViewById and is created on first use.
     */
    private HashMap viewCache;
    public static final RechargeActivity.Companion companion = new RechargeActivity.Companion();


    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }


    @Override
    public String getTitleString() {
        String title = this.getString(R.string.coin_recharge);
        return title;
    }

    @Override
    public void viewDidLoad(View v) {
        // setupAmounts must run before setupHeader, because setupHeader attaches the adapter that
        // setupAmounts creates.
        this.setupAmounts();
        this.loadUserInfo();
        this.setupHeader();
        this.setupPayListeners();
    }

    private final void setupAmounts() {
        ArrayList<String> dataSource = new ArrayList<>();
        Iterator<Integer> iterator = this.amounts.iterator();

        while(iterator.hasNext()) {
            int amount = ((Number)iterator.next()).intValue();
            // Each amount is filled into the how_much_money template, so 50 yields that string
            // with 50 in place. Arrays.copyOf only builds the one-element varargs array.
            dataSource.add( String.format(this.getString(R.string.how_much_money), Arrays.copyOf(new Object[]{amount}, 1)) );
        }

        this.amountAdapter =  new AmountAdapter(this,   dataSource);

        // Both request managers get the current user's id as cid, or null when UserManager has no
        // user.
        WXPayRequstManager wxManager = this.wxPayManager;
        User user = UserManager.Companion.getInstance().getUser();

        String userId;
        if (user != null) {
            userId = user.getUserId();
        } else {
            userId = null;
        }

        wxManager.setCid(userId);
        ALiPayRequestManager aliManager = this.aliPayManager;
        User aliUser = UserManager.Companion.getInstance().getUser();

        String aliUserId;
        if (aliUser != null)  {
            aliUserId = aliUser.getUserId();
        } else {
            aliUserId = null;
        }

        aliManager.setCid(aliUserId);


    }

    private final void setupPayListeners() {
        // WeChat Pay (1) is selected until the user taps the other row.
        this.selectPayType(1);
        ((RelativeLayout)findCachedViewById(R.id.ali_pay_parent)).setOnClickListener(v -> setPayType(RechargeActivity.this, 0));

        ((RelativeLayout)findCachedViewById(R.id.wx_pay_parent)).setOnClickListener(v -> setPayType(RechargeActivity.this, 1));

        ((AppCompatButton)findCachedViewById(R.id.recharge_now_pay)).setOnClickListener(
                v -> ( RechargeActivity.this).proceedPayment()
        );
    }


    private final void proceedPayment() {
        Intent tr =  getIntent();

        // Any extras at all switch to order mode, where totalFee and trade_no are both read. A
        // plain recharge sends an empty trade number.
        Bundle bundle = tr.getExtras();
        // Started without an order (a plain recharge, e.g. from the exam tab): the selected amount.
        String totalFee = bundle != null ? bundle.get("totalFee").toString() : String.valueOf(amounts.get(amountAdapter.selectedPosition));
        String out_trade_no = bundle != null ? bundle.get("trade_no").toString() : "";

        // For example, selection index 2 gives "100" and 100.0f, and an order extra of "12.5"
        // gives 12.5f.
        float total = Float.parseFloat(totalFee);

        String msg = getString (R.string.loading);
        // Any earlier HUD is dismissed first, then a non-cancelable one is stored in AppHelper.
        // The request listeners dismiss it when a reply or failure arrives.
        ProgressHudBuilder hud = AppHelper.getProgressHud();
        if (hud != null) {
            hud.dismiss();
        }
        AppHelper.setProgressHud(ProgressHudBuilder.create((Context)this).setMessage( msg).setCancelable(false).show());
        switch(RechargeActivity.this.payType) {
            case 0:
                aliPayManager.setTotalFee(Float.valueOf(total)).setOutTradeNo(out_trade_no).execute();
                break;
            case 1:
                IWXAPI api = WXPayManager.Companion.getInstance().getIWxApi();
                // The WeChat request is only sent when the WeChat app reports itself installed.
                if ((api!= null ? api.isWXAppInstalled():null)) {
                    wxPayManager.setTotalFee(Float.valueOf(total)).setOutTradeNo(out_trade_no).execute();
                }
                break;
            default:
                break;
        }

    }


    private final void openMain2Activity() {
        Intent tr =  getIntent();

        Bundle bundle = tr.getExtras();
        if (bundle == null) {
            return;     // a plain recharge has no order whose diamonds a phone could receive
        }
        // The order's title and trade_no are copied into a fresh bundle for Main2Activity. This
        // activity does not finish here.
        String out_trade_no = bundle.get("trade_no").toString();
        String title = bundle.get("title").toString();

        Intent intent =  new Intent((Context)this, Main2Activity.class);
         Bundle bundle2 = new Bundle();
        bundle2.putString("title",title);

        Log.i("titless",title);
        bundle2.putString("trade_no", out_trade_no);
        intent.putExtras(bundle2);
        startActivity(intent);

    }
    /**
     * Keeps payType and both radio images in step; for 0 or 1 exactly one radio is selected.
     */
    private final void selectPayType(int payType) {
        this.payType = payType;
        ImageView aliRadio = (ImageView)findCachedViewById(R.id.ali_pay_radio);
        aliRadio.setSelected(payType == 0);

        ImageView imageContainer = (ImageView)findCachedViewById(R.id.wx_pay_radio);
        imageContainer.setSelected(payType == 1);
    }
    @Override
    public void onPaySuccess() {
        CharSequence msg = (CharSequence)"充值成功，待审核...";
        if (AppHelper.getToast() == null) {
            FBApplication application = FBApplication.Companion.getInstance();
            AppHelper.setToast(Toast.makeText((Context)application, msg, Toast.LENGTH_SHORT));
        } else {
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.setText(msg);
            }
        }

        Toast toast = AppHelper.getToast();
        if (toast != null) {
            toast.show();
        }
        // Result code 1 goes to the caller, then the order screen opens when extras exist, and the
        // user info is requested again.
        setResult(1);
        openMain2Activity();
        this.userInfoManager.execute();
    }
    @Override
    public void finish() {
        super.finish();

    }


    @Override
    public void onPayError() {
        CharSequence msg = (CharSequence)"支付失败";
        if (AppHelper.getToast() == null) {
           FBApplication application = FBApplication.Companion.getInstance();
            AppHelper.setToast(Toast.makeText((Context)application, msg, Toast.LENGTH_SHORT));
        } else {
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.setText(msg);
            }
        }

        Toast toast = AppHelper.getToast();
        if (toast != null) {
            toast.show();
        }
    }

    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // A null lookup is stored too, but get then returns null again, so an id that is not found
        // is searched on each call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    @Override
    public View getExtraView() {
        return null;
    }

    private void setupHeader() {
        // Tapping a cell only moves the selection; payment starts from the recharge_now_pay
        // button.
        GridView grid = (GridView) findCachedViewById(R.id.recharge_amount_grid);
        grid.setAdapter(amountAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            amountAdapter.selectedPosition = position;
            amountAdapter.notifyDataSetChanged();
        });
    }

    private void loadUserInfo() {
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * These static helpers let code outside an instance read payType or the two request managers,
     * set the pay type through selectPayType, or reload user info.
     */
    public static final int getPayType(RechargeActivity activity) {
        return activity.payType;
    }

    public static final void setPayType(RechargeActivity activity,int it) {
        activity.selectPayType(it);
    }

    public static final WXPayRequstManager getWxPayManager(RechargeActivity activity) {
        return activity.wxPayManager;
    }

    public static final ALiPayRequestManager getAliPayManager(RechargeActivity activity) {
        return activity.aliPayManager;
    }

    /**
     * The user-info listener calls this once the response carries data.
     */
    public static final void refreshUserInfo(RechargeActivity activity) {
        activity.loadUserInfo();
    }

}
