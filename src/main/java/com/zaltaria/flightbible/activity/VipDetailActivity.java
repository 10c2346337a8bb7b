/*
 * Shows the three membership tiers as swipeable pages, and for each tier lets the user either pay
 * or open the member center, and share the tier. onCreate does all the wiring: it fills the header
 * from the current user and sets the highlighted benefit texts. It hooks each tier's go, help and
 * fold buttons, moves three ScrollViews from the layout into a ViewPager through VipPagerAdapter,
 * then auto-scrolls the pager. The anonymous listeners reach private state through the static
 * accessors near the end of the class. Page order ties parts together: index 0 is the top tier
 * layout, 1 the svip layout and 2 the vip layout, and both the page-change listener and the share
 * button depend on that order. Any non-cancelled activity result closes the screen.
 */
package com.zaltaria.flightbible.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.share.QQShareHelper;
import com.zaltaria.flightbible.components.share.ShareObjectBuilder;
import com.zaltaria.flightbible.components.share.WeChatShareHelper;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.view.IForegroundSpan;
import com.zaltaria.flightbible.view.ShareActionPopup;
import com.youth.banner.BannerScroller;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;

import org.jetbrains.anko.internals.AnkoInternals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Single-screen activity whose state is per instance and is set up entirely in onCreate; later
 * changes come only from the listeners registered there.
 */
public final class VipDetailActivity extends BaseActivity {

    /**
     * Holds no members; its single instance is created in the static initializer and exposed
     * through the Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

    }

    public static final Companion Companion;

    /**
     * Maps a boxed view id to the view found for it. It is created lazily on the first
     * findViewCached call, so it stays null until a view is first looked up.
     */
    private HashMap viewCache;
    /**
     * Source tag read from the pay_from extra, or "mine" when the extra is absent. It is forwarded
     * unchanged to both the member center and the pay screen.
     */
    private String payFrom;
    /**
     * Read from the checkSVIP extra. It only decides whether the opening auto-scroll ends back on
     * page 0 or stays on page 2.
     */
    private boolean checkSvip;
    /**
     * Fold flags for the three benefit lists. Each starts true and records what the next click on
     * that list's more button does: true shows rows 4 to 7, and false hides them.
     */
    private boolean vipExpanded;
    private boolean svipExpanded;
    private boolean tvipExpanded;
    /**
     * Pager pages in index order, filled once in onCreate. The adapter reads both its count and
     * its views from this list, so the list must be filled before the adapter is attached.
     */
    private final ArrayList<View> pageViews;
    /**
     * Index of the selected page. The page-change listener writes it and the share button reads it
     * to choose the tier link. It starts at 0, matching the pager's first page.
     */
    private int currentPage;

    /**
     * Looks the id up in the cache first and falls back to findViewById, storing what it finds. A
     * null result is stored as well, but get then returns null again, so the lookup is simply
     * retried on the next call.
     */
    @Override
    public View findViewCached(int i) {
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

    static {
        Companion = new Companion();
    }

    /**
     * All three fold flags begin true, so the first click on any more button shows that list's
     * hidden rows.
     */
    public VipDetailActivity() {
        this.vipExpanded = true;
        this.svipExpanded = true;
        this.tvipExpanded = true;
        this.pageViews = new ArrayList();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        String userName = null;
        super.onCreate(bundle);
        setContentView(R.layout.activity_vip_detail);
        // Drops the window background so only the layout's own background is drawn behind the
        // content.
        getWindow().setBackgroundDrawable(null);
        ImageView imageView = (ImageView) findViewCached(R.id.vip_detail_head);
        // With no signed-in user the avatar stays null, and the loader then shows the default head
        // image through showImageForEmptyUri.
        User profileUser = UserManager.Companion.getInstance().getUser();
        String avatar = profileUser != null ? profileUser.getAvatar() : null;
        ImageLoader instance = ImageLoader.getInstance();
        if (avatar != null) {
            // A stored avatar that does not start with http is treated as a storage path and
            // turned into a full URL by OssUploader before loading.
            if (!avatar.startsWith("http")) {
                avatar = OssUploader.Companion.getInstance().buildImageUrl(avatar);
            }
        }
        // The default head image covers the loading, failure and empty cases. RGB_565 and
        // power-of-two sampling keep the decoded bitmap small, and the image is cached both in
        // memory and on disk.
        instance.displayImage(avatar, imageView,
                new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default)
                        .showImageOnLoading(R.drawable.head_default).resetViewBeforeLoading(true).cacheOnDisk(true)
                        .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build());
        TextView textView = (TextView) findViewCached(R.id.vip_detail_name);
        StringBuilder greeting = new StringBuilder().append("Hi～飞友 ");
        User user = UserManager.Companion.getInstance().getUser();
        if (user != null) {
            userName = user.getName();
        }
        // Without a user or a name, the greeting ends with its trailing space and nothing after
        // it.
        textView.setText(greeting.append(userName != null ? userName : "").toString());
        this.payFrom = getIntent().getStringExtra("pay_from");
        // A missing extra falls back to "mine", so payFrom is never null when the buttons pass it
        // on.
        if (this.payFrom == null) {
            this.payFrom = "mine";
        }
        // Defaults to false, which selects the auto-scroll that ends on page 2.
        this.checkSvip = getIntent().getBooleanExtra("checkSVIP", false);
        ((TextView) findViewCached(R.id.vip_detail_go)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity activity;
                Pair[] params;
                User user = UserManager.Companion.getInstance().getUser();
                // isVip is used as a level. Any value above 0 means some membership, so this
                // button opens the member center; otherwise it opens the pay screen with fee "365"
                // and request code 1. That pay result is handled in onActivityResult.
                if ((user != null ? user.isVip() : 0) > 0) {
                    Class homeClass = VipHomeActivity.class;
                    activity = VipDetailActivity.this;
                    params = new Pair[1];
                    params[0] = new Pair("pay_from", VipDetailActivity.getPayFrom(VipDetailActivity.this));
                    AnkoInternals.internalStartActivity(activity, homeClass, params);
                    // The screen finishes 500 ms after the member center is started, so it is gone
                    // from the back stack once that screen is up.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            VipDetailActivity.this.finish();
                        }
                    }, 500);
                    return;
                }
                Class payClass = MemberPayActivity.class;
                Activity payActivity = VipDetailActivity.this;
                Pair[] payParams = new Pair[2];
                payParams[0] = new Pair("pay_from", VipDetailActivity.getPayFrom(VipDetailActivity.this));
                payParams[1] = new Pair("fee", "365");
                AnkoInternals.internalStartActivityForResult(payActivity, payClass, 1, payParams);
            }
        });
        User user5 = UserManager.Companion.getInstance().getUser();
        // The label is decided once, at creation. The click handler re-reads the level on every
        // click, so the action follows the current user even if the label does not.
        if ((user5 != null ? user5.isVip() : 0) > 0) {
            TextView textView2 = (TextView) findViewCached(R.id.vip_detail_go);
            textView2.setText("进入会员中心");
        }
        ((ImageView) findViewCached(R.id.vip_detail_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VipDetailActivity.this.onBackPressed();
            }
        });
        ((TextView) findViewCached(R.id.vip_help)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Pair[] params = new Pair[1];

                // Points the web screen at a page bundled in the app's assets. The svip and
                // top-tier help buttons reach the same page by clicking this one.
                params[0] = new Pair("param_url", "file:///android_asset/html/vip_rule.html");
                AnkoInternals.internalStartActivity(VipDetailActivity.this, WebViewActivity.class, params);
            }
        });
        TextView textView3 = (TextView) findViewCached(R.id.vip_detail_1);
        SpannableString spannableString = new SpannableString("专属VIP会员标识");
        // Span bounds are character indices into the string, end exclusive, and flag 18 is
        // SPAN_INCLUSIVE_INCLUSIVE. In "专属VIP会员标识", index 7 is 标, so 7 to 9 colors the last two
        // characters 标识. The bounds must be recounted whenever a text changes.
        spannableString.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 7, 9, 18);
        textView3.setText(spannableString);
        TextView textView4 = (TextView) findViewCached(R.id.vip_detail_2);
        SpannableString spannableString2 = new SpannableString("免费参加线下飞行驾照公开课（价值1.98万元）");
        // Here 13 to 23 covers exactly the ten characters of the parenthesised value （价值1.98万元）,
        // which starts at index 13. Most of the benefit spans below likewise end at the string's
        // length.
        spannableString2.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 13, 23, 18);
        textView4.setText(spannableString2);
        TextView textView5 = (TextView) findViewCached(R.id.vip_detail_3);
        SpannableString spannableString3 = new SpannableString("免费线上学习飞行驾照全部真实考题（价值3.68万元）");
        spannableString3.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 16, 26, 18);
        textView5.setText(spannableString3);
        TextView textView6 = (TextView) findViewCached(R.id.vip_detail_4);
        SpannableString spannableString4 = new SpannableString("免费参观飞行机库与飞机自由合影拍照（价值580元）");
        spannableString4.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 17, 25, 18);
        textView6.setText(spannableString4);
        TextView textView7 = (TextView) findViewCached(R.id.vip_detail_5);
        SpannableString spannableString5 = new SpannableString("有资格成为全球飞行梦想合伙人，直接提现（价值1.98万元）");
        spannableString5.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 19, 29, 18);
        textView7.setText(spannableString5);
        TextView textView8 = (TextView) findViewCached(R.id.vip_detail_6);
        SpannableString spannableString6 = new SpannableString("尊享线上各类活动会员专享价！（飞行体验非会员3980元，会员1680元）");
        spannableString6.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 14, 36, 18);
        textView8.setText(spannableString6);
        TextView textView9 = (TextView) findViewCached(R.id.vip_detail_7);
        SpannableString spannableString7 = new SpannableString("会员飞行体验时免费赠送飞行大礼包（飞行服、领带、肩章、飞行徽章）");
        spannableString7.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 16, 32, 18);
        textView9.setText(spannableString7);
        ((TextView) findViewCached(R.id.vip_detail_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // 0 is View.VISIBLE and 8 is View.GONE. Only rows 4 to 7 fold, so rows 1 to 3 of
                // the vip list stay visible either way.
                int i = VipDetailActivity.isVipExpanded(VipDetailActivity.this) ? 0 : 8;
                TextView textView = (TextView) VipDetailActivity.this.findViewCached(R.id.vip_detail_4);
                textView.setVisibility(i);
                textView = (TextView) VipDetailActivity.this.findViewCached(R.id.vip_detail_5);
                textView.setVisibility(i);
                textView = (TextView) VipDetailActivity.this.findViewCached(R.id.vip_detail_6);
                textView.setVisibility(i);
                textView = (TextView) VipDetailActivity.this.findViewCached(R.id.vip_detail_7);
                textView.setVisibility(i);
                VipDetailActivity vipDetailActivity = VipDetailActivity.this;
                TextView textView2 = (TextView) VipDetailActivity.this.findViewCached(R.id.vip_detail_more);

                // The icon is chosen from the flag before it is flipped: showing the rows sets
                // fold_up, and hiding them sets fold_down.
                VipDetailActivity.applyDrawable(vipDetailActivity, textView2, VipDetailActivity.isVipExpanded(VipDetailActivity.this) ? R.drawable.fold_up : R.drawable.fold_down);
                // Flipping last keeps the visibility and the icon above in step with the same old
                // value.
                VipDetailActivity.setVipExpanded(VipDetailActivity.this, !VipDetailActivity.isVipExpanded(VipDetailActivity.this));
            }
        });
        TextView textView10 = (TextView) findViewCached(R.id.svip_detail_1);
        SpannableString spannableString8 = new SpannableString("专属SVIP会员标识");
        // The string has one more Latin letter than the vip one, so the highlighted 标识 starts at 8
        // instead of 7.
        spannableString8.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 8, 10, 18);
        textView10.setText(spannableString8);
        TextView textView11 = (TextView) findViewCached(R.id.svip_detail_2);
        SpannableString spannableString9 = new SpannableString("免费赠送飞行体验一次（价值1980元）");
        spannableString9.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 10, 19, 18);
        textView11.setText(spannableString9);
        TextView textView12 = (TextView) findViewCached(R.id.svip_detail_3);
        SpannableString spannableString10 = new SpannableString("免费参加射击套餐一次，4款枪平均每款15发或者替换为后排飞行体验一次（价值1680元）");
        spannableString10.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 34, 43, 18);
        textView12.setText(spannableString10);
        TextView textView13 = (TextView) findViewCached(R.id.svip_detail_4);
        SpannableString spannableString11 = new SpannableString("免费尊享三年翔云VIP会员所有特权（价值1095元）");
        spannableString11.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 17, 26, 18);
        textView13.setText(spannableString11);
        TextView textView14 = (TextView) findViewCached(R.id.svip_detail_5);
        SpannableString spannableString12 = new SpannableString("报考飞行驾照，尊享学费立减36500元（3650元秒变36500元）");
        spannableString12.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 19, 34, 18);
        textView14.setText(spannableString12);
        TextView textView15 = (TextView) findViewCached(R.id.svip_detail_6);
        SpannableString spannableString13 = new SpannableString("免费加入SVIP线上微信社群与线下商务交流活动（扩大您的高端社交圈范围）");
        spannableString13.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 23, 36, 18);
        textView15.setText(spannableString13);
        TextView textView16 = (TextView) findViewCached(R.id.svip_detail_7);
        SpannableString spannableString14 = new SpannableString("飞行体验时免费赠送飞行大礼包，包含飞行服、领带、肩章、飞行徽章（体验最帅机长风范）");
        spannableString14.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 31, 41, 18);
        textView16.setText(spannableString14);
        ((TextView) findViewCached(R.id.svip_detail_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Same fold logic as the vip list, applied to svip rows 4 to 7 through the svip
                // accessors.
                int i = VipDetailActivity.isSvipExpanded(VipDetailActivity.this) ? 0 : 8;
                TextView textView = (TextView) VipDetailActivity.this.findViewCached(R.id.svip_detail_4);
                textView.setVisibility(i);
                textView = (TextView) VipDetailActivity.this.findViewCached(R.id.svip_detail_5);
                textView.setVisibility(i);
                textView = (TextView) VipDetailActivity.this.findViewCached(R.id.svip_detail_6);
                textView.setVisibility(i);
                textView = (TextView) VipDetailActivity.this.findViewCached(R.id.svip_detail_7);
                textView.setVisibility(i);
                VipDetailActivity vipDetailActivity = VipDetailActivity.this;
                TextView textView2 = (TextView) VipDetailActivity.this.findViewCached(R.id.svip_detail_more);

                VipDetailActivity.applyDrawable(vipDetailActivity, textView2, VipDetailActivity.isSvipExpanded(VipDetailActivity.this) ? R.drawable.fold_up : R.drawable.fold_down);
                VipDetailActivity.setSvipExpanded(VipDetailActivity.this, !VipDetailActivity.isSvipExpanded(VipDetailActivity.this));
            }
        });
        TextView textView17 = (TextView) findViewCached(R.id.tvip_detail_0);
        SpannableString spannableString15 = new SpannableString("专属至尊VIP标识");
        // The top-tier list numbers its rows from 0, so its fold button hides rows 4 to 7 out of
        // eight rows and leaves the first four visible.
        spannableString15.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 7, 9, 18);
        textView17.setText(spannableString15);
        TextView textView18 = (TextView) findViewCached(R.id.tvip_detail_1);
        SpannableString spannableString16 = new SpannableString("包含飞行体验名额12个（价值15600元）");
        spannableString16.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 11, 21, 18);
        textView18.setText(spannableString16);
        TextView textView19 = (TextView) findViewCached(R.id.tvip_detail_2);
        SpannableString spannableString17 = new SpannableString("包含飞行学院学习名额（价值98000元）");
        spannableString17.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 10, 20, 18);
        textView19.setText(spannableString17);
        TextView textView20 = (TextView) findViewCached(R.id.tvip_detail_3);
        SpannableString spannableString18 = new SpannableString("包含豪华直升机北京游一次（价值9800元）");
        spannableString18.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 12, 21, 18);
        textView20.setText(spannableString18);
        TextView textView21 = (TextView) findViewCached(R.id.tvip_detail_4);
        SpannableString spannableString19 = new SpannableString("包含豪华游艇游一次（价值19800元）");
        spannableString19.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 9, 19, 18);
        textView21.setText(spannableString19);
        TextView textView22 = (TextView) findViewCached(R.id.tvip_detail_5);
        SpannableString spannableString20 = new SpannableString("包含实弹射击参赛名额一个（价值9800元）");
        spannableString20.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 12, 21, 18);
        textView22.setText(spannableString20);
        TextView textView23 = (TextView) findViewCached(R.id.tvip_detail_6);
        SpannableString spannableString21 = new SpannableString("包含飞行学院豪华游轮游一次（价值19800元）");
        spannableString21.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 13, 23, 18);
        textView23.setText(spannableString21);
        TextView textView24 = (TextView) findViewCached(R.id.tvip_detail_7);
        SpannableString spannableString22 = new SpannableString("包含减免飞行驾照学费减免8万（原价25.8万）");
        spannableString22.setSpan(new IForegroundSpan(ContextCompat.getColor((Context) this, R.color.brown), 15), 14, 23, 18);
        textView24.setText(spannableString22);
        ((TextView) findViewCached(R.id.tvip_detail_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // This handler reads and writes the top-tier flag directly instead of through an
                // accessor. Its behaviour matches the other two fold buttons.
                int i = VipDetailActivity.this.tvipExpanded ? 0 : 8;
                TextView textView = (TextView) VipDetailActivity.this.findViewCached(R.id.tvip_detail_4);
                textView.setVisibility(i);
                textView = (TextView) VipDetailActivity.this.findViewCached(R.id.tvip_detail_5);
                textView.setVisibility(i);
                textView = (TextView) VipDetailActivity.this.findViewCached(R.id.tvip_detail_6);
                textView.setVisibility(i);
                textView = (TextView) VipDetailActivity.this.findViewCached(R.id.tvip_detail_7);
                textView.setVisibility(i);
                VipDetailActivity vipDetailActivity = VipDetailActivity.this;
                TextView textView2 = (TextView) VipDetailActivity.this.findViewCached(R.id.tvip_detail_more);

                VipDetailActivity.applyDrawable(vipDetailActivity, textView2, VipDetailActivity.this.tvipExpanded ? R.drawable.fold_up : R.drawable.fold_down);
                VipDetailActivity.this.tvipExpanded = !VipDetailActivity.this.tvipExpanded;
            }
        });
        User user2 = UserManager.Companion.getInstance().getUser();
        // Levels above 1 relabel the svip button and levels above 2 relabel the top-tier button. A
        // lower level leaves the label from the layout in place.
        if ((user2 != null ? user2.isVip() : 0) > 1) {
            TextView textView25 = (TextView) findViewCached(R.id.svip_detail_go);
            textView25.setText("进入会员中心");
        }
        User user3 = UserManager.Companion.getInstance().getUser();
        if ((user3 != null ? user3.isVip() : 0) > 2) {
            TextView textView26 = (TextView) findViewCached(R.id.tvip_detail_go);
            textView26.setText("进入会员中心");
        }
        ((TextView) findViewCached(R.id.svip_detail_go)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity activity;
                Pair[] params;
                User user = UserManager.Companion.getInstance().getUser();
                // Same flow as the vip button, but with a threshold of 1. Members above it go to
                // the member center with VIPTAB 1; anyone else pays fee "3650" under request code
                // 1.
                if ((user != null ? user.isVip() : 0) > 1) {
                    Class homeClass = VipHomeActivity.class;
                    activity = VipDetailActivity.this;
                    params = new Pair[2];
                    params[0] = new Pair("pay_from", VipDetailActivity.getPayFrom(VipDetailActivity.this));
                    params[1] = new Pair("VIPTAB", 1);
                    AnkoInternals.internalStartActivity(activity, homeClass, params);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            VipDetailActivity.this.finish();
                        }
                    }, 500);
                    return;
                }
                Class payClass = MemberPayActivity.class;
                Activity payActivity = VipDetailActivity.this;
                Pair[] payParams = new Pair[2];
                payParams[0] = new Pair("pay_from", VipDetailActivity.getPayFrom(VipDetailActivity.this));
                // Every pay button uses request code 1, so onActivityResult cannot tell the tiers
                // apart and does not need to.
                payParams[1] = new Pair("fee", "3650");
                AnkoInternals.internalStartActivityForResult(payActivity, payClass, 1, payParams);
            }
        });
        ((TextView) findViewCached(R.id.svip_help)).setOnClickListener(new View.OnClickListener() {
            // Forwards to vip_help, so every tier's help opens the same rules page.
            @Override
            public final void onClick(View view) {
                ((TextView) VipDetailActivity.this.findViewCached(R.id.vip_help)).performClick();
            }
        });
        ((TextView) findViewCached(R.id.tvip_detail_go)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity activity;
                Pair[] params;
                User user = UserManager.Companion.getInstance().getUser();
                // The top tier needs a level above 2. Qualifying users open the member center with
                // VIPTAB 2; anyone else pays fee "36500".
                if ((user != null ? user.isVip() : 0) > 2) {
                    Class homeClass = VipHomeActivity.class;
                    activity = VipDetailActivity.this;
                    params = new Pair[2];
                    params[0] = new Pair("pay_from", VipDetailActivity.getPayFrom(VipDetailActivity.this));
                    params[1] = new Pair("VIPTAB", 2);
                    AnkoInternals.internalStartActivity(activity, homeClass, params);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            VipDetailActivity.this.finish();
                        }
                    }, 500);
                    return;
                }
                Class payClass = MemberPayActivity.class;
                Activity payActivity = VipDetailActivity.this;
                Pair[] payParams = new Pair[2];
                payParams[0] = new Pair("pay_from", VipDetailActivity.getPayFrom(VipDetailActivity.this));
                payParams[1] = new Pair("fee", "36500");
                AnkoInternals.internalStartActivityForResult(payActivity, payClass, 1, payParams);
            }
        });
        ((TextView) findViewCached(R.id.tvip_help)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((TextView) VipDetailActivity.this.findViewCached(R.id.vip_help)).performClick();
            }
        });
        // Insertion order fixes the page indices: the top tier is 0, svip is 1 and vip is 2. The
        // header colouring and the share links below assume this order.
        this.pageViews.add((ScrollView) findViewCached(R.id.tvip_detail_layout));
        this.pageViews.add((ScrollView) findViewCached(R.id.svip_detail_layout));
        this.pageViews.add((ScrollView) findViewCached(R.id.vip_detail_layout));
        ViewPager viewPager = (ViewPager) findViewCached(R.id.vip_detail_vp);

        // The adapter is created after pageViews is filled, so its first getCount already sees all
        // three pages.
        viewPager.setAdapter(new VipPagerAdapter());
        viewPager = (ViewPager) findViewCached(R.id.vip_detail_vp);

        // Adds a 20-pixel gap between adjacent pages while swiping.
        viewPager.setPageMargin(20);
        ((ViewPager) findViewCached(R.id.vip_detail_vp)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // currentPage is stored before the switch, so the share button always sees the
                // latest index, including for indices the switch ignores.
                VipDetailActivity.this.currentPage = i;
                switch (i) {
                    // Page 0 gets light header text, a white title and the top-tier background.
                    // Exactly one indicator gets an on colour, the one matching the page, and page
                    // 0 uses a different on colour from the other two pages.
                    case 0:
                        ((TextView) VipDetailActivity.this.findViewCached(R.id.vip_detail_name)).setTextColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_D7C99C));
                        ((TextView) VipDetailActivity.this.findViewCached(R.id.tv_mess)).setTextColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_D7C99C));
                        ((TextView) VipDetailActivity.this.findViewCached(R.id.tv_title)).setTextColor(ContextCompat.getColor(VipDetailActivity.this, R.color.white));
                        LinearLayout linearLayout = (LinearLayout) VipDetailActivity.this.findViewCached(R.id.vip_detail_top);

                        linearLayout.setBackground(ContextCompat.getDrawable(VipDetailActivity.this, R.drawable.corner_10dp_tvip));
                        VipDetailActivity.this.findViewCached(R.id.my_indicator_1).setBackgroundColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_indicator2_black_on));
                        VipDetailActivity.this.findViewCached(R.id.my_indicator_2).setBackgroundColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_indicator2));
                        VipDetailActivity.this.findViewCached(R.id.my_indicator_3).setBackgroundColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_indicator2));
                        return;
                    // Pages 1 and 2 share the darker text colours and differ only in their header
                    // background and in which indicator is lit.
                    case 1:
                        ((TextView) VipDetailActivity.this.findViewCached(R.id.vip_detail_name)).setTextColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_AC7600));
                        ((TextView) VipDetailActivity.this.findViewCached(R.id.tv_mess)).setTextColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_AC7600));
                        ((TextView) VipDetailActivity.this.findViewCached(R.id.tv_title)).setTextColor(ContextCompat.getColor(VipDetailActivity.this, R.color.exam_text_color));
                        linearLayout = (LinearLayout) VipDetailActivity.this.findViewCached(R.id.vip_detail_top);

                        linearLayout.setBackground(ContextCompat.getDrawable(VipDetailActivity.this, R.drawable.corner_10dp_silver));
                        VipDetailActivity.this.findViewCached(R.id.my_indicator_1).setBackgroundColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_indicator2));
                        VipDetailActivity.this.findViewCached(R.id.my_indicator_2).setBackgroundColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_indicator2_on));
                        VipDetailActivity.this.findViewCached(R.id.my_indicator_3).setBackgroundColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_indicator2));
                        return;
                    case 2:
                        ((TextView) VipDetailActivity.this.findViewCached(R.id.vip_detail_name)).setTextColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_AC7600));
                        ((TextView) VipDetailActivity.this.findViewCached(R.id.tv_mess)).setTextColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_AC7600));
                        ((TextView) VipDetailActivity.this.findViewCached(R.id.tv_title)).setTextColor(ContextCompat.getColor(VipDetailActivity.this, R.color.exam_text_color));
                        linearLayout = (LinearLayout) VipDetailActivity.this.findViewCached(R.id.vip_detail_top);

                        linearLayout.setBackground(ContextCompat.getDrawable(VipDetailActivity.this, R.drawable.corner_10dp_brown));
                        VipDetailActivity.this.findViewCached(R.id.my_indicator_1).setBackgroundColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_indicator2));
                        VipDetailActivity.this.findViewCached(R.id.my_indicator_2).setBackgroundColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_indicator2));
                        VipDetailActivity.this.findViewCached(R.id.my_indicator_3).setBackgroundColor(ContextCompat.getColor(VipDetailActivity.this, R.color.color_indicator2_on));
                        return;
                    // Any other index changes nothing; with three pages the pager never selects
                    // one.
                    default:
                        return;
                }
            }
        });
        // Swap the pager's scroller so page changes animate more slowly
        try {
            // Reflection reaches the private mScroller field of ViewPager. If the field is missing
            // or cannot be set, the exception is swallowed and the default scroller stays, so
            // paging still works at normal speed.
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");

            declaredField.setAccessible(true);
            BannerScroller bannerScroller = new BannerScroller((Context) this);
            // This duration also paces the setCurrentItem(…, true) calls below, because those
            // animations run through the same scroller.
            bannerScroller.setDuration(800);
            declaredField.set((ViewPager) findViewCached(R.id.vip_detail_vp), bannerScroller);
        } catch (Exception e) {
        }
        // With the three pages added above, this check always passes. Returning here would also
        // skip the share button wiring at the end of onCreate.
        if (this.pageViews.size() <= 1) {
            return;
        }
        // Briefly flip through the pages so every membership tier is shown
        if (this.checkSvip) {
            // Each step is posted one second after the previous one, longer than the 800 given to
            // the scroller, so each slide can finish before the next starts. In this branch the
            // pager goes 0, 1, 2 and then back to 0 at 2800 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ((ViewPager) VipDetailActivity.this.findViewCached(R.id.vip_detail_vp)).setCurrentItem(1, true);
                }
            }, 800);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ((ViewPager) VipDetailActivity.this.findViewCached(R.id.vip_detail_vp)).setCurrentItem(2, true);
                }
            }, 1800);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ((ViewPager) VipDetailActivity.this.findViewCached(R.id.vip_detail_vp)).setCurrentItem(0, true);
                }
            }, 2800);
        } else {
            // Without the flag, the pager stops at page 2, the vip layout. The listener then
            // leaves currentPage at 2 and applies that page's header colours.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ((ViewPager) VipDetailActivity.this.findViewCached(R.id.vip_detail_vp)).setCurrentItem(1, true);
                }
            }, 800);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ((ViewPager) VipDetailActivity.this.findViewCached(R.id.vip_detail_vp)).setCurrentItem(2, true);
                }
            }, 1800);
        }
        ((ImageView) findViewCached(R.id.share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only signed-in users can share, because each link carries the user's id; others
                // are sent to the login screen instead.
                if (UserManager.Companion.getInstance().isLoggedIn()) {
                    // The three holders are mutable boxes. The switch can fill them after they are
                    // declared and the share listener can still read them, which plain local
                    // variables would not allow.
                    final Ref.ObjectRef<String> shareUrl = new Ref.ObjectRef<>();
                    shareUrl.element = null;
                    final Ref.ObjectRef<String> shareTitle = new Ref.ObjectRef<>();
                    shareTitle.element = null;
                    final Ref.ObjectRef<String> shareDescription = new Ref.ObjectRef<>();
                    shareDescription.element = null;
                    // Each page index selects its own tier link, with the user id appended as uid,
                    // plus a title. An index outside 0 to 2 leaves all three null.
                    switch (VipDetailActivity.this.currentPage) {
                        case 0:
                            StringBuilder urlBuilder = new StringBuilder().append("http://m.vipshare.example/member/topvip?uid=");
                            User user = UserManager.Companion.getInstance().getUser();
                            shareUrl.element = urlBuilder.append(user.getUserId()).toString();
                            shareTitle.element = "开通至尊vip享超级特权";
                            shareDescription.element = "我在翔云app体验超级会员特权，快来开通吧！";
                            break;
                        case 1:
                            urlBuilder = new StringBuilder().append("http://m.vipshare.example/member/svip?uid=");
                            User user2 = UserManager.Companion.getInstance().getUser();
                            shareUrl.element = urlBuilder.append(user2.getUserId()).toString();
                            shareTitle.element = "开通svip享超级特权";
                            shareDescription.element = "我在翔云app体验超级会员特权，快来开通吧！";
                            break;
                        case 2:
                            urlBuilder = new StringBuilder().append("http://m.vipshare.example/member/vip?uid=");
                            User user3 = UserManager.Companion.getInstance().getUser();
                            shareUrl.element = urlBuilder.append(user3.getUserId()).toString();
                            shareTitle.element = "开通vip享超级特权";
                            shareDescription.element = "我在翔云app体验超级会员特权，快来开通吧！";
                            break;
                    }
                    new ShareActionPopup(VipDetailActivity.this, new ShareActionPopup.ShareActionListener() {
                        @Override
                        public void onShareSelected(int type) {
                            // A null or empty title or description falls back to the fixed default
                            // text, so the share never goes out blank.
                            String title = shareTitle.element == null || shareTitle.element.length() == 0
                                    ? "翔云APP，轻松实现飞行梦想！" : shareTitle.element;
                            String description = shareDescription.element == null || shareDescription.element.length() == 0
                                    ? "示例云翔集团" : shareDescription.element;
                            // The image path constant does not start with http, so it always goes
                            // through buildImageUrl. A null link falls back to a fixed short link.
                            ShareObjectBuilder build = new ShareObjectBuilder().title(title).description(description).imagePath("/App/ic_launcher_share.png".startsWith("http") ? "/App/ic_launcher_share.png" : OssUploader.Companion.getInstance().buildImageUrl("/App/ic_launcher_share.png")).url(shareUrl.element == null ? "http://url.cn/5rkvhy4" : shareUrl.element);

                            // The popup reports the chosen target as a type code, and the code is
                            // matched against the popup's own constants. An unmatched code shares
                            // nothing.
                            if (type == ShareActionPopup.getWxSessionType()) {
                                WeChatShareHelper.Companion.getInstance().shareToSession(VipDetailActivity.this, build.build());
                            } else if (type == ShareActionPopup.getWxTimelineType()) {
                                WeChatShareHelper.Companion.getInstance().shareToTimeline(VipDetailActivity.this, build.build());
                            } else if (type == ShareActionPopup.getQqType()) {
                                QQShareHelper.Companion.getInstance().shareObject(VipDetailActivity.this, build.build());
                            }

                        }
                    }).show((RelativeLayout) VipDetailActivity.this.findViewCached(R.id.ll_main));
                    return;
                }

                // An empty extras array starts the login screen with no extras; this screen stays
                // open underneath.
                Pair[] params = new Pair[0];
                AnkoInternals.internalStartActivity(VipDetailActivity.this, LoginActivity.class, params);
            }
        });
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
     * minimum width and height. It is placed on the right, and the other three sides are cleared.
     */
    private final void setRightDrawable(TextView textView, int i) {
        Drawable drawable = ContextCompat.getDrawable((Context) this, i);

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * resultCode 0 is RESULT_CANCELED, which keeps the screen open. Any other result closes it,
     * whatever the request code; the only request started here is the pay screen with code 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0) {
            return;
        }
        finish();
    }

    /**
     * Static bridges that let the listener classes reach private members. applyDrawable sets the
     * fold icon to the right of a button's text.
     */
    public static final void applyDrawable(VipDetailActivity activity, TextView textView, int drawable) {
        activity.setRightDrawable(textView, drawable);
    }

    public static final ArrayList getPageViews(VipDetailActivity activity) {
        return activity.pageViews;
    }

    public static final int getCurrentPage(VipDetailActivity activity) {
        return activity.currentPage;
    }

    /**
     * The fold-flag accessors are read before the flip and written after it, so each click reads
     * the old value twice and then stores its negation.
     */
    public static final boolean isVipExpanded(VipDetailActivity activity) {
        return activity.vipExpanded;
    }

    public static final boolean isSvipExpanded(VipDetailActivity activity) {
        return activity.svipExpanded;
    }

    /**
     * Returns the value settled in onCreate, so it is non-null once onCreate has run.
     */
    public static final String getPayFrom(VipDetailActivity activity) {
        return activity.payFrom;
    }

    public static final void setCurrentPage(VipDetailActivity activity, int i) {
        activity.currentPage = i;
    }

    public static final void setVipExpanded(VipDetailActivity activity, boolean z) {
        activity.vipExpanded = z;
    }

    public static final void setSvipExpanded(VipDetailActivity activity, boolean z) {
        activity.svipExpanded = z;
    }

    /**
     * Serves the prebuilt pages, using the page view itself as the key object. That is why
     * isViewFromObject is a plain identity check.
     */
    private final class VipPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        // POSITION_NONE: pages are always recreated
        @Override
        public int getItemPosition(Object obj) {
            return -2;
        }

        @Override
        public int getCount() {
            // The count follows pageViews, which holds three pages once onCreate has filled it.
            return VipDetailActivity.this.pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            return getPageView(viewGroup, i);
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // Removes the page only while its index is still inside the list. The view stays in
            // pageViews, so getPageView can add it again later.
            if (i < getCount()) {
                viewGroup.removeView((View) VipDetailActivity.this.pageViews.get(i));
            }
        }

        public View getPageView(ViewGroup viewGroup, int i) {
            // The pages come from the layout and sit in it already: take a page out before the pager adds it.
            View page = (View) VipDetailActivity.this.pageViews.get(i);
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            viewGroup.addView(page);
            // The returned key is the same view that was just added, which is what
            // isViewFromObject compares against.
            Object obj = VipDetailActivity.this.pageViews.get(i);
            return (View) obj;
        }
    }
}
