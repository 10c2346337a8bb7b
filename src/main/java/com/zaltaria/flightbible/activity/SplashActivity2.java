/*
 * Shows a full-screen portrait splash, then after a two-second pause either opens a paged image
 * walkthrough or goes straight to MainActivity. The choice rests on a string stored under
 * "key_splash" in shared preferences: when it differs from the key in the delayed runnable, the
 * walkthrough is built and the key is saved, so it appears once per key value. Meanwhile onCreate
 * copies the "target" and "id" query parameters of a launching link into the application's
 * push-extras map. The walkthrough's pager, adapter, click handlers and page listener all share
 * the imageViews list, whose length must match the indicator list.
 */
package com.zaltaria.flightbible.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.network.api.BannerReqManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class SplashActivity2 extends Activity  {
    /**
     * Built when the activity is constructed, with this activity as context; onCreate sets its
     * type and runs it once.
     */
    private BannerReqManager bannerReqManager = new BannerReqManager(this, new SplashActivity.BannerRequestListener());
    /**
     * Walkthrough pages in display order; filled only by setupWalkthrough and read by position in
     * the adapter and in the click loop.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    /**
     * Index of the page whose indicator is highlighted; starts at 0, matching the first page the
     * pager shows.
     */
    private int currentPage;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Fires the banner request as soon as the splash layout is set, so it runs during the
        // two-second pause.
        bannerReqManager.setType(7).execute();

        // One distribution channel gets a different splash text and a walkthrough with one page
        // fewer; the same channel test is repeated in setupWalkthrough.
        if ("samsung".equals(FBApplication.Companion.getInstance().getChannel())) {
            TextView splash_txt = (TextView) findCachedViewById(R.id.splash_txt);
            splash_txt.setText("国内线上飞行服务平台");
        }

        // Runs on the main thread after 2000 ms; the splash stays until then, and back presses are
        // ignored meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The walkthrough is shown once for each value of this key.
                String key = "20200713";

                SharedPreferences prefs = AppHelper.getPrefs();
                // If prefs is null, currentKey is null, which never equals the key, so the
                // walkthrough is shown.
                String currentKey = prefs != null ? prefs.getString("key_splash", "") : null;
                // An empty stored value on first run, or any other key, leads here.
                if (!key.equals(currentKey)) {
                    setupWalkthrough();
                    SharedPreferences.Editor editor = AppHelper.getEditor();
                    if (editor != null) {
                        // The key is written before the user finishes the walkthrough, so leaving
                        // it midway still counts as seen when an editor is available.
                        editor.putString("key_splash", key);
                    }
                    editor = AppHelper.getEditor();
                    if (editor != null) {
                        editor.apply();
                    }
                } else {
                    gotoMainActivity();
                }
            }
        }, 2000 /* Splash screen pause time */);

        // For a launch URI such as ...?target=x&id=5, target "x" and id "5" end up under the
        // application's target and id keys.
        Intent intent = getIntent();
        Uri uri = null;
        if (intent != null) {
            uri = intent.getData();
        }
        String target = null;
        if (uri != null) {
            target = uri.getQueryParameter("target");
        }
        String id = null;
        Intent intent1 = getIntent();
        if (intent1 != null) {
            Uri data = intent1.getData();
            if (data != null) {
                id = data.getQueryParameter("id");
            }
        }
        // Without a target nothing is stored, and an id alone is ignored.
        if (!TextUtils.isEmpty(target)) {
            if (FBApplication.Companion.getInstance().getPushExtras() == null) {
                FBApplication.Companion.getInstance().setPushExtras(new HashMap<String, String>());
            }
            HashMap<String, String> data = FBApplication.Companion.getInstance().getPushExtras();
            if (data != null) {
                // Clears values left by an earlier push or link so only this launch's entries
                // remain.
                data.clear();
            }
            data = FBApplication.Companion.getInstance().getPushExtras();
            if (data != null) {
                String targetKey = FBApplication.Companion.getInstance().getTargetKey();
                if (target == null) {
                    throw new NullPointerException();
                }
                data.put(targetKey, target);
            }
            if (!TextUtils.isEmpty(id)) {
                data = FBApplication.Companion.getInstance().getPushExtras();
                if (data != null) {
                    String idKey = FBApplication.Companion.getInstance().getUrlIdKey();
                    if (id == null) {
                        throw new NullPointerException();
                    }
                    data.put(idKey, id);
                }
            }
            // Analytics event counting launches that arrived through a link with a target.
            MobclickAgent.onEvent(FBApplication.Companion.getInstance(), "start_h5");
        }
    }


    @Override
    public void onBackPressed() {
        // Back is ignored on the splash screen.
    }

    private void gotoMainActivity() {

        // Fade animations replace the default transition; finish waits 300 ms so this screen stays
        // behind the incoming fade instead of vanishing first.
        startActivity(new Intent(SplashActivity2.this, MainActivity.class));
        overridePendingTransition(R.anim.alpha_show, R.anim.alpha_dismiss);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }


    private void setupWalkthrough() {

        // Pages are added in drawable order splash_1 to splash_5; pager page n shows
        // imageViews.get(n).
        ImageView iv1 = new ImageView(this);
        iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv1.setImageResource(R.drawable.splash_1);
        imageViews.add(iv1);

        // Skipped for the special channel, leaving four pages.
        if(!"samsung".equals(FBApplication.Companion.getInstance().getChannel())) {
            ImageView iv2 = new ImageView(this);
            iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv2.setImageResource(R.drawable.splash_2);
            imageViews.add(iv2);
        }

        ImageView iv3 = new ImageView(this);
        iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv3.setImageResource(R.drawable.splash_3);
        imageViews.add(iv3);

        ImageView iv4 = new ImageView(this);
        iv4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv4.setImageResource(R.drawable.splash_4);
        imageViews.add(iv4);

        ImageView iv5 = new ImageView(this);
        iv5.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv5.setImageResource(R.drawable.splash_5);
        imageViews.add(iv5);

        // Tapping any page leaves the walkthrough at once.
        for (ImageView iv : imageViews) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    gotoMainActivity();
                }
            });
        }
        // Replaces the splash layout; the indicator and pager lookups below must follow this so
        // they find views of the new layout.
        setContentView(R.layout.view_walkthrough);

        final List<View> indicators;
        // The indicator count must equal imageViews.size(), since onPageSelected indexes this list
        // by page position: five normally, four for the special channel with the fifth indicator
        // hidden.
        if(!"samsung".equals(FBApplication.Companion.getInstance().getChannel())){
            indicators = Arrays.asList(findCachedViewById(R.id.my_indicator_1),
                    findCachedViewById(R.id.my_indicator_2),
                    findCachedViewById(R.id.my_indicator_3),
                    findCachedViewById(R.id.my_indicator_4),
                    findCachedViewById(R.id.my_indicator_5)
            );
        } else {
            indicators = Arrays.asList(findCachedViewById(R.id.my_indicator_1),
                    findCachedViewById(R.id.my_indicator_2),
                    findCachedViewById(R.id.my_indicator_3),
                    findCachedViewById(R.id.my_indicator_4)
            );
            findCachedViewById(R.id.my_indicator_5).setVisibility(View.GONE);
        }

        ViewPager splashViewPager = (ViewPager) findCachedViewById(R.id.splash_view_pager);
        splashViewPager.setAdapter(new SplashPagerAdapter());

        ((ViewPager)findCachedViewById(R.id.splash_view_pager)).addOnPageChangeListener((ViewPager.OnPageChangeListener) new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Lights the new page's indicator and resets the previous one, e.g. moving from
                // page 0 to 1 turns indicator 1 on and indicator 0 off.
                indicators.get(position).setBackgroundColor(ContextCompat.getColor(SplashActivity2.this, R.color.color_indicator_on));
                indicators.get(currentPage).setBackgroundColor(ContextCompat.getColor(SplashActivity2.this, R.color.color_indicator));
                currentPage = position;
            }
        });
    }

    /**
     * Serves the prebuilt ImageViews directly: each page object is the view itself, which
     * isViewFromObject relies on.
     */
    private final class SplashPagerAdapter extends PagerAdapter {

        public View getPageView(ViewGroup container, int position) {
            // A view can have only one parent, so destroyItem must remove it before the pager asks
            // for the same position again.
            container.addView(imageViews.get(position));
            View view = (View) imageViews.get(position);
            return view;
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager treat every page as changed whenever the adapter is notified, so all
            // pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions past the end of the list are ignored.
            if (position >= getCount())
                return;
            container.removeView(imageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return getPageView(container, position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired: onResume here, onPause below.
        MobclickAgent.onResume((Context)this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause((Context)this);
    }


    private HashMap viewCache;

    /**
     * Looks up a view once and reuses it; a null result is stored, but since get then returns null
     * it is looked up again next time.
     */
    public View findCachedViewById(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

}
