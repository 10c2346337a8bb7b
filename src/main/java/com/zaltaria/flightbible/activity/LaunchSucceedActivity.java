/*
 * Shows the result of launching a spell, with a countdown and share options. viewDidLoad reads
 * spell_id and activity_id from the intent and sends ShareRequest. Its success callback stores the
 * returned data, attaches the share button's click listener and starts a one-second countdown into
 * tv_time, which onDestroy cancels. Picking a target in ShareActionPopup calls onShareSelected. It
 * builds a share object from the stored data with fallbacks, hands it to WeChat or QQ, and reports
 * the share through ActivityShareRequest.
 */
package com.zaltaria.flightbible.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.components.share.QQShareHelper;
import com.zaltaria.flightbible.components.share.ShareObjectBuilder;
import com.zaltaria.flightbible.components.share.WeChatShareHelper;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.ActivityShareRequest;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.ShareRequest;
import com.zaltaria.flightbible.network.model.SpellSucModle;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.ShareActionPopup;

import java.util.Date;
import java.util.HashMap;

@Metadata
public final class LaunchSucceedActivity extends BackNavigationActivity implements View.OnFocusChangeListener, ShareActionPopup.ShareActionListener
{
    public static final Companion companion = new Companion(null);
    private HashMap _$_findViewCache;

    private String spellId;
    private String activityId;

    private SpellSucModle.DataBean spellData;

    /**
     * Wall-clock time in ms at which the countdown reaches zero, set by the success callback.
     */
    private long deadline;
    /**
     * Created by the success callback and null until then, which onDestroy checks.
     */
    private Handler handler;
    private Runnable tickRunnable;
    /**
     * Milliseconds left at the last tick. It may go negative, which stops the ticking.
     */
    private long remaining;

    /**
     * Records each share; its result is ignored.
     */
    private final ActivityShareRequest shareRecordRequest = new ActivityShareRequest(
            this,
            new EmptyRequestCallback()
    );

    /**
     * Fetches the share data for spellId and activityId. It is sent once, from viewDidLoad.
     */
    private final ShareRequest spellSuccessRequest = new ShareRequest(this, (RequestListener) (new RequestListener()
    {
        @Override
        public void onSuccess(final BaseApiRequest<?> requestManager)
        {  //成功
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ShareRequest ssr = (ShareRequest) requestManager;
            SpellSucModle modle = ssr.getResponseModel();
            SpellSucModle.DataBean data = null;
            if(modle != null)
            {
                data = modle.getData();
            }
            dismissProgress();
            // With no data, the share button gets no click listener and no countdown starts.
            if(data != null)
            {
                spellData = data;
                ((TextView) findCachedView(R.id.btn_share)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ShareActionPopup pop = new ShareActionPopup((Activity) LaunchSucceedActivity.this, (ShareActionPopup.ShareActionListener) LaunchSucceedActivity.this);
                        ScrollView scrollView = (ScrollView) LaunchSucceedActivity.this.findCachedView(R.id.srcoll);
                        Intrinsics.checkExpressionValueIsNotNull((Object) scrollView, "srcoll");
                        pop.show((View) scrollView);
                    }
                }));

                // Example: a remaining of 120 gives a deadline 120000 ms after now.
                deadline = (new Date()).getTime() + (long)(data.getRemaining() * 1000);
                handler = new Handler();
                tickRunnable = (Runnable) (new Runnable()
                {
                    @Override
                    public void run()
                    {
                        remaining = (deadline - new Date().getTime());
                        // Each tick redraws the time and reposts itself after 1000 ms. Once the
                        // deadline passes it stops reposting, so the last text shown comes from
                        // the final non-negative tick.
                        if (remaining >= 0L) {
                            String t = formatRemaining(remaining);
                            ((TextView) findCachedView(R.id.tv_time)).setText(t);
                            Handler tickHandler = handler;
                            if(tickHandler == null)
                            {
                                Intrinsics.throwNpe();
                            }
                            tickHandler.postDelayed((Runnable) this, 1000L);
                        }
                    }
                });
                Handler hn = handler;
                if(hn == null)
                {
                    Intrinsics.throwNpe();
                }
                // The first tick runs one second after the response, so tv_time keeps its layout
                // text until then.
                hn.postDelayed(tickRunnable, 1000L);
            }
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            dismissProgress();
        }
    }));

    /**
     * Dismisses the HUD held by AppHelper, if any. Both request callbacks call it, so the HUD
     * closes on success and on failure.
     */
    private final void dismissProgress() {
        ProgressHudBuilder progressHud = AppHelper.getProgressHud();
        if(progressHud != null) {
            progressHud.dismiss2();
        }
    }

    @Override
    public void onShareSelected(int shareType) {
        // Does nothing until the spell request has succeeded and stored spellData.
        if(spellData != null) {
            String title = spellData.getMainTitle();
            String subTitle = spellData.getSubTitle();
            String imagePath = spellData.getPic();
            String shareURL = spellData.getShareURL();
            // The title and subtitle fall back to fixed text when they are null or empty.
            if(title == null || title.length() == 0) {
                title = "趣飞APP，轻松实现飞行梦想！";
            }
            if(subTitle == null || subTitle.length() == 0) {
                subTitle = "示例航空服务社";
            }
            ShareObjectBuilder builder = new ShareObjectBuilder()
                    .title(title)
                    .description(subTitle);
            // A path not starting with http is taken as relative and turned into a full URL by the
            // uploader.
            if(imagePath != null && !imagePath.startsWith("http")) {
                imagePath = OssUploader.companion.getInstance().buildImageUrl(imagePath);
            }

            // fall back to the bundled share icon
            if(imagePath == null) {
                imagePath = "/App/ic_launcher_share.png";
                if(!imagePath.startsWith("http")) {
                    imagePath = OssUploader.companion.getInstance().buildImageUrl(imagePath);
                }
            }

            ShareObjectBuilder shareBuilder = builder
                    .imagePath(imagePath)
                    .url(shareURL == null ? "http://download.example/app" : shareURL);
            // A share type that matches none of the three targets sends nothing, but it is still
            // recorded below with type 0.
            if(shareType == com.zaltaria.flightbible.view.ShareActionPopup.getWxSessionType()) {
                WeChatShareHelper.Companion.getInstance().shareToSession((Activity)this, shareBuilder.build());
            } else if(shareType == com.zaltaria.flightbible.view.ShareActionPopup.getWxTimelineType()) {
                WeChatShareHelper.Companion.getInstance().shareToTimeline((Activity)this, shareBuilder.build());
            } else if(shareType == com.zaltaria.flightbible.view.ShareActionPopup.getQqType()) {
                QQShareHelper.Companion.getInstance().shareObject((Activity)this, shareBuilder.build());
            }

            // The record uses type 1 for the WeChat timeline and 0 for every other choice.
            if(shareType == com.zaltaria.flightbible.view.ShareActionPopup.getWxTimelineType()) {
                shareRecordRequest.setTypeAndAid(1, activityId).execute();
            } else {
                shareRecordRequest.setTypeAndAid(0, activityId).execute();
            }
        }
    }

    @Override
    public void viewDidLoad(View v)
    {
        Intent intent = this.getIntent();
        this.spellId = intent.getStringExtra("spell_id");
        this.activityId = intent.getStringExtra("activity_id");
        ((TextView) v.findViewById(R.id.btn_mine)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Opens MySpellActivity and finishes this screen, so going back does not return
                // here.
                AnkoInternals.internalStartActivity(LaunchSucceedActivity.this, MySpellActivity.class, new Pair[0]);
                LaunchSucceedActivity.this.finish();
            }
        }));
        new Handler();
        // The only request sent on load. The share button and the countdown wait on its callback.
        spellSuccessRequest.setIds(spellId, activityId).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // Removes the pending tick so the runnable stops reposting once the screen is destroyed.
        if(handler != null && tickRunnable != null)
        {
            handler.removeCallbacks(tickRunnable);
        }
        super.onDestroy();
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds and drops the leftover
     * milliseconds. Example: 90061000 gives 1天1时1分1秒. Zero or a negative value gives all zeros,
     * and null gives an empty string.
     */
    public final String formatRemaining(Long timespan)
    {
        StringBuffer sb = new StringBuffer();
        long day;
        long hour;
        long min;
        long sec;
        if(timespan != null)
        {
            if(timespan > 0L)
            {
                day = timespan / (long)86400000;
                hour = (timespan - day * (long)86400000) / (long)3600000;
                min = (timespan - day * (long)86400000 - hour * (long)3600000) / (long)60000;
                sec = (timespan - day * (long)86400000 - hour * (long)3600000 - min * (long)60000) / (long)1000;
                sb.append(String.valueOf(day) + "天");
                sb.append(String.valueOf(hour) + "时");
                sb.append(String.valueOf(min) + "分");
                sb.append(String.valueOf(sec) + "秒");
            }
            else
            {
                sb.append("0天0时0分0秒");
            }
        }

        String result = sb.toString();
        Intrinsics.checkExpressionValueIsNotNull(result, "sb.toString()");
        return result;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_launch_succeed;
    }

    @Override
    public View findCachedView(int id)
    {
        if(this._$_findViewCache == null)
        {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if(view == null)
        {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public View getHeaderView()
    {
        return null;
    }

    @Override
    public String getTitleText()
    {
        return "约飞";
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

    @Metadata
    public static final class Companion
    {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
