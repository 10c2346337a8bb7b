/*
 * Runs the membership purchase screen, where the user pays one of three fixed fees by WeChat,
 * Alipay or fly coin balance. viewDidLoad reads the fee and the analytics source from the intent,
 * limits the fee to the allowed tiers, hides pay methods that the tier does not offer, and asks
 * the server for recent buyers. The pay button goes through dispatchPay to requestWxPay, either
 * directly or after the FlyCoinDialog confirms through onChoice. The order response is routed by
 * requestedPayMethod to the WeChat or Alipay flow, or straight to a user refresh, and a successful
 * refresh posts the user on EventBus and finishes with RESULT_OK. Toasts and the progress HUD are
 * the shared instances held by AppHelper, and every step reuses them instead of creating private
 * ones.
 */
package com.zaltaria.flightbible.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pay.IPayListener;
import com.zaltaria.flightbible.components.pay.WXPayManager;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.BeMemberRequest;
import com.zaltaria.flightbible.network.api.NewMembersReqManager;
import com.zaltaria.flightbible.network.api.UserInfoRequestManager;
import com.zaltaria.flightbible.network.api.WXPayRequstManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.toast.AppHelper.PayAction;
import com.zaltaria.flightbible.utils.Logger;
import com.zaltaria.flightbible.utils.PermissionUtils;
import com.zaltaria.flightbible.view.CircleImageView;
import com.zaltaria.flightbible.view.FlyCoinDialog;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.AsyncKt;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MemberPayActivity extends BackNavigationActivity implements IPayListener, FlyCoinDialog.FlyCoinResultListener {
    
	public static final Companion companion = new Companion((DefaultConstructorMarker)null);
    
    /**
     * Created lazily by findCachedView and keyed by view id, so repeated lookups of the same view
     * skip findViewById.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Sends the membership order for every pay method, not only WeChat. Its listener reads
     * requestedPayMethod to decide what happens with the returned order data.
     */
    private final BeMemberRequest wxPayRequest;
    private final UserInfoRequestManager userInfoRequest;
    /**
     * Starts as "365" and is replaced in viewDidLoad by the intent extra, which is then forced
     * back to "365" unless it is exactly "365", "3650" or "36500".
     */
    private String fee = "365";
    // 0: WeChat, 1: Alipay, 2: fly coin balance
    private int payMethod;
    // The pay method the pending order request was sent with.
    private int requestedPayMethod;
    /**
     * Analytics source sent with the member_pay event. It is read from the "pay_from" extra and
     * falls back to "mine".
     */
    private String payFrom;
    /**
     * Fetches the buyer count and avatars shown above the pay options. It is sent once per
     * viewDidLoad with the chosen fee.
     */
    private final NewMembersReqManager newMembersRequest;

    @Override
    public View getRightView() {
        return null;
    } 

    public String getConfirmText() {
        return "确认支付";
    }

    /**
     * Starts payment for the method currently selected. WeChat is checked for an installed app
     * before any order is sent, Alipay sends the order at once, and fly coin first shows a
     * confirmation dialog whose answer comes back in onChoice.
     */
    private final void  dispatchPay() {
        IWXAPI api;
        switch(this.payMethod) {
            case 0:
                api = WXPayManager.Companion.getInstance().getIWxApi();
                // A null api skips the install check and still sends the order. The check stops
                // the flow only when the API exists and reports WeChat missing.
                if(api != null&&!api.isWXAppInstalled()) {
                    String msgID = FBApplication.companion.getInstance().getString(R.string.no_install_wx);
                    // AppHelper holds one shared Toast. It is created on first use and afterwards
                    // only its text is replaced, so a new message reuses the existing toast.
                    if(AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.companion.getInstance(), msgID, Toast.LENGTH_SHORT));
                    } else {
                        Toast oldToast = AppHelper.getToast();
                        if(oldToast != null) {
                            oldToast.setText(msgID);
                        }
                    }

                    Toast toast = AppHelper.getToast();
                    if(toast != null) {
                        toast.show();
                    }

                    return;
                }

                this.requestWxPay();
                break;
            case 1:
                this.requestWxPay();
                break;
            case 2:
                // fee is one of "365", "3650" or "36500" by the time the button can be pressed, so
                // the parse gets a plain integer string, for example 3650.0 for the middle tier.
                FlyCoinDialog.FlyCoinBuilder builder = (new FlyCoinDialog.FlyCoinBuilder()).setFee(Double.parseDouble(this.fee));
                User user = UserManager.companion.getInstance().getUser();
                String freeUsableCurrency;
                // A missing user or a null balance field is shown as a balance of "0", so the
                // dialog still opens.
                if(user == null || (freeUsableCurrency = user.getFreeUsableCurrency()) == null) {
                    freeUsableCurrency = "0";
                }
                // The dialog reports back through this activity as FlyCoinResultListener, and it
                // is shown anchored to the pay button.
                builder.setBalance(Float.parseFloat(freeUsableCurrency)).setCallback( this).build((Activity)this).show((View)((Button)this.findCachedView(R.id.mpay_btn)));
                break;
            default:
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_pay;
    }

    @Override
    public void viewDidLoad( View v) {
        // Both a missing extra and any value outside the three tiers end up as "365". For example
        // "999" or "3650.0" both become "365".
        this.fee = this.getIntent().getStringExtra("fee");
        if(this.fee==null){
            this.fee = "365";
        }
        if(!Intrinsics.areEqual(this.fee, "365") && !Intrinsics.areEqual(this.fee, "3650") && !Intrinsics.areEqual(this.fee, "36500")) {
            this.fee = "365";
        }

        // Only the two upper tiers change the logo, and "365" keeps the one from the layout.
        if(Intrinsics.areEqual(this.fee, "3650")) {
            ((ImageView)v.findViewById(R.id.mpay_vip_logo)).setImageResource(R.drawable.svip_logo_big);
        } else if(Intrinsics.areEqual(this.fee, "36500")) {
            ((ImageView)v.findViewById(R.id.mpay_vip_logo)).setImageResource(R.drawable.tvip_pay_icon);
        }

        TextView tv =(TextView) v.findViewById(R.id.mpay_fee);

        tv.setText("应付金额：¥"+this.fee);
        ((RelativeLayout)v.findViewById(R.id.mpay_fb_parent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MemberPayActivity.this.setPayMethod(2);
            }
        });
        ((RelativeLayout)v.findViewById(R.id.mpay_wx_parent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MemberPayActivity.this.setPayMethod(0);
            }
        });
        ((RelativeLayout)v.findViewById(R.id.mpay_ali_parent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MemberPayActivity.this.setPayMethod(1);
            }
        });
        ((TextView)v.findViewById(R.id.mpay_agreement)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MobclickAgent.onEvent(FBApplication.companion.getInstance(), "member_rules");
                AnkoInternals.internalStartActivity(MemberPayActivity.this, WebViewActivity.class,
                        new Pair[]{TuplesKt.to("param_url", "file:///android_asset/html/vip_rule.html")});
            }
        });
        ((TextView)v.findViewById(R.id.mpay_agreement2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MobclickAgent.onEvent(FBApplication.companion.getInstance(), "partner_rules");
                AnkoInternals.internalStartActivity(MemberPayActivity.this, WebViewActivity.class,
                        new Pair[]{TuplesKt.to("param_url", "file:///android_asset/html/partner_rule.html")});
            }
        });
        ((Button)v.findViewById(R.id.mpay_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MemberPayActivity.this.dispatchPay();
            }
        });
        // WeChat is the default selection. The tier checks below may override it, so this call has
        // to come first.
        this.setPayMethod(0);
        float fee_ = 0.0F;

        // The fee has already been limited to numeric tiers, so the catch is not reached for those
        // values. If it were, fee_ would stay 0 and every method would remain visible.
        try {
            fee_ = Float.parseFloat(this.fee);
        } catch (Exception ex) {
            Logger.companion.error("String.to_long..." + ex.getMessage());
        }

        // Tier example: "36500" parses to 36500 > 10000, so WeChat and Alipay are hidden and fly
        // coin is forced. "3650" is over 3000, so only WeChat is hidden and Alipay becomes the
        // default. "365" leaves all three with WeChat selected.
        if(fee_ > 10000.0F) {
            RelativeLayout wxParent = (RelativeLayout)v.findViewById(R.id.mpay_wx_parent);
            wxParent.setVisibility(View.GONE);
            RelativeLayout aliParent = (RelativeLayout)v.findViewById(R.id.mpay_ali_parent);
            aliParent.setVisibility(View.GONE);
            this.setPayMethod(2);
        } else if(fee_ > 3000.0F) {
            RelativeLayout wxParent = (RelativeLayout)v.findViewById(R.id.mpay_wx_parent);
            wxParent.setVisibility(View.GONE);
            this.setPayMethod(1);
        }

        TextView agreement = (TextView)v.findViewById(R.id.mpay_agreement);
        // The agreement strings are parsed as HTML so their markup renders as styled text.
        agreement.setText((CharSequence)Html.fromHtml(this.getString(R.string.mpay_agreement)));
        agreement = (TextView)v.findViewById(R.id.mpay_agreement2);
        agreement.setText((CharSequence)Html.fromHtml(this.getString(R.string.mpay_agreement2)));
        PermissionUtils.requestPermission(this, PermissionUtils.permissions[3], 0);
        this.payFrom = this.getIntent().getStringExtra("pay_from");
        if(this.payFrom==null){
            this.payFrom = "mine";
        }
        // Sent last, after the views are set up, because its success callback writes into the
        // buyer views.
        this.newMembersRequest.setFee(this.fee).execute();
    }

    /**
     * Sends the order request for whichever method is selected, fly coin included. It first logs
     * the source and replaces any existing progress HUD with a new cancelable one, so that only
     * one HUD is tracked in AppHelper.
     */
    private final void requestWxPay() {
        String from = this.payFrom;
        Map map = MapsKt.mapOf(TuplesKt.to("from", from));
        MobclickAgent.onEvent(FBApplication.companion.getInstance(), "member_pay", map);

        String msg = this.getString(R.string.loading);
        ProgressHudBuilder hud = AppHelper.getProgressHud();
        if(hud != null) {
            hud.dismiss();
        }

        AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(msg).setCancelable(true).show());
        // Captures the method at send time. The response handler switches on this value, not on
        // payMethod, which the user can still change while waiting.
        this.requestedPayMethod = this.payMethod;
        this.wxPayRequest.setUser(UserManager.companion.getInstance().getUser()).setPayment(this.fee, this.payMethod).execute();
    }

    /**
     * Stores the method and marks exactly one radio as selected for markID values 0 to 2. Any
     * other value would leave all three unselected.
     */
    private final void setPayMethod(int markID) {
        this.payMethod = markID;
        ImageView radio = (ImageView)this.findCachedView(R.id.fb_pay_radio);
        radio.setSelected(markID == 2);

        radio = (ImageView)this.findCachedView(R.id.ali_pay_radio);
        radio.setSelected(markID == 1);

        radio = (ImageView)this.findCachedView(R.id.wx_pay_radio);
        radio.setSelected(markID == 0);
    }

    /**
     * Refreshes the user's data after a payment so the new membership and balance are loaded. It
     * uses the same dismiss-then-show HUD pattern as requestWxPay, and the userInfoRequest
     * listener closes the screen.
     */
    private final void loadUserInfo() {
        String msg = this.getString(R.string.loading);
        ProgressHudBuilder hud = AppHelper.getProgressHud();
        if(hud != null) {
            hud.dismiss();
        }

        AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(msg).setCancelable(true).show());
        this.userInfoRequest.execute();
    }

    @Override
    public void onChoice(int choice) {
        if(choice == FlyCoinDialog.companion.getConfirmCode()) {
            this.requestWxPay();
        } else {
            AnkoInternals.internalStartActivity(this, RechargeActivity.class, new Pair[0]);
        }

    }

    @Override
    public void onPaySuccess() {
        Map map = MapsKt.mapOf(TuplesKt.to("L" + this.fee, "success"));
        MobclickAgent.onEvent(FBApplication.companion.getInstance(), "member_pay", map);
        this.loadUserInfo();
    }

    @Override
    public void onPayError() {
        Map map = MapsKt.mapOf(TuplesKt.to("L" + this.fee, "fail"));
        MobclickAgent.onEvent(FBApplication.companion.getInstance(), "member_pay", map);
        String msg = "支付失败！";
        if(AppHelper.getToast() == null) {
            AppHelper.setToast(Toast.makeText(FBApplication.companion.getInstance(), msg, Toast.LENGTH_SHORT));
        } else {
            Toast oldToast = AppHelper.getToast();
            if(oldToast != null) {
                oldToast.setText(msg);
            }
        }

        Toast toast = AppHelper.getToast();
        if(toast != null) {
            toast.show();
        }

    }

    @Override
    public View findCachedView(int key) {
        if(null==this.viewCache) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(key);
        if(null==view) {
            view = this.findViewById(key);
            this.viewCache.put(key, view);
        }

        return view;
    }

    /**
     * The three request managers are built here with the activity as their context. Because they
     * are final, their listeners are fixed for the activity's lifetime.
     */
    public MemberPayActivity() {
        Context context = (Context) this;
        this.newMembersRequest = new NewMembersReqManager(context, new RequestListener() {
            @Override
            public void onSuccess( BaseApiRequest<?>requestManager) {
                // Fills the "already N bought" line and up to three avatar slots. Each slot loads
                // its avatar if the list is long enough and is hidden otherwise, and the section
                // is shown at the end. For example, with two URLs slots 1 and 2 load and slot 3 is
                // gone.
                NewMembersReqManager manager = (NewMembersReqManager)requestManager;
                NewMembersReqManager.RLRModel responseModel = manager.getResponseModel();

                NewMembersReqManager.RLRModel.RankData data;
                data=null;

                if(responseModel!=null) {
                    data = responseModel.getData();
                }

                if(data != null) {
                    TextView totalView = (TextView)MemberPayActivity.this.findCachedView(R.id.mpay_new_mem_total);
                    totalView.setText((CharSequence)("已有" + data.getTotal_member() + "人购买"));

                    List headList = data.getHead_imgs();
                    // A null list returns before the section is made visible, though the buyer
                    // total has already been set.
                    if(headList == null) {
                        return;
                    }

                    if(!headList.isEmpty()) {
                        ImageView headView = (ImageView)((CircleImageView)MemberPayActivity.this.findCachedView(R.id.mpay_new_mem_1));

                        String headImg;
                        headImg = (String)headList.get(0);
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        if(headImg!=null) {
                            // Entries that do not start with lowercase "http" are treated as
                            // storage paths and turned into full URLs by OssUploader, because the
                            // check is case-sensitive.
                            if(!StringsKt.startsWith(headImg, "http", false)) {
                                OssUploader uploader = OssUploader.companion.getInstance();
                                headImg = uploader.buildImageUrl(headImg);
                            }
                        }
                        // The default head image covers empty, loading and failed loads. Images
                        // are cached in memory and on disk, and RGB_565 with power-of-two sampling
                        // keeps the decoded bitmaps small.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default)
                                .showImageOnLoading(R.drawable.head_default).resetViewBeforeLoading(true)
                                .cacheOnDisk(true).cacheInMemory(true)
                                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                                .considerExifParams(true).build();
                        imageLoader.displayImage(headImg, headView, options);
                    } else {
                        ((CircleImageView)MemberPayActivity.this.findCachedView(R.id.mpay_new_mem_1)).setVisibility(View.GONE);
                    }

                    if(headList.size() > 1) {
                        ImageView headView = (ImageView)((CircleImageView)MemberPayActivity.this.findCachedView(R.id.mpay_new_mem_2));

                        String headImg;
                        headImg = (String)headList.get(1);
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        if(headImg!=null) {
                            if(!StringsKt.startsWith(headImg, "http", false)) {
                                OssUploader uploader = OssUploader.companion.getInstance();
                                headImg = uploader.buildImageUrl(headImg);
                            }
                        }

                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default)
                                .showImageOnLoading(R.drawable.head_default).resetViewBeforeLoading(true)
                                .cacheOnDisk(true).cacheInMemory(true)
                                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                                .considerExifParams(true).build();
                        imageLoader.displayImage(headImg, headView, options);
                    } else {
                        ((CircleImageView)MemberPayActivity.this.findCachedView(R.id.mpay_new_mem_2)).setVisibility(View.GONE);
                    }

                    if(headList.size() > 2) {
                        ImageView headView = (ImageView)((CircleImageView)MemberPayActivity.this.findCachedView(R.id.mpay_new_mem_3));

                        String headImg;
                        headImg = (String)headList.get(2);
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        if(headImg!=null) {
                            if(!StringsKt.startsWith(headImg, "http", false)) {
                                OssUploader uploader = OssUploader.companion.getInstance();
                                headImg = uploader.buildImageUrl(headImg);
                            }
                        }

                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default)
                                .showImageOnLoading(R.drawable.head_default).resetViewBeforeLoading(true)
                                .cacheOnDisk(true).cacheInMemory(true)
                                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                                .considerExifParams(true).build();
                        imageLoader.displayImage(headImg, headView, options);
                    } else {
                        ((CircleImageView)MemberPayActivity.this.findCachedView(R.id.mpay_new_mem_3)).setVisibility(View.GONE);
                    }

                    LinearLayout membersLayout = (LinearLayout)MemberPayActivity.this.findCachedView(R.id.mpay_new_members);
                    membersLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure( BaseApiRequest<?>requestManager) {
            }
        });
        this.wxPayRequest = new BeMemberRequest(context, new RequestListener() {
            @Override
            public void onSuccess( BaseApiRequest<?>requestManager) {
                ProgressHudBuilder hud = AppHelper.getProgressHud();
                if(hud != null) {
                    hud.dismiss();
                }

                BeMemberRequest wxPayRequest = (BeMemberRequest)requestManager;
                WXPayRequstManager.WXPRModel responseModel = wxPayRequest.getResponseModel();
                WXPayRequstManager.WXPRModel.WXPayData data=null;

                if(responseModel!=null) {
                    data = responseModel.getData();
                }

                if(data != null) {
                    // The branch reads the pay method recorded when the request was sent, so
                    // changing the selection while a request is pending does not change where
                    // the response goes.
                    switch(MemberPayActivity.this.requestedPayMethod) {
                        case 0:
                            // The order data is handed to WXPayManager, and the result comes back
                            // through onPaySuccess or onPayError.
                            WXPayManager.Companion.getInstance().pay(data, (IPayListener)MemberPayActivity.this);
                            break;
                        case 1: {
                            MemberPayActivity activity = MemberPayActivity.this;
                            // The Alipay flow needs the order string in msg. Without it the
                            // attempt is reported as an error right away and no background task is
                            // started.
                            String orderInfo = data.getMsg();
                            IPayListener callback = (IPayListener)MemberPayActivity.this;
                            if(orderInfo == null) {
                                if(callback != null) {
                                    callback.onPayError();
                                }
                                break;
                            }
                            // PayAction runs off the main thread through Anko's doAsync and
                            // reports its result through the IPayListener.
                            AsyncKt.doAsync(activity, null, new PayAction(activity, orderInfo, callback));
                            break;
                        }
                        case 2:
                            // Fly coin has no client payment step, so the order response goes
                            // straight to the user refresh that closes the screen.
                            MemberPayActivity.this.loadUserInfo();
                            break;
                        default:
                            break;
                    }
                } else {
                    this.onFailure(requestManager);
                }

            }

            @Override
            public void onFailure( BaseApiRequest<?>requestManager) {
                ProgressHudBuilder hud = AppHelper.getProgressHud();
                if(hud != null) {
                    hud.dismiss();
                }

                String msg = "加载失败，请重试";
                if(AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.companion.getInstance(), msg, Toast.LENGTH_SHORT));
                } else {
                    Toast oldToast = AppHelper.getToast();
                    if(oldToast != null) {
                        oldToast.setText(msg);
                    }
                }

                Toast toast = AppHelper.getToast();
                if(toast != null) {
                    toast.show();
                }

            }
        });
        this.userInfoRequest = new UserInfoRequestManager(context, new RequestListener() {
            @Override
            public void onSuccess( BaseApiRequest<?>requestManager) {
                ProgressHudBuilder hud = AppHelper.getProgressHud();
                if(hud != null) {
                    hud.dismiss();
                }

                EventBus.getDefault().post(UserManager.companion.getInstance().getUser());
                String msg = "支付成功！";
                if(AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.companion.getInstance(), msg, Toast.LENGTH_SHORT));
                } else {
                    Toast oldToast = AppHelper.getToast();
                    if(oldToast != null) {
                        oldToast.setText(msg);
                    }
                }

                Toast toast = AppHelper.getToast();
                if(toast != null) {
                    toast.show();
                }

                MemberPayActivity.this.setResult(Activity.RESULT_OK);
                MemberPayActivity.this.finish();
            }

            @Override
            public void onFailure( BaseApiRequest<?>requestManager) {
                this.onSuccess(requestManager);
            }
        });
    }

    /**
     * Holds no members. The DefaultConstructorMarker overload only forwards to the private
     * constructor, and it is the overload used for the static companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
