/*
 * Lets the user pay a sign-up deposit, held in feeAmount, by one of three methods picked with row
 * clicks: 0 for the wx row, 1 for the ali row and 2 for the fb row. The pay button leads to
 * dispatchPay, which stops with a message, opens FlyCoinDialog whose answer returns through
 * onChoice, or calls requestPayOrder to send a PayRequest. That request's listener hands the
 * returned data to the chosen path, whose outcome arrives through onPaySuccess or onPayError.
 * Success leads to requestUserInfo, whose listener shows a dialog that ends the activity with
 * RESULT_OK.
 */
package com.zaltaria.flightbible.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pay.IPayListener;
import com.zaltaria.flightbible.components.pay.WXPayManager;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.PayRequest;
import com.zaltaria.flightbible.network.api.UserInfoRequestManager;
import com.zaltaria.flightbible.network.api.WXPayRequstManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.toast.AppHelper.PayAction;
import com.zaltaria.flightbible.utils.PermissionUtils;
import com.zaltaria.flightbible.view.FlyCoinDialog;
import com.umeng.analytics.MobclickAgent;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Map;

public final class FlySignUpPayActivity extends BackNavigationActivity implements IPayListener, FlyCoinDialog.FlyCoinResultListener {
    public static final Companion Companion = new Companion(null);
    /**
     * Set to "2000" by the constructor; it is shown, sent with the order and parsed as a number
     * for the coin dialog, so it must stay a numeric string.
     */
    private String feeAmount;
    /**
     * Written only by updatePayTypeUi and read again when the order response arrives, so changing
     * the selection while a request is pending changes which branch handles the response.
     */
    private int payType;
    private final PayRequest wxPayRequest;
    private final UserInfoRequestManager userInfoManager;
    /**
     * Created lazily by findCachedViewById and keyed by view id.
     */
    private HashMap viewCache;

    /**
     * These static helpers let the anonymous listeners reach the activity's private members and
     * state.
     */
    public static final void startPayment(FlySignUpPayActivity activity) {
        activity.dispatchPay();
    }

    public static final void selectPayType(FlySignUpPayActivity activity, int payType) {
        activity.updatePayTypeUi(payType);
    }

    public static final int getPayType(FlySignUpPayActivity activity) {
        return activity.payType;
    }

    public static final void retryUserInfo(FlySignUpPayActivity activity) {
        activity.requestUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_pay;
    }

    public String getButtonText() {
        return "确认支付";
    }

    @Override
    public void viewDidLoad(View v) {
        LinearLayout logoLayout = (LinearLayout) v.findViewById(R.id.mpay_logo_layout);
        // 8 is View.GONE, so the logo block takes no space.
        logoLayout.setVisibility(8);
        LinearLayout agreements = (LinearLayout) v.findViewById(R.id.mpay_agreements);
        agreements.removeAllViews();
        TextView feeView = (TextView) v.findViewById(R.id.mpay_fee);
        StringBuilder feeText = new StringBuilder();
        feeView.setText(feeText.append("支付定金：¥").append(this.feeAmount).toString());
        RelativeLayout fbParent = (RelativeLayout) v.findViewById(R.id.mpay_fb_parent);
        fbParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FlySignUpPayActivity.selectPayType(FlySignUpPayActivity.this, 2);
            }
        });
        RelativeLayout wxParent = (RelativeLayout) v.findViewById(R.id.mpay_wx_parent);
        wxParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FlySignUpPayActivity.selectPayType(FlySignUpPayActivity.this, 0);
            }
        });
        RelativeLayout aliParent = (RelativeLayout) v.findViewById(R.id.mpay_ali_parent);
        aliParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FlySignUpPayActivity.selectPayType(FlySignUpPayActivity.this, 1);
            }
        });
        View btn = v.findViewById(R.id.mpay_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FlySignUpPayActivity.startPayment(FlySignUpPayActivity.this);
            }
        });
        // The wx option starts selected, matching the default payType of 0.
        this.updatePayTypeUi(0);
        // Requests one entry of PermissionUtils.permissions with request code 0.
        String permission = PermissionUtils.permissions[3];
        PermissionUtils.requestPermission((Activity) this, permission, 0);
    }

    private final void dispatchPay() {
        switch(this.payType) {
        case 0:
            IWXAPI api = WXPayManager.Companion.getInstance().getIWxApi();
            // The not-installed message appears only when the API object exists; a null API falls
            // through to the order request as an installed app does.
            if(api != null && !api.isWXAppInstalled()) {
                FBApplication application = FBApplication.Companion.getInstance();
                String message = application.getString(R.string.no_install_wx);
                // One Toast is shared through AppHelper: it is created once with the application
                // context and later only its text is replaced, so repeated messages reuse the same
                // toast. 0 is Toast.LENGTH_SHORT.
                if(AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText((Context)FBApplication.Companion.getInstance(), (CharSequence)message, 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if(toast != null) {
                        toast.setText((CharSequence)message);
                    }
                }

                Toast shownToast = AppHelper.getToast();
                if(shownToast != null) {
                    shownToast.show();
                }

                return;
            }
            break;
        case 1:
            break;
        case 2:
            // With feeAmount "2000" the fee is 2000.0. No order is sent on this path; the dialog's
            // answer comes back through onChoice.
            FlyCoinDialog.FlyCoinBuilder coinBuilder = (new FlyCoinDialog.FlyCoinBuilder()).setFee(Double.parseDouble(this.feeAmount));
            User user = UserManager.Companion.getInstance().getUser();
            // A missing user and a missing balance both become "0"; a non-numeric balance string
            // makes parseFloat throw NumberFormatException.
            String balance = user != null?user.getFreeUsableCurrency():null;
            if(balance == null) {
                balance = "0";
            }

            // The dialog is shown against the pay button view found through the cache.
            coinBuilder.setBalance(Float.parseFloat(balance)).setCallback(this).build((Activity)this).show(this.findCachedViewById(R.id.mpay_btn));
            return;
        default:
            return;
        }

        this.requestPayOrder();
    }

    private final void requestPayOrder() {
        String loading = this.getString(R.string.loading);
        // Any HUD still on screen is dismissed before a new one is stored in AppHelper, so only
        // one loading HUD is tracked; requestUserInfo repeats the same steps.
        ProgressHudBuilder hud = AppHelper.getProgressHud();
        if(hud != null) {
            hud.dismiss();
        }

        AppHelper.setProgressHud(ProgressHudBuilder.create((Context)this).setMessage(loading).setCancelable(true).show());
        // The fee and the payType at this moment go with the request, and the response lands in
        // the listener built in the constructor.
        this.wxPayRequest.setPayment(this.feeAmount, this.payType).execute();
    }

    private final void updatePayTypeUi(int payType) {
        this.payType = payType;
        // Exactly one radio image ends up selected for 0, 1 or 2; any other value clears all
        // three.
        ImageView fbRadio = (ImageView) this.findCachedViewById(R.id.fb_pay_radio);
        fbRadio.setSelected(payType == 2);
        ImageView aliRadio = (ImageView) this.findCachedViewById(R.id.ali_pay_radio);
        aliRadio.setSelected(payType == 1);
        ImageView wxRadio = (ImageView) this.findCachedViewById(R.id.wx_pay_radio);
        wxRadio.setSelected(payType == 0);
    }

    private final void requestUserInfo() {
        String loading = this.getString(R.string.loading);
        ProgressHudBuilder hud = AppHelper.getProgressHud();
        if(hud != null) {
            hud.dismiss();
        }

        AppHelper.setProgressHud(ProgressHudBuilder.create((Context)this).setMessage(loading).setCancelable(true).show());
        this.userInfoManager.execute();
    }

    @Override
    public void onChoice(int select) {
        // Only the dialog's confirm code sends the order; any other choice opens RechargeActivity
        // without paying.
        if(select == FlyCoinDialog.companion.getConfirmCode()) {
            this.requestPayOrder();
        } else {
            AnkoInternals.internalStartActivity(this, RechargeActivity.class, new Pair[0]);
        }

    }

    @Override
    public void onPaySuccess() {
        StringBuilder eventKey = new StringBuilder();
        // The event key embeds the fee, so with "2000" the map is "L2000" to "success", splitting
        // reports by amount.
        Map params = MapsKt.mapOf(new Pair(eventKey.append("L").append(this.feeAmount).toString(), "success"));
        FBApplication application = FBApplication.Companion.getInstance();

        MobclickAgent.onEvent((Context)application, "fly_signup_pay", params);
        // A successful payment refreshes the user info, whose listener then shows the success
        // dialog.
        this.requestUserInfo();
    }

    @Override
    public void onPayError() {
        StringBuilder eventKey = new StringBuilder();
        Map params = MapsKt.mapOf(new Pair(eventKey.append("L").append(this.feeAmount).toString(), "fail"));
        FBApplication application = FBApplication.Companion.getInstance();

        MobclickAgent.onEvent((Context)application, "fly_signup_pay", params);
        if(AppHelper.getToast() == null) {
            AppHelper.setToast(Toast.makeText((Context)FBApplication.Companion.getInstance(), (CharSequence)"支付失败！", 0));
        } else {
            Toast toast = AppHelper.getToast();
            if(toast != null) {
                toast.setText((CharSequence)"支付失败！");
            }
        }

        Toast shownToast = AppHelper.getToast();
        if(shownToast != null) {
            shownToast.show();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back finishes the activity only through the
        // dialog's negative button; the positive button leaves the user on this screen.
        MaterialDialog.Builder build = (new MaterialDialog.Builder((Context)this)).positiveColor(ContextCompat.getColor((Context)this, R.color.tab_title_selected)).negativeColor(ContextCompat.getColor((Context)this, R.color.tab_title_selected)).positiveText(R.string.confirm).negativeText(R.string.cancel);
        // These text labels replace the confirm and cancel resource labels set on the builder
        // above.
        build.content((CharSequence)"您还没有支付成功，如现在退出，再次报名时信息需重新填写，确认退出吗？").positiveText((CharSequence)"先支付").negativeText((CharSequence)"退出").onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog dialog, DialogAction which) {
                FlySignUpPayActivity.this.finish();
            }
        }).show();
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View findCachedViewById(int viewId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null lookup is stored as well, but since get then returns null, that id is searched
        // again on the next call.
        View view = (View)this.viewCache.get(Integer.valueOf(viewId));
        if(view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }

    public FlySignUpPayActivity() {
        Context context = (Context)this;
        this.feeAmount = "2000";
        // Both request objects are built in the constructor with the activity as context, before
        // onCreate runs.
        this.wxPayRequest = new PayRequest(context, new RequestListener() {
            @Override
            public void onSuccess(BaseApiRequest<?> requestManager) {
                ProgressHudBuilder hud = AppHelper.getProgressHud();
                if(hud != null) {
                    hud.dismiss();
                }

                // A null response model or null data goes to onFailure, which dismisses the HUD
                // and shows the retry toast.
                WXPayRequstManager.WXPRModel model = ((PayRequest)requestManager).getResponseModel();
                WXPayRequstManager.WXPRModel.WXPayData data;
                if(model != null) {
                    data = model.getData();
                } else {
                    data = null;
                }

                if(data != null) {
                    // payType is read when the response arrives, not when the request was sent.
                    switch(FlySignUpPayActivity.getPayType(FlySignUpPayActivity.this)) {
                    case 0:
                        // Hands the order data to the WeChat pay wrapper with this activity as the
                        // listener for the result.
                        WXPayManager.Companion.getInstance().pay(data, (IPayListener)FlySignUpPayActivity.this);
                        break;
                    case 1:
                        String msg = data.getMsg();
                        IPayListener payCallback = (IPayListener)FlySignUpPayActivity.this;
                        // Type 1 without a msg reports failure through onPayError.
                        if(msg == null) {
                            if(payCallback != null) {
                                payCallback.onPayError();
                            }
                            break;
                        }

                        // Runs PayAction through doAsync with the returned msg and this activity
                        // as the callback.
                        org.jetbrains.anko.AsyncKt.doAsync(FlySignUpPayActivity.this, null, new PayAction(FlySignUpPayActivity.this, msg, payCallback));
                        break;
                    case 2:
                        // Type 2 has no outside payment step after the order, so it goes straight
                        // to refreshing user info and the success dialog.
                        FlySignUpPayActivity.retryUserInfo(FlySignUpPayActivity.this);
                        break;
                    default:
                        break;
                    }
                } else {
                    this.onFailure(requestManager);
                }

            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
                ProgressHudBuilder hud = AppHelper.getProgressHud();
                if(hud != null) {
                    hud.dismiss();
                }

                if(AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText((Context)FBApplication.Companion.getInstance(), (CharSequence)"加载失败，请重试", 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if(toast != null) {
                        toast.setText((CharSequence)"加载失败，请重试");
                    }
                }

                Toast shownToast = AppHelper.getToast();
                if(shownToast != null) {
                    shownToast.show();
                }

            }
        });
        this.userInfoManager = new UserInfoRequestManager(context, new RequestListener() {
            @Override
            public void onSuccess(BaseApiRequest<?> requestManager) {
                ProgressHudBuilder hud = AppHelper.getProgressHud();
                if(hud != null) {
                    hud.dismiss();
                }

                MaterialDialog.Builder build = (new MaterialDialog.Builder((Context)FlySignUpPayActivity.this)).positiveColor(ContextCompat.getColor((Context)FlySignUpPayActivity.this, R.color.tab_title_selected)).negativeColor(ContextCompat.getColor((Context)FlySignUpPayActivity.this, R.color.tab_title_selected)).positiveText(R.string.confirm).negativeText(R.string.cancel);
                build.content((CharSequence)"恭喜您报名成功！\n稍后您会收到报名成功的短信提醒，请您务必保留好短信，客服人员会给您致电确认").positiveText((CharSequence)"知道了").negativeText((CharSequence)"").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                        // -1 is Activity.RESULT_OK, telling the caller the sign-up completed.
                        FlySignUpPayActivity.this.setResult(-1);
                        FlySignUpPayActivity.this.finish();
                    }
                }).show();
            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
                // A failed refresh also runs onSuccess, so the success dialog appears whether or
                // not the user info call succeeded.
                this.onSuccess(requestManager);
            }
        });
    }

    /**
     * Has no members beyond its constructors; the public DefaultConstructorMarker overload
     * forwards to the private one and creates the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
