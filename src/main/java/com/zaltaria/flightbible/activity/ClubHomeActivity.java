/*
 * Shows the signed-in user's club summary and routes taps on its tiles. onCreate sets the layout
 * and calls initViews, which registers this activity as the click listener, caches the current
 * user and calls loadPersonalCenter. That method posts the stored user id and, on success, keeps
 * the parsed response in bean and fills the avatar, name and counters from its first data item.
 * onClick then reads bean and user: member tiles open ClubMemberActivity when a count is nonzero,
 * the add-member tile binds an invite dialog, and the other tiles open pages or show a toast.
 * Every message goes through the one shared toast held by AppHelper, which is created once and
 * then re-texted.
 */
package com.zaltaria.flightbible.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;
import kotlin.text.StringsKt;
import kotlin.Pair;
import kotlin.TuplesKt;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.bean.ClubHomeBean;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.dialog.MineQRCodeDialog;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network2.NetworkClient;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

@Metadata
public final class ClubHomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The last parsed response, null until the first successful request; a non-200 response is
     * stored too, so code and data must be checked before use.
     */
    private ClubHomeBean bean;
    /**
     * Current user from UserManager, set in initViews; its name and QR code feed the invite
     * dialog.
     */
    private User user;
    /**
     * Id-to-view cache behind findViewCached, created on first use.
     */
    private HashMap viewCache4;

    public final ClubHomeBean getBean() {
        return this.bean;
    }

    public final void setBean(ClubHomeBean clubHomeBean) {
        this.bean = clubHomeBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_home);
        // initViews runs after setContentView, because it looks views up in the inflated layout.
        initViews();
    }

    private final void initViews() {
        ((ImageView) findViewCached(R.id.iv_back)).setOnClickListener((View.OnClickListener) this);
        ((LinearLayout) findViewCached(R.id.ll_my_commission)).setOnClickListener((View.OnClickListener) this);
        ((LinearLayout) findViewCached(R.id.ll_one_level)).setOnClickListener((View.OnClickListener) this);
        ((LinearLayout) findViewCached(R.id.ll_two_level)).setOnClickListener((View.OnClickListener) this);
        ((LinearLayout) findViewCached(R.id.ll_add_member)).setOnClickListener((View.OnClickListener) this);
        ((LinearLayout) findViewCached(R.id.ll_about)).setOnClickListener((View.OnClickListener) this);
        ((LinearLayout) findViewCached(R.id.ll_be_member)).setOnClickListener((View.OnClickListener) this);
        // With no signed-in user this fails with a null-pointer exception before any request is
        // sent.
        User currentUser = UserManager.Companion.getInstance().getUser();
        if (currentUser == null) {
            Intrinsics.throwNpe();
        }
        this.user = currentUser;
        loadPersonalCenter();
    }

    private final void loadPersonalCenter() {
        Map params = new HashMap();
        // The user id comes from the private "config" preferences (mode 0), with an empty string
        // when no id is stored.
        String uid = getSharedPreferences("config", 0).getString("id", "");
        Intrinsics.checkExpressionValueIsNotNull((Object) uid, "uid");
        params.put("user_id", uid);
        // The post carries only user_id; exactly one of the callbacks below handles the outcome,
        // and neither retries.
        NetworkClient.getInstance().post("/index/User/personalCenter", params, new NetworkClient.Callback() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onSuccess(String s) {
                // The body is parsed and kept in bean before its code is checked, so onClick sees
                // any parsed response, including a failed one.
                ClubHomeActivity.this.setBean(new Gson().fromJson(s, ClubHomeBean.class));
                ClubHomeBean currentBean = ClubHomeActivity.this.getBean();
                if (currentBean == null) {
                    Intrinsics.throwNpe();
                }
                // Only code 200 fills the screen; any other code shows the response message
                // instead.
                if (currentBean.getCode() == 200) {
                    ClubHomeBean loadedBean = ClubHomeActivity.this.getBean();
                    if (loadedBean == null) {
                        Intrinsics.throwNpe();
                    }
                    // Expects the data list to hold at least one item; only the first is shown.
                    ClubHomeBean.DataBean data = (ClubHomeBean.DataBean) loadedBean.getData().get(0);
                    CircleImageView headView = (CircleImageView) ClubHomeActivity.this.findViewCached(R.id.iv_head);
                    Intrinsics.checkExpressionValueIsNotNull(headView, "iv_head");
                    ImageView imageView = (ImageView) headView;
                    String headImage = data.getHead_image();
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // Relative image paths are resolved to a full URL first
                    String imageUrl = headImage != null
                            ? !StringsKt.startsWith(headImage, "http", false)
                            ? OssUploader.Companion.getInstance().getImageUrl(headImage) : headImage : null;
                    // The default head drawable is shown while loading, on failure and for a null
                    // URL. Images are cached in memory and on disk, scaled down by powers of two,
                    // and decoded as RGB_565, which takes two bytes per pixel instead of four.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default)
                            .showImageOnLoading(R.drawable.head_default).resetViewBeforeLoading(true).cacheOnDisk(true)
                            .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
                    Intrinsics.checkExpressionValueIsNotNull(options, "DisplayImageOptions.Buil\u2026rue)\n            .build()");
                    imageLoader.displayImage(imageUrl, imageView, options);
                    TextView nameView = (TextView) ClubHomeActivity.this.findViewCached(R.id.tv_name);
                    Intrinsics.checkExpressionValueIsNotNull(nameView, "tv_name");
                    nameView.setText((CharSequence) data.getNickname().toString());
                    TextView inviteByView = (TextView) ClubHomeActivity.this.findViewCached(R.id.tv_invite_by);
                    Intrinsics.checkExpressionValueIsNotNull(inviteByView, "tv_invite_by");
                    inviteByView.setText((CharSequence) ("邀请人: " + data.getSuperior_mobile()));
                    TextView moneyView = (TextView) ClubHomeActivity.this.findViewCached(R.id.tv_money);
                    Intrinsics.checkExpressionValueIsNotNull(moneyView, "tv_money");
                    moneyView.setText((CharSequence) String.valueOf(data.getSum_rakeback()));
                    TextView diamondView = (TextView) ClubHomeActivity.this.findViewCached(R.id.tv_diamond);
                    Intrinsics.checkExpressionValueIsNotNull(diamondView, "tv_diamond");
                    diamondView.setText((CharSequence) data.getSum_integral().toString());
                    TextView newMsgView = (TextView) ClubHomeActivity.this.findViewCached(R.id.tv_new_msg);
                    Intrinsics.checkExpressionValueIsNotNull(newMsgView, "tv_new_msg");
                    newMsgView.setText((CharSequence) String.valueOf(data.getCount_rakeback()));
                    // These member counts are the same values onClick checks before opening a
                    // member list.
                    TextView oneLevelView = (TextView) ClubHomeActivity.this.findViewCached(R.id.tv_one_level_num);
                    Intrinsics.checkExpressionValueIsNotNull(oneLevelView, "tv_one_level_num");
                    oneLevelView.setText((CharSequence) String.valueOf(data.getCount_firstLevel_subordinate()));
                    TextView twoLevelView = (TextView) ClubHomeActivity.this.findViewCached(R.id.tv_two_level_num);
                    Intrinsics.checkExpressionValueIsNotNull(twoLevelView, "tv_two_level_num");
                    twoLevelView.setText((CharSequence) String.valueOf(data.getCount_secondary_subordinate()));
                } else {
                    ClubHomeBean failedBean = ClubHomeActivity.this.getBean();
                    if (failedBean == null) {
                        Intrinsics.throwNpe();
                    }
                    String message = failedBean.getMessage();
                    Intrinsics.checkExpressionValueIsNotNull((Object) message, "bean!!.message");
                    // Shared toast: the first message creates it from the application context,
                    // later messages only change its text, and then it is shown, so successive
                    // messages reuse one Toast object.
                    if (AppHelper.getToast() == null) {
                        FBApplication application = FBApplication.Companion.getInstance();
                        if (application == null) {
                            Intrinsics.throwNpe();
                        }
                        // 0 is Toast.LENGTH_SHORT.
                        AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) message, 0));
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
            }

            @Override
            public void onFailure(String s) {
                FBApplication application = FBApplication.Companion.getInstance();
                if (application == null) {
                    Intrinsics.throwNpe();
                }
                String string = application.getString(R.string.request_data_error);
                Intrinsics.checkExpressionValueIsNotNull((Object) string, "app().getString(msgID)");
                if (AppHelper.getToast() == null) {
                    FBApplication application2 = FBApplication.Companion.getInstance();
                    if (application2 == null) {
                        Intrinsics.throwNpe();
                    }
                    AppHelper.setToast(Toast.makeText((Context) application2, (CharSequence) string, 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText((CharSequence) string);
                    }
                }
                Toast toast2 = AppHelper.getToast();
                if (toast2 != null) {
                    toast2.show();
                }
            }
        });
    }

    /** The member tiles and the invite dialog read the first item of a completed response. */
    private boolean hasNoClubData() {
        // True while no response has been parsed, or when the response has a null or empty data
        // list; callers return early so get(0) is only reached when an item exists.
        return this.bean == null || this.bean.getData() == null || this.bean.getData().isEmpty();
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view with a cached one, so these ids must match the
        // views registered in initViews.
        if (Intrinsics.areEqual(v, (ImageView) findViewCached(R.id.iv_back))) {
            finish();
        } else if (Intrinsics.areEqual(v, (LinearLayout) findViewCached(R.id.ll_my_commission))) {
            ClubHomeActivity clubHomeActivity = this;
            // The commission page opens without any check on bean.
            startActivity(new Intent(clubHomeActivity, CommissionRecordActivity.class));
        } else if (Intrinsics.areEqual(v, (LinearLayout) findViewCached(R.id.ll_one_level))) {
            if (hasNoClubData()) {
                return;
            }
            // A count of 0 shows a toast instead of opening an empty list. For example, a count of
            // 12 opens ClubMemberActivity with member_level "1" and member_count "12".
            if (((ClubHomeBean.DataBean) this.bean.getData().get(0)).getCount_firstLevel_subordinate() != 0) {
                startActivity(new Intent(this, ClubMemberActivity.class).putExtra("member_level", "1").putExtra("member_count", String.valueOf(((ClubHomeBean.DataBean) this.bean.getData().get(0)).getCount_firstLevel_subordinate())));
            } else {
                if (AppHelper.getToast() == null) {
                    FBApplication app = FBApplication.Companion.getInstance();
                    if (app == null) {
                        Intrinsics.throwNpe();
                    }
                    AppHelper.setToast(Toast.makeText((Context) app, (CharSequence) "无成员,赶紧去邀请吧", 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText((CharSequence) "无成员,赶紧去邀请吧");
                    }
                }
                Toast toast2 = AppHelper.getToast();
                if (toast2 != null) {
                    toast2.show();
                }
            }
        } else if (Intrinsics.areEqual(v, (LinearLayout) findViewCached(R.id.ll_two_level))) {
            if (hasNoClubData()) {
                return;
            }
            // Same as the first-level tile, with member_level "2" and the second-level count.
            if (((ClubHomeBean.DataBean) this.bean.getData().get(0)).getCount_secondary_subordinate() != 0) {
                startActivity(new Intent(this, ClubMemberActivity.class).putExtra("member_level", "2").putExtra("member_count", String.valueOf(((ClubHomeBean.DataBean) this.bean.getData().get(0)).getCount_secondary_subordinate())));
            } else {
                if (AppHelper.getToast() == null) {
                    FBApplication app2 = FBApplication.Companion.getInstance();
                    if (app2 == null) {
                        Intrinsics.throwNpe();
                    }
                    AppHelper.setToast(Toast.makeText((Context) app2, (CharSequence) "无成员,赶紧去邀请吧", 0));
                } else {
                    Toast toast3 = AppHelper.getToast();
                    if (toast3 != null) {
                        toast3.setText((CharSequence) "无成员,赶紧去邀请吧");
                    }
                }
                Toast toast4 = AppHelper.getToast();
                if (toast4 != null) {
                    toast4.show();
                }
            }
        } else if (Intrinsics.areEqual(v, (LinearLayout) findViewCached(R.id.ll_add_member))) {
            // Declared outside the try so that the catch can dismiss a dialog that was already
            // shown.
            MineQRCodeDialog dialog = null;
            try {
                // The dialog is shown before the invite data is bound. An exception while binding
                // is caught and printed, and the dialog is dismissed.
                if (hasNoClubData()) {
                    // Returning here leaves before any dialog is created.
                    return;
                }
                dialog = new MineQRCodeDialog(this, R.style.Dialog);
                dialog.show();
                String str = String.valueOf(this.user.getName());
                String qrCode = this.user.getQrCode();
                if (this.bean == null) {
                    Intrinsics.throwNpe();
                }
                // The invite code also comes from the first data item.
                dialog.bindInvite(str, qrCode, ((ClubHomeBean.DataBean) this.bean.getData().get(0)).getInvite_code());
            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        } else if (Intrinsics.areEqual(v, (LinearLayout) findViewCached(R.id.ll_about))) {
            // Opens WebViewActivity with a page bundled in the app's assets, passed as the
            // "param_url" extra.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, WebViewActivity.class, new Pair[]{TuplesKt.to("param_url", "file:///android_asset/html/partner_rule.html")});
        } else if (Intrinsics.areEqual(v, (LinearLayout) findViewCached(R.id.ll_be_member))) {
            // This tile only shows the to_be_continue string through the shared toast.
            FBApplication app3 = FBApplication.Companion.getInstance();
            if (app3 == null) {
                Intrinsics.throwNpe();
            }
            String string = app3.getString(R.string.to_be_continue);
            Intrinsics.checkExpressionValueIsNotNull((Object) string, "app().getString(msgID)");
            if (AppHelper.getToast() == null) {
                FBApplication app4 = FBApplication.Companion.getInstance();
                if (app4 == null) {
                    Intrinsics.throwNpe();
                }
                AppHelper.setToast(Toast.makeText((Context) app4, (CharSequence) string, 0));
            } else {
                Toast toast5 = AppHelper.getToast();
                if (toast5 != null) {
                    toast5.setText((CharSequence) string);
                }
            }
            Toast toast6 = AppHelper.getToast();
            if (toast6 != null) {
                toast6.show();
            }
        }
    }

    @Override
    public View findViewCached(int i) {
        if (this.viewCache4 == null) {
            this.viewCache4 = new HashMap();
        }
        View view = (View) this.viewCache4.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache4.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
