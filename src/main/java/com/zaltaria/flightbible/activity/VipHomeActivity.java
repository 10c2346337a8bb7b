/*
 * Shows the member home screen. viewDidLoad reads the "VIPTAB" intent extra, fills the profile
 * area from UserManager's current user, registers with the default EventBus, and restyles the
 * benefit tiles and header for tab 1 or tab 2. refreshUserInfo writes the name, avatar, coin, bill
 * and expiry views. It runs once on load and again for each User object posted on the bus, through
 * onMessageEvent. onClick sends taps to other activities by view id, and for the refill button it
 * picks a plan value from the user's isVip level. Every view goes through the id map in
 * findCachedViewById, and onDestroy undoes the bus registration made in viewDidLoad.
 */
package com.zaltaria.flightbible.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.utils.Logger;
import com.zaltaria.flightbible.view.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.anko.internals.AnkoInternals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@Metadata
public final class VipHomeActivity extends BackNavigationActivity {
    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "");
        // A missing "VIPTAB" extra gives 0, which reaches the default branch and leaves the
        // styling defined by the layout as it is.
        int vip = getIntent().getIntExtra("VIPTAB",0);
        // getUser() may return null, and refreshUserInfo accepts that. This fill runs before bus
        // registration, so later user changes arrive through onMessageEvent.
        refreshUserInfo(UserManager.Companion.getInstance().getUser());
        TextView vip_cuppon = (TextView) v.findViewById(R.id.vip_cuppon);
        Intrinsics.checkExpressionValueIsNotNull((Object) vip_cuppon, "v.vip_cuppon");
        // The coupon count is set only here, because refreshUserInfo never writes this view.
        vip_cuppon.setText("0");
        // The isRegistered check stops EventBus from rejecting a second registration of the same
        // instance if viewDidLoad runs again.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this) == false) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // Tab 1 shows the SVIP styling, tab 2 the TVIP styling.
        switch (vip) {
            // Case 1 leaves vip_refill, vip_expiration and the counter text colours as the layout
            // defines them; only case 2 restyles those views.
            case 1:
                ((TextView) findCachedViewById(R.id.vip_home_test)).setText("免费飞行体验");
                ((TextView) findCachedViewById(R.id.vip_home_test)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.svip_home1), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_partner)).setText("免费射击活动");
                ((TextView) findCachedViewById(R.id.vip_home_partner)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.svip_home2), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_course)).setText("免费尊享三年VIP");
                ((TextView) findCachedViewById(R.id.vip_home_course)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.svip_home3), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_cash)).setText("考飞照学费立减");
                ((TextView) findCachedViewById(R.id.vip_home_cash)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.svip_home4), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_service)).setText("");
                ((TextView) findCachedViewById(R.id.vip_home_service)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.svip_home5), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_status)).setText("");
                ((TextView) findCachedViewById(R.id.vip_home_status)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.svip_home6), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_plane)).setText("");
                ((TextView) findCachedViewById(R.id.vip_home_plane)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.svip_home7), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_discount)).setText("");
                ((TextView) findCachedViewById(R.id.vip_home_discount)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.svip_home8), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_fun)).setText("");
                ((TextView) findCachedViewById(R.id.vip_home_fun)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.svip_home9), null, null);
                ((TextView) findCachedViewById(R.id.privilege)).setText("");
                ((TextView) findCachedViewById(R.id.welfare)).setText("");
                ((LinearLayout) findCachedViewById(R.id.message_bg)).setBackgroundColor(getResources().getColor(R.color.color_DBC96C));
                ((LinearLayout) findCachedViewById(R.id.title_bg)).setBackgroundResource(R.drawable.viphome_title_bg);
                break;
            // Case 2 swaps the nine tile icons to the tvip set, restyles the refill button and
            // recolours the counters. -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
            case 2:
                ((TextView) findCachedViewById(R.id.vip_home_test)).setText("免费飞行体验");
                ((TextView) findCachedViewById(R.id.vip_home_test)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tvip_home1), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_partner)).setText("免费射击活动");
                ((TextView) findCachedViewById(R.id.vip_home_partner)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tvip_home2), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_course)).setText("直升机一日游");
                ((TextView) findCachedViewById(R.id.vip_home_course)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tvip_home3), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_cash)).setText("");
                ((TextView) findCachedViewById(R.id.vip_home_cash)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tvip_home4), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_service)).setText("");
                ((TextView) findCachedViewById(R.id.vip_home_service)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tvip_home5), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_status)).setText("");
                ((TextView) findCachedViewById(R.id.vip_home_status)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tvip_home6), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_plane)).setText("减免飞行驾照学费");
                ((TextView) findCachedViewById(R.id.vip_home_plane)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tvip_home7), null, null);

                ((TextView) findCachedViewById(R.id.vip_home_discount)).setText("飞行学院学习名额");
                ((TextView) findCachedViewById(R.id.vip_home_discount)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tvip_home8), null, null);
                ((TextView) findCachedViewById(R.id.vip_home_fun)).setText("");
                ((TextView) findCachedViewById(R.id.vip_home_fun)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tvip_home9), null, null);
                ((TextView) findCachedViewById(R.id.privilege)).setText("");
                ((TextView) findCachedViewById(R.id.welfare)).setText("");
                ((TextView) findCachedViewById(R.id.vip_refill)).setText("");
                ((TextView) findCachedViewById(R.id.vip_refill)).setBackgroundResource(R.drawable.btn_renew);
                ((TextView) findCachedViewById(R.id.vip_expiration)).setTextColor(getResources().getColor(R.color.tab_bg));
                ((LinearLayout) findCachedViewById(R.id.message_bg)).setBackgroundResource(R.drawable.corner_0dp_tvip);
                ((LinearLayout) findCachedViewById(R.id.title_bg)).setBackgroundResource(R.drawable.tviphome_title_bg);
                ((TextView) findCachedViewById(R.id.vip_coin)).setTextColor(-1);
                ((TextView) findCachedViewById(R.id.vip_coin_tx)).setTextColor(getResources().getColor(R.color.color_DCBB78));
                ((TextView) findCachedViewById(R.id.vip_cuppon)).setTextColor(-1);
                ((TextView) findCachedViewById(R.id.vip_cuppon_tx)).setTextColor(getResources().getColor(R.color.color_DCBB78));
                ((TextView) findCachedViewById(R.id.vip_bill)).setTextColor(-1);
                ((TextView) findCachedViewById(R.id.vip_bill_tx)).setTextColor(getResources().getColor(R.color.color_DCBB78));
                break;
            // Any other tab value, including the 0 from a missing extra, changes nothing.
            default:
                break;
        }
    }

    /**
     * Works by view id: ids not listed fall to default and show a snackbar instead of opening a
     * screen. vName starts at the lowest plan value "365" and changes only in the vip_refill
     * branch.
     */
    public final void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "");
        String vName = "365";
        switch (v.getId()) {
            default:
                AppHelper.showSnackbar(v, "", "", null, 0);
                break;
            case R.id.snack_task:
                // Each case passes its extras as Kotlin Pairs, which Anko copies into the Intent
                // it starts.
                AnkoInternals.internalStartActivity(this, GoldTaskActivity.class, new Pair[0]);
                break;
            case R.id.vip_bill:
                AnkoInternals.internalStartActivity(this, MoneyRecordActivity.class, new Pair[]{TuplesKt.to("param_which", 2)});
                break;
            case R.id.vip_detail:
                AnkoInternals.internalStartActivity(this, VipDetailActivity.class, new Pair[]{TuplesKt.to("pay_from", ""), TuplesKt.to("checkSVIP", true)});
                break;
            case R.id.vip_rule:
                AnkoInternals.internalStartActivity(this, WebViewActivity.class, new Pair[]{TuplesKt.to("param_url", "file:///android_asset/html/vip_rule.html")});
                break;
            case R.id.vip_refill:
                // The levels are checked highest first, so level 3 is not caught by the >1 test.
                // For example, isVip 3 gives "36500", isVip 2 gives "3650", and 0, 1 or no user
                // keeps "365".
                User user = UserManager.Companion.getInstance().getUser();
                if ((user != null ? user.isVip() : 0) > 2) {
                    vName = "36500";
                } else {
                    // Reads the manager's user again, so the result matches the first read unless
                    // the stored user changed between the two calls.
                    User currentUser = UserManager.Companion.getInstance().getUser();
                    if ((currentUser != null ? currentUser.isVip() : 0) > 1) {
                        vName = "3650";
                    }
                }
                // The chosen plan value goes to MemberPayActivity as an extra beside pay_from.
                AnkoInternals.internalStartActivity(this, MemberPayActivity.class, new Pair[]{TuplesKt.to("pay_from", ""),TuplesKt.to("",vName)});
                break;
        }
    }

    /**
     * The Object parameter means this subscriber receives every event posted to the default bus
     * while registered. Only User instances are acted on, and other events are ignored.
     */
    @Subscribe
    public final void onMessageEvent(Object event) {
        if ((event instanceof User) == true) {
            refreshUserInfo((User) event);
        }
    }

    /**
     * Name, avatar, coin, bill and expiry come from the given user, which may be null. The
     * avatar's VIP badge instead reads UserManager's current user.
     */
    private final void refreshUserInfo(User user) {
        TextView vip_name = (TextView) findCachedViewById(R.id.vip_name);
        Intrinsics.checkExpressionValueIsNotNull((Object) vip_name, "vip_name");
        vip_name.setText(user != null ? user.getName() : null);
        // Hides the ad for isVip 2 or higher. Nothing in this method makes it visible again, so a
        // later refresh with a lower level leaves it hidden.
        if ((user != null ? user.isVip() : 0) > 1 || (user != null ? user.isVip() : 0) > 2) {
            ImageView vip_svip_ad = (ImageView) findCachedViewById(R.id.vip_svip_ad);
            Intrinsics.checkExpressionValueIsNotNull((Object) vip_svip_ad, "vip_svip_ad");
            // 8 is View.GONE, so the ad also gives up its layout space.
            vip_svip_ad.setVisibility(8);
        }
        CircleImageView vip_head = (CircleImageView) findCachedViewById(R.id.vip_head);
        Intrinsics.checkExpressionValueIsNotNull((Object) vip_head, "vip_head");
        ImageView imageView = (ImageView) vip_head;
        String avatar = user != null ? user.getAvatar() : null;
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Relative avatar paths are turned into full image URLs.
        String str = (avatar != null ? StringsKt.startsWith(avatar, "http", false) : false) ? avatar : avatar != null ? OssUploader.Companion.getInstance().buildImageUrl(avatar) : null;
        // One head_default drawable covers the empty, failed and loading states.
        // resetViewBeforeLoading clears the previous avatar so a refresh does not show a stale
        // face while loading. RGB_565 uses two bytes per pixel with no alpha, and
        // IN_SAMPLE_POWER_OF_2 downsamples by factors of two.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .showImageOnLoading(R.drawable.head_default)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        Intrinsics.checkExpressionValueIsNotNull(options, "DisplayImageOptions.Buil…rue)\n            .build()");
        imageLoader.displayImage(str, imageView, options);

        // The badge level comes from the manager's user, not the argument, so an event User with a
        // different level does not change the badge.
        CircleImageView vipHead = (CircleImageView) findCachedViewById(R.id.vip_head);
        User currentUser = UserManager.Companion.getInstance().getUser();
        vipHead.setVip(currentUser != null ? currentUser.isVip() : 0);
        TextView vip_coin = (TextView) findCachedViewById(R.id.vip_coin);
        Intrinsics.checkExpressionValueIsNotNull((Object) vip_coin, "vip_coin");
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(user != null ? user.getFreeUsableCurrency() : null));
        vip_coin.setText(sb.toString());
        TextView vip_bill = (TextView) findCachedViewById(R.id.vip_bill);
        Intrinsics.checkExpressionValueIsNotNull((Object) vip_bill, "vip_bill");
        vip_bill.setText(String.valueOf(user != null ? user.getExpendNum() : null));
        TextView vip_expiration = (TextView) findCachedViewById(R.id.vip_expiration);
        Intrinsics.checkExpressionValueIsNotNull((Object) vip_expiration, "vip_expiration");
        StringBuilder sb2 = new StringBuilder();
        Date date;
        try {
            // The expiry is stored in seconds and Date takes milliseconds, so 1,600,000,000
            // becomes 1,600,000,000,000. With no user the value is 0, which is the epoch. If
            // building the Date throws, the catch falls back to the current time.
            date = new Date(((user != null ? user.getVipExpireDate() : 0L) * 1000));
        } catch (Exception e) {
            date = new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("", Locale.CHINA);
        String time = sdf.format(date);
        Intrinsics.checkExpressionValueIsNotNull((Object) time, "SimpleDateFormat(format,…ocale.CHINA).format(date)");
        sb2.append(time);
        sb2.append("");
        vip_expiration.setText(sb2.toString());
        TextView vip_expiration2 = (TextView) findCachedViewById(R.id.vip_expiration);
        Intrinsics.checkExpressionValueIsNotNull((Object) vip_expiration2, "vip_expiration");
        // The check works on the rendered text: when it contains "1970", the expiry is treated as
        // unset, the field is hidden and a log line is written.
        if (StringsKt.contains((CharSequence)vip_expiration2.getText().toString(),  "1970", false)) {
            TextView vip_expiration3 = (TextView) findCachedViewById(R.id.vip_expiration);
            Intrinsics.checkExpressionValueIsNotNull((Object) vip_expiration3, "vip_expiration");
            vip_expiration3.setVisibility(8);
            Logger.Companion.log("会员到期时间有误");
        }
    }

    @Override
    protected void onDestroy() {
        // The base class finishes its own teardown first; unregistering afterwards stops the bus
        // from delivering User events to this destroyed screen.
        super.onDestroy();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_home;
    }

    // Looks views up once and caches them by id.
    @Override
    public View findCachedViewById(int id) {
        // The map is created on first lookup and lives as long as the activity.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            // A null result is also stored, but get returns null for it too, so an id missing from
            // the layout is looked up again on each call.
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * Maps Integer view ids to View objects; findCachedViewById is its only reader and writer.
     */
    private HashMap viewCache;

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public String getTitleText() {
        return "";
    }
}
