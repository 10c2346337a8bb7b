/*
 * Runs the payment step for signing up to an activity ticket that arrives in the launching Intent:
 * the user picks one of three pay modes, optionally ticks a deduction option, and submits an
 * order. The pay button either sends the order request straight away or, for balance payment,
 * first loads the user's coin balance and shows a confirm dialog whose callback sends the same
 * request. The order response then either starts an external payment, whose listener callbacks end
 * on the success page, or goes straight to the success page, or shows a toast. Shared fields
 * (payType, deduct, ticket, spellId) carry the choices and the server's order id between these
 * asynchronous steps.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pay.IPayListener;
import com.zaltaria.flightbible.components.pay.WXPayManager;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.AppointmentRequest;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.MyActTicketManager;
import com.zaltaria.flightbible.network.api.UserInfoRequestManager;
import com.zaltaria.flightbible.network.api.WXPayRequstManager;
import com.zaltaria.flightbible.network.model.SpellActListInfoModel;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.toast.AppHelper.PayAction;
import com.zaltaria.flightbible.view.FlyCoinDialog;
import com.zaltaria.flightbible.view.IRecyclerView;

import java.util.HashMap;

@Metadata
public final class SpellPayNowActivity extends BackNavigationActivity implements CompoundButton.OnCheckedChangeListener, IPayListener, FlyCoinDialog.FlyCoinResultListener {
    /**
     * Lazily created map from view id to looked-up view, filled by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;
    /**
     * Sign-up condition, remarks and objectGender are read once from the Intent extras in
     * viewDidLoad and sent unchanged with every order request.
     */
    private String condition;
    /**
     * "1" while the deduction radio button is checked, otherwise null; passed as-is to
     * setAppointment.
     */
    private String deduct;
    private PayModeAdapter payModeAdapter;
    /**
     * Server pay-type code chosen in the adapter: "2" for row 0, "0" for row 1, "1" for row 2. It
     * stays null until a row is tapped, and the pay button refuses to submit while it is null.
     */
    private String payType;
    private String remarks;
    private String objectGender;
    /**
     * Order id (afid) from the latest successful order response; onPaySuccess needs it to open the
     * success page.
     */
    private String spellId;
    /**
     * Ticket passed in as the "ticket" extra; its id, start time and price feed every order
     * request, the price label and the balance dialog.
     */
    private SpellActListInfoModel.DataBean ticket;
    private WXPayRequstManager.WXPRModel.WXPayData.TaskStatusBean taskStatus;
    /**
     * Ticket counts copied from the ticket-list response.
     */
    private int useableCount;
    private int disableCount;
    /**
     * Row labels for PayModeAdapter, indexed by adapter position; their order must match the
     * position-to-payType switch in the row click handler and getItemCount.
     */
    private final String[] payModeNames = {"飞钻余额支付", "微信支付", "支付宝支付"};
    /**
     * Checked state of each pay-mode row, keyed by the position as a string ("0", "1", "2"); a row
     * gets an entry the first time it is bound.
     */
    private HashMap<String, Boolean> payModeChecked = new HashMap<>();
    /**
     * Order request whose listener reads the outcome. The server error code picks the branch, and
     * on success payType picks how payment proceeds.
     */
    private final AppointmentRequest spellPayManager = new AppointmentRequest(this, new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            // Every exit below first dismisses the shared progress HUD shown by the pay button.
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ProgressHudBuilder progressHud = AppHelper.getProgressHud();
            if (progressHud != null) {
                progressHud.dismiss();
            }
            // A response without a data block is treated the same as a network failure.
            AppointmentRequest appointmentRequest = (AppointmentRequest) requestManager;
            WXPayRequstManager.WXPRModel responseModel = appointmentRequest.getResponseModel();
            WXPayRequstManager.WXPRModel.WXPayData data = responseModel != null ? responseModel.getData() : null;
            WXPayRequstManager.WXPRModel responseModel2 = appointmentRequest.getResponseModel();
            Integer errCode = responseModel2 != null ? responseModel2.getErrCode() : null;
            if (data == null) {
                onFailure(requestManager);
                return;
            }
            // taskStatus and spellId are stored before the error code is checked, so onPaySuccess
            // can read spellId later.
            SpellPayNowActivity.this.taskStatus = data.getTaskStatus();
            SpellPayNowActivity.this.setSpellId(data.getAfid());
            if (errCode != null && errCode.intValue() == 200) {
                String payType = SpellPayNowActivity.this.getPayType();
                if (payType == null) {
                    return;
                }
                switch (payType) {
                    // Pay type "0" (second row). If the payment app's API reports it is not
                    // installed, only a toast is shown and no payment starts; a null API object
                    // skips that check.
                    case "0": {
                        IWXAPI api = WXPayManager.Companion.getInstance().getIWxApi();
                        if (api != null && !api.isWXAppInstalled()) {
                            Context app = FBApplication.companion.getInstance();
                            if (app == null) {
                                Intrinsics.throwNpe();
                            }
                            String string = app.getString(R.string.no_install_wx);
                            Intrinsics.checkExpressionValueIsNotNull((Object) string, "app().getString(msgID)");
                            if (AppHelper.getToast() == null) {
                                Context appContext = FBApplication.companion.getInstance();
                                if (appContext == null) {
                                    Intrinsics.throwNpe();
                                }
                                AppHelper.setToast(Toast.makeText(appContext, string, 0));
                            } else {
                                Toast toast = AppHelper.getToast();
                                if (toast != null) {
                                    toast.setText((CharSequence) string);
                                }
                            }
                            Toast shownToast = AppHelper.getToast();
                            if (shownToast != null) {
                                shownToast.show();
                            }
                            return;
                        }
                        // The price is cast to int before the limit check, so 2999.99 becomes 2999
                        // and passes, while 3000.0 shows the limit dialog and no payment starts.
                        SpellActListInfoModel.DataBean ticket = SpellPayNowActivity.this.ticket;
                        if (ticket == null) {
                            Intrinsics.throwNpe();
                        }
                        Double priceDes = ticket.getPriceDes();
                        if (priceDes == null) {
                            Intrinsics.throwNpe();
                        }
                        // WeChat Pay refuses single payments of 3000 or more
                        if (((int) priceDes.doubleValue()) >= 3000) {
                            // Builds a dialog with both button colours and texts; the chained
                            // calls on the next line then replace the content and both texts, and
                            // the empty negative text leaves only the acknowledge button.
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(SpellPayNowActivity.this).positiveColor(ContextCompat.getColor(SpellPayNowActivity.this, R.color.tab_title_selected)).negativeColor(ContextCompat.getColor(SpellPayNowActivity.this, R.color.tab_title_selected)).positiveText(R.string.confirm).negativeText(R.string.cancel);
                            Intrinsics.checkExpressionValueIsNotNull(builder, "MaterialDialog.Builder(t\u2026tiveText(R.string.cancel)");
                            builder.content("由于微信支付限额，单笔支付金额不可超过3000元，您可以选择其他方式支付或分多次充值飞钻进行订单支付").positiveText("知道了").negativeText("").show();
                            break;
                        }
                        // The payment manager reports back through onPaySuccess or onPayError on
                        // this activity.
                        WXPayManager.Companion.getInstance().pay(data, SpellPayNowActivity.this);
                        break;
                    }
                    // Pay type "1" (third row): the server's msg is the payment payload. A null
                    // msg goes straight to onPayError; otherwise PayAction runs off the main
                    // thread with this activity as listener.
                    case "1": {
                        String msg = data.getMsg();
                        IPayListener callback = SpellPayNowActivity.this;
                        if (msg == null) {
                            if (callback != null) {
                                callback.onPayError();
                            }
                            break;
                        }
                        org.jetbrains.anko.AsyncKt.doAsync(SpellPayNowActivity.this, null, new PayAction(SpellPayNowActivity.this, msg, callback));
                        break;
                    }
                    case "2": {
                        // Pay type "2" (balance) is already settled by the server, so the user is
                        // reloaded and the success page opens at once. A null afid throws
                        // NullPointerException.
                        UserManager.companion.getInstance().loadLastUser();
                        SpellPayNowActivity spellPayNowActivity = SpellPayNowActivity.this;
                        String afid = data.getAfid();
                        if (afid == null) {
                            Intrinsics.throwNpe();
                        }
                        spellPayNowActivity.openSucceedPage(afid);
                        break;
                    }
                    default:
                        break;
                }
            } else if (errCode != null && errCode.intValue() == 603) {
                // Codes 603, 604, 606 and 613 each show a fixed message: phone already signed up,
                // sign-ups full, ticket sold out, members only. All toasts here reuse the single
                // Toast kept in AppHelper, changing its text instead of creating a new one, so
                // rapid messages replace each other rather than queue up; the 0 duration is
                // Toast.LENGTH_SHORT.
                if (AppHelper.getToast() == null) {
                    Context app = FBApplication.companion.getInstance();
                    if (app == null) {
                        Intrinsics.throwNpe();
                    }
                    AppHelper.setToast(Toast.makeText(app, "该手机号已报名参加本活动！", 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText((CharSequence) "该手机号已报名参加本活动！");
                    }
                }
                Toast shownToast = AppHelper.getToast();
                if (shownToast != null) {
                    shownToast.show();
                }
            } else if (errCode != null && errCode.intValue() == 604) {
                if (AppHelper.getToast() == null) {
                    Context app = FBApplication.companion.getInstance();
                    if (app == null) {
                        Intrinsics.throwNpe();
                    }
                    AppHelper.setToast(Toast.makeText(app, "该互动报名人数已满！", 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText((CharSequence) "该互动报名人数已满！");
                    }
                }
                Toast shownToast = AppHelper.getToast();
                if (shownToast != null) {
                    shownToast.show();
                }
            } else if (errCode != null && errCode.intValue() == 606) {
                if (AppHelper.getToast() == null) {
                    Context app = FBApplication.companion.getInstance();
                    if (app == null) {
                        Intrinsics.throwNpe();
                    }
                    AppHelper.setToast(Toast.makeText(app, "此票已售罄！", 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText((CharSequence) "此票已售罄！");
                    }
                }
                Toast shownToast = AppHelper.getToast();
                if (shownToast != null) {
                    shownToast.show();
                }
            } else if (errCode != null && errCode.intValue() == 613) {
                if (AppHelper.getToast() == null) {
                    Context app = FBApplication.companion.getInstance();
                    if (app == null) {
                        Intrinsics.throwNpe();
                    }
                    AppHelper.setToast(Toast.makeText(app, "该票仅限会员购买！", 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText((CharSequence) "该票仅限会员购买！");
                    }
                }
                Toast shownToast = AppHelper.getToast();
                if (shownToast != null) {
                    shownToast.show();
                }
            } else {
                // Any other code shows the server's message text; a response with a null message
                // throws NullPointerException here.
                WXPayRequstManager.WXPRModel responseModel3 = appointmentRequest.getResponseModel();
                String message = responseModel3 != null ? responseModel3.getMessage() : null;
                if (message == null) {
                    Intrinsics.throwNpe();
                }
                if (AppHelper.getToast() == null) {
                    Context app = FBApplication.companion.getInstance();
                    if (app == null) {
                        Intrinsics.throwNpe();
                    }
                    AppHelper.setToast(Toast.makeText(app, message, 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText((CharSequence) message);
                    }
                }
                Toast shownToast = AppHelper.getToast();
                if (shownToast != null) {
                    shownToast.show();
                }
            }
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ProgressHudBuilder progressHud = AppHelper.getProgressHud();
            if (progressHud != null) {
                progressHud.dismiss();
            }
            // Failure, and a success with no data, both end in the generic request error toast.
            Context app = FBApplication.companion.getInstance();
            if (app == null) {
                Intrinsics.throwNpe();
            }
            String string = app.getString(R.string.request_data_error);
            Intrinsics.checkExpressionValueIsNotNull((Object) string, "app().getString(msgID)");
            if (AppHelper.getToast() == null) {
                Context appContext = FBApplication.companion.getInstance();
                if (appContext == null) {
                    Intrinsics.throwNpe();
                }
                AppHelper.setToast(Toast.makeText(appContext, string, 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence) string);
                }
            }
            Toast shownToast = AppHelper.getToast();
            if (shownToast != null) {
                shownToast.show();
            }
        }
    });
    /**
     * Loads the user's balance for balance payment and opens the confirm dialog; its outcome
     * arrives in onChoice.
     */
    private final UserInfoRequestManager userInfoManager = new UserInfoRequestManager(this, new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ProgressHudBuilder progressHud = AppHelper.getProgressHud();
            if (progressHud != null) {
                progressHud.dismiss();
            }
            UserInfoRequestManager.UIRModel responseModel = ((UserInfoRequestManager) requestManager).getResponseModel();
            UserInfoRequestManager.UIRModel.UserData data = responseModel != null ? responseModel.getData() : null;
            if (data != null) {
                FlyCoinDialog.FlyCoinBuilder builder = new FlyCoinDialog.FlyCoinBuilder();
                SpellActListInfoModel.DataBean ticket = SpellPayNowActivity.this.ticket;
                if (ticket == null) {
                    Intrinsics.throwNpe();
                }
                Double priceDes = ticket.getPriceDes();
                if (priceDes == null) {
                    Intrinsics.throwNpe();
                }
                // The dialog gets the ticket price as the fee and freeUsableFCoin parsed as a
                // float as the balance; a non-numeric balance string makes Float.parseFloat throw
                // NumberFormatException.
                FlyCoinDialog.FlyCoinBuilder fee = builder.setFee(priceDes.doubleValue());
                String freeUsableFCoin = data.getFreeUsableFCoin();
                if (freeUsableFCoin == null) {
                    Intrinsics.throwNpe();
                }
                FlyCoinDialog dialog = fee.setBalance(Float.parseFloat(freeUsableFCoin)).setCallback(SpellPayNowActivity.this).build(SpellPayNowActivity.this);
                // The dialog is shown anchored to the ll_act_pay layout of this screen.
                LinearLayout layout = (LinearLayout) SpellPayNowActivity.this._$_findCachedViewById(R.id.ll_act_pay);
                Intrinsics.checkExpressionValueIsNotNull(layout, "ll_act_pay");
                dialog.show(layout);
                return;
            }
            // No user data is handled like a request failure, which shows the currency-failure
            // toast.
            onFailure(requestManager);
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ProgressHudBuilder progressHud = AppHelper.getProgressHud();
            if (progressHud != null) {
                progressHud.dismiss();
            }
            Context app = FBApplication.companion.getInstance();
            if (app == null) {
                Intrinsics.throwNpe();
            }
            String string = app.getString(R.string.get_user_currency_failure);
            Intrinsics.checkExpressionValueIsNotNull((Object) string, "app().getString(msgID)");
            if (AppHelper.getToast() == null) {
                Context appContext = FBApplication.companion.getInstance();
                if (appContext == null) {
                    Intrinsics.throwNpe();
                }
                AppHelper.setToast(Toast.makeText(appContext, string, 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence) string);
                }
            }
            Toast shownToast = AppHelper.getToast();
            if (shownToast != null) {
                shownToast.show();
            }
        }
    });
    /**
     * Loads the user's tickets at screen start to decide whether the ll_ticket row is shown.
     */
    private final MyActTicketManager ticketManager = new MyActTicketManager(this, new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ProgressHudBuilder progressHud = AppHelper.getProgressHud();
            if (progressHud != null) {
                progressHud.dismiss();
            }
            MyActTicketManager.TicketModel responseModel = ((MyActTicketManager) requestManager).getResponseModel();
            // A null response or an error code other than 200 only dismisses the HUD and leaves
            // ll_ticket as the layout set it.
            if (responseModel == null || responseModel.getErrCode() != 200) {
                return;
            }
            SpellPayNowActivity spellPayNowActivity = SpellPayNowActivity.this;
            MyActTicketManager.TicketModel.DataBean data = responseModel.getData();
            Integer num = null;
            Integer useable = data != null ? data.getUseableCount() : null;
            if (useable == null) {
                Intrinsics.throwNpe();
            }
            // A response with data but a null count throws NullPointerException.
            spellPayNowActivity.useableCount = useable.intValue();
            SpellPayNowActivity spellPayNowActivity2 = SpellPayNowActivity.this;
            MyActTicketManager.TicketModel.DataBean data2 = responseModel.getData();
            Integer disable = data2 != null ? data2.getDisableCount() : null;
            if (disable == null) {
                Intrinsics.throwNpe();
            }
            spellPayNowActivity2.disableCount = disable.intValue();
            MyActTicketManager.TicketModel.DataBean data3 = responseModel.getData();
            if (data3 != null) {
                num = data3.getUseableCount();
            }
            if (num == null) {
                Intrinsics.throwNpe();
            }
            // 0 is View.VISIBLE and 8 is View.GONE: three or more usable tickets show the row, for
            // example 3 shows it and 2 hides it.
            if (num.intValue() > 2) {
                LinearLayout linearLayout = (LinearLayout) SpellPayNowActivity.this._$_findCachedViewById(R.id.ll_ticket);
                Intrinsics.checkExpressionValueIsNotNull((Object) linearLayout, "ll_ticket");
                linearLayout.setVisibility(0);
                return;
            }
            LinearLayout linearLayout2 = (LinearLayout) SpellPayNowActivity.this._$_findCachedViewById(R.id.ll_ticket);
            Intrinsics.checkExpressionValueIsNotNull((Object) linearLayout2, "ll_ticket");
            linearLayout2.setVisibility(8);
        }

        // Failure only dismisses the HUD and shows no message.
        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ProgressHudBuilder progressHud = AppHelper.getProgressHud();
            if (progressHud != null) {
                progressHud.dismiss();
            }
        }
    });

    /**
     * Bound to rb_dikou in viewDidLoad; it only records the state, which is read when an order is
     * sent.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.deduct = "1";
        } else {
            this.deduct = (String) null;
        }
    }

    /**
     * Callback from the balance dialog. The confirm code sends the order with the same arguments
     * as the pay button's direct path; any other code opens the recharge screen instead.
     */
    @Override
    public void onChoice(int i) {
        if (i == FlyCoinDialog.companion.getConfirmCode()) {
            SpellActListInfoModel.DataBean ticket = this.ticket;
            if (ticket == null) {
                Intrinsics.throwNpe();
            }
            // Price and start time are sent as strings via String.valueOf, so a price of 128.0
            // goes out as "128.0", and a null value as "null".
            this.spellPayManager.setAppointment(this.condition, this.remarks, this.objectGender, ticket.getId(), String.valueOf(ticket.getStime()), this.deduct, String.valueOf(ticket.getPriceDes()), this.payType).execute();
        } else {
            Pair[] pairArr = new Pair[0];
            AnkoInternals.internalStartActivity(this, RechargeActivity.class, pairArr);
        }
    }

    /**
     * Called by a payment channel after it completes; spellId must already hold the afid from the
     * order response, otherwise this throws NullPointerException.
     */
    @Override
    public void onPaySuccess() {
        String str = this.spellId;
        if (str == null) {
            Intrinsics.throwNpe();
        }
        openSucceedPage(str);
    }

    /**
     * Shared failure path for both payment channels and for a missing payment payload; the user
     * stays on this screen to try again.
     */
    @Override
    public void onPayError() {
        if (AppHelper.getToast() == null) {
            Context app = FBApplication.companion.getInstance();
            if (app == null) {
                Intrinsics.throwNpe();
            }
            AppHelper.setToast(Toast.makeText(app, "报名失败，请重新支付！", 0));
        } else {
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.setText((CharSequence) "报名失败，请重新支付！");
            }
        }
        Toast shownToast = AppHelper.getToast();
        if (shownToast != null) {
            shownToast.show();
        }
    }

    /**
     * Looks each id up once and then serves it from the cache. A null lookup is stored too, but
     * since get then returns null the lookup runs again on the next call.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    /**
     * Shared with PayModeAdapter, which clears and sets the entries on each row click.
     */
    public final HashMap<String, Boolean> getPayModeChecked() {
        return this.payModeChecked;
    }

    public final String getPayType() {
        return this.payType;
    }

    public final void setPayType(String str) {
        this.payType = str;
    }

    public final String getCondition() {
        return this.condition;
    }

    public final String getRemarks() {
        return this.remarks;
    }

    public final String getDeduct() {
        return this.deduct;
    }

    public final void setSpellId(String spellId) {
        this.spellId = spellId;
    }

    /**
     * Setup runs in a fixed order: read extras, fill the price and pay-mode list, attach the
     * listeners, then start the ticket request under a HUD.
     */
    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull((Object) intent, "intent");
        // A missing extras bundle throws NullPointerException; a missing ticket only fails at the
        // null check below.
        this.ticket = (SpellActListInfoModel.DataBean) intent.getExtras().getSerializable("ticket");
        Intent intent2 = getIntent();
        Intrinsics.checkExpressionValueIsNotNull((Object) intent2, "intent");
        this.condition = intent2.getExtras().getString("condition");
        Intent intent3 = getIntent();
        Intrinsics.checkExpressionValueIsNotNull((Object) intent3, "intent");
        this.remarks = intent3.getExtras().getString("remarks");
        Intent intent4 = getIntent();
        Intrinsics.checkExpressionValueIsNotNull((Object) intent4, "intent");
        this.objectGender = intent4.getExtras().getString("objectGender");
        TextView textView = (TextView) _$_findCachedViewById(R.id.price);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "price");
        SpellActListInfoModel.DataBean ticket = this.ticket;
        if (ticket == null) {
            Intrinsics.throwNpe();
        }
        // Shows the ticket price as text, for example 128.0 gives "应付金额¥128.0".
        textView.setText("应付金额¥" + ticket.getPriceDes());
        this.payModeAdapter = new PayModeAdapter();
        IRecyclerView iRecyclerView = (IRecyclerView) _$_findCachedViewById(R.id.paymode_list);
        if (iRecyclerView != null) {
            iRecyclerView.setAdapter(this.payModeAdapter);
        }
        ((Button) _$_findCachedViewById(R.id.btn_pay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The order is only sent when a user is logged in and a pay mode is chosen;
                // otherwise the login screen opens or a toast asks for a pay mode.
                if (!UserManager.companion.getInstance().isLoggedIn()) {
                    Pair[] pairArr = new Pair[0];
                    AnkoInternals.internalStartActivity(SpellPayNowActivity.this, LoginActivity.class, pairArr);
                    return;
                }
                if (SpellPayNowActivity.this.getPayType() == null) {
                    if (AppHelper.getToast() == null) {
                        Context app = FBApplication.companion.getInstance();
                        if (app == null) {
                            Intrinsics.throwNpe();
                        }
                        AppHelper.setToast(Toast.makeText(app, "请选择支付方式！", 0));
                    } else {
                        Toast toast = AppHelper.getToast();
                        if (toast != null) {
                            toast.setText((CharSequence) "请选择支付方式！");
                        }
                    }
                    Toast shownToast = AppHelper.getToast();
                    if (shownToast != null) {
                        shownToast.show();
                    }
                    return;
                }
                String string = SpellPayNowActivity.this.getString(R.string.loading);
                Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.loading)");
                // Any HUD still showing is dismissed before a new one is created, so only one is
                // open at a time; each request listener dismisses it when done.
                ProgressHudBuilder progressHud = AppHelper.getProgressHud();
                if (progressHud != null) {
                    progressHud.dismiss();
                }
                AppHelper.setProgressHud(ProgressHudBuilder.create(SpellPayNowActivity.this).setMessage(string).setCancelable(true).show());
                // Balance payment first asks the fly-coin dialog; other modes go straight to the order request
                if (Intrinsics.areEqual((Object) "2", (Object) SpellPayNowActivity.this.getPayType())) {
                    // Balance payment goes through userInfoManager and the dialog, so the order is
                    // sent from onChoice, not here.
                    if (UserManager.companion.getInstance().isLoggedIn()) {
                        SpellPayNowActivity.this.userInfoManager.execute();
                    } else {
                        Pair[] pairArr = new Pair[0];
                        AnkoInternals.internalStartActivity(SpellPayNowActivity.this, LoginActivity.class, pairArr);
                    }
                } else {
                    // WeChat and Alipay payment send the order at once; the response listener then
                    // starts the chosen channel.
                    SpellActListInfoModel.DataBean ticket = SpellPayNowActivity.this.ticket;
                    if (ticket == null) {
                        Intrinsics.throwNpe();
                    }
                    SpellPayNowActivity.this.spellPayManager.setAppointment(SpellPayNowActivity.this.getCondition(), SpellPayNowActivity.this.getRemarks(), SpellPayNowActivity.this.objectGender, ticket.getId(), String.valueOf(ticket.getStime()), SpellPayNowActivity.this.getDeduct(), String.valueOf(ticket.getPriceDes()), SpellPayNowActivity.this.getPayType()).execute();
                }
            }
        });
        ((RadioButton) _$_findCachedViewById(R.id.rb_dikou)).setOnCheckedChangeListener(this);
        String string = getString(R.string.loading);
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.loading)");
        ProgressHudBuilder progressHud = AppHelper.getProgressHud();
        if (progressHud != null) {
            progressHud.dismiss();
        }
        AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(string).setCancelable(true).show());
        // Ticket query using fixed filter arguments for the current user; the result only controls
        // ll_ticket visibility.
        this.ticketManager.setUser(UserManager.companion.getInstance().getUser()).setFilter("10", "1", Integer.valueOf(1), "0").execute();
    }

    /**
     * Fixed three-row list of pay modes that acts as a single-choice group. Checked state lives in
     * payModeChecked rather than in the views, so rebinding a recycled row restores the right
     * radio state.
     */
    @Metadata
    public final class PayModeAdapter extends RecyclerView.Adapter<PayModeAdapter.PayModeViewHolder> {
        public PayModeAdapter() {
        }

        @Override
        public PayModeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
            // Each row is inflated from item_pay_mode without being attached to the parent, as
            // RecyclerView requires.
            View inflate = LayoutInflater.from((Context) SpellPayNowActivity.this).inflate(R.layout.item_pay_mode, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "LayoutInflater.from(\n   …                   false)");
            return new PayModeViewHolder(inflate);
        }

        /**
         * Binds label and radio state for one row and sets the click handler that makes the rows
         * mutually exclusive.
         */
        @Override
        @RequiresApi(21)
        public void onBindViewHolder(PayModeViewHolder payModeViewHolder, final int position) {
            Intrinsics.checkParameterIsNotNull(payModeViewHolder, "holder");
            final View itemView = payModeViewHolder.getItemView();
            TextView textView = (TextView) itemView.findViewById(R.id.tv_pay_mode);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView, "convertView.tv_pay_mode");
            textView.setText(SpellPayNowActivity.this.payModeNames[position]);
            ((RadioButton) itemView.findViewById(R.id.radioButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clears every row that has an entry before marking the clicked one, so at
                    // most one row stays checked.
                    for (String str : SpellPayNowActivity.this.getPayModeChecked().keySet()) {
                        HashMap<String, Boolean> payModeChecked = SpellPayNowActivity.this.getPayModeChecked();
                        Intrinsics.checkExpressionValueIsNotNull((Object) str, "key");
                        payModeChecked.put(str, false);
                    }
                    HashMap<String, Boolean> payModeChecked = SpellPayNowActivity.this.getPayModeChecked();
                    RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
                    Intrinsics.checkExpressionValueIsNotNull((Object) radioButton, "convertView.radioButton");
                    // Stores the radio's state after the click, which is checked, under the
                    // clicked row's key.
                    payModeChecked.put(String.valueOf(position), Boolean.valueOf(radioButton.isChecked()));
                    // rows follow payModeNames: balance, WeChat, Alipay
                    switch (position) {
                        case 0:
                            SpellPayNowActivity.this.setPayType("2");
                            break;
                        case 1:
                            SpellPayNowActivity.this.setPayType("0");
                            break;
                        case 2:
                            SpellPayNowActivity.this.setPayType("1");
                            break;
                        default:
                            break;
                    }
                    // Rebinds all rows so the others show unchecked, from the map just updated.
                    SpellPayNowActivity.PayModeAdapter.this.notifyDataSetChanged();
                }
            });
            // A row is checked only when its map entry exists and is true; a missing entry is
            // created as false, which gives the click loop a key to clear.
            boolean checked = false;
            if (SpellPayNowActivity.this.getPayModeChecked().get(String.valueOf(position)) != null && !Intrinsics.areEqual((Object) SpellPayNowActivity.this.getPayModeChecked().get(String.valueOf(position)), (Object) Boolean.valueOf(false))) {
                checked = true;
            } else {
                SpellPayNowActivity.this.getPayModeChecked().put(String.valueOf(position), false);
            }
            RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
            Intrinsics.checkExpressionValueIsNotNull((Object) radioButton, "convertView.radioButton");
            radioButton.setChecked(checked);
        }

        @Override
        public int getItemCount() {
            // Fixed at three to match payModeNames; a larger count would index past the array in
            // onBindViewHolder.
            return 3;
        }

        /**
         * Holds the inflated row view so binding can look up its label and radio button.
         */
        @Metadata
        public final class PayModeViewHolder extends RecyclerView.ViewHolder {
            private final View itemView;

            public PayModeViewHolder(View convertView) {
                super(convertView);
                Intrinsics.checkParameterIsNotNull(convertView, "convertView");
                this.itemView = convertView;
            }

            public final View getItemView() {
                return this.itemView;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_spell_pay;
    }

    /**
     * No extra view is supplied for the top of the screen.
     */
    @Override
    public View getTopView() {
        return null;
    }

    @Override
    public String getTitleString() {
        return "支付";
    }

    /**
     * Opens LaunchSucceedActivity with the order id as "spell_id" and the ticket id as
     * "activity_id".
     */
    public final void openSucceedPage(String str) {
        Intrinsics.checkParameterIsNotNull(str, "afid");
        Bundle bundle = new Bundle();
        bundle.putSerializable("spell_id", str);
        SpellActListInfoModel.DataBean ticket = this.ticket;
        if (ticket == null) {
            Intrinsics.throwNpe();
        }
        bundle.putSerializable("activity_id", ticket.getId());
        Intent intent = new Intent((Context) this, LaunchSucceedActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // This screen is finished once the success page starts, so Back does not return to
        // payment.
        finish();
    }
}
