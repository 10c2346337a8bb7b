/*
 * Shows a store screen whose ViewPager pages through twelve category fragments under a TabLayout.
 * A search row opens FlowActivity, and a drop-down arrow opens a popup under the tab strip.
 * onCreate must set the content view first, then attach the fragment adapter and link the
 * TabLayout to the pager, and only then rename the tabs, because the tabs exist only after that
 * linking. Every view is fetched through getCachedView, which keeps findViewById results per id in
 * a map created on first use.
 */
package com.zaltaria.flightbible.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import kotlin.Metadata;
import kotlin.NotImplementedError;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.adapter.TitleFragmentPagesAdapter;
import com.zaltaria.flightbible.fragment.ApplianceFragment;
import com.zaltaria.flightbible.fragment.Beauty_makeupFragment;
import com.zaltaria.flightbible.fragment.DietFragment;
import com.zaltaria.flightbible.fragment.Home_textilesFragment;
import com.zaltaria.flightbible.fragment.KitchenFragment;
import com.zaltaria.flightbible.fragment.LuggageFragment;
import com.zaltaria.flightbible.fragment.Personal_careFragment;
import com.zaltaria.flightbible.fragment.RecommendFragment;
import com.zaltaria.flightbible.fragment.ShoesFragment;
import com.zaltaria.flightbible.fragment.SubscriptionFragment;
import com.zaltaria.flightbible.fragment.Underwear_accessoriesFragment;
import com.zaltaria.flightbible.fragment.Womens_wearFragment;

import java.util.HashMap;
import java.util.List;

@Metadata
public final class StoreMainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabReselected(TabLayout.Tab p0) {
        NotImplementedError error = new NotImplementedError("An operation is not implemented: " + "not implemented");
        throw error;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab p0) {
        NotImplementedError error = new NotImplementedError("An operation is not implemented: " + "not implemented");
        throw error;
    }

    @Override
    public void onTabSelected(TabLayout.Tab p0) {
        NotImplementedError error = new NotImplementedError("An operation is not implemented: " + "not implemented");
        throw error;
    }


    /**
     * Applies the status bar style before inflating the layout, then runs setup in a fixed order.
     * setupContentView makes the ids findable, setupFragments creates one tab per pager page, and
     * only then can setTabTitles overwrite their text. Calling setTabTitles before the pager is
     * linked would find no tabs and leave every title unchanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.applyStatusBarStyle((Activity)this);
        this.setupContentView();
        this.setupFragments();
        this.setTabTitles();
        ViewPager contentPager = (ViewPager)this.getCachedView(R.id.vp_content);
        // Keeps the selected tab following page swipes by feeding the pager's scroll and selection
        // events to the tab strip.
        contentPager.addOnPageChangeListener((ViewPager.OnPageChangeListener)(new TabLayout.TabLayoutOnPageChangeListener((TabLayout)this.getCachedView(R.id.tl_table))));
        ((LinearLayout)this.getCachedView(R.id.rl_sousuo)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            // The search row leads to FlowActivity through an explicit intent carrying no extras.
            public final void onClick(View it) {
                Intent intent = new Intent();
                intent.setClass(StoreMainActivity.this, FlowActivity.class);
                StoreMainActivity.this.startActivity(intent);
            }
        }));
        ((ImageView)this.getCachedView(R.id.iv_down)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            // Opening the popup swaps the down arrow for the up arrow and replaces the tab strip
            // with the tv_pd text. The dismiss listener set below reverses each of these four
            // visibility changes, so the two blocks must be changed together.
            public final void onClick(View it) {
                LayoutInflater layoutInflater = LayoutInflater.from(StoreMainActivity.this);
                View inflated = layoutInflater.inflate(R.layout.popwindow, null);
                View view = inflated;

                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the final true makes
                // the popup focusable, so it takes input while shown.
                PopupWindow pop = new PopupWindow(view, -1, -2, true);
                pop.setFocusable(true);
                // ColorDrawable(-1) is opaque white (0xFFFFFFFF). Giving the popup a background
                // together with outside-touchable lets a tap outside close it, which then runs the
                // dismiss listener.
                pop.setBackgroundDrawable((Drawable)(new ColorDrawable(-1)));
                pop.setOutsideTouchable(true);
                // Anchored directly below the ll_table row, so the popup covers the area under the
                // tab row at full screen width.
                pop.showAsDropDown((LinearLayout)StoreMainActivity.this.getCachedView(R.id.ll_table));
                ImageView imageView = (ImageView)StoreMainActivity.this.getCachedView(R.id.iv_up);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_up");
                ImageView iv_up = imageView;
                iv_up.setVisibility(View.VISIBLE);
                imageView = (ImageView)StoreMainActivity.this.getCachedView(R.id.iv_down);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_down");
                imageView.setVisibility(View.GONE);
                TabLayout tl_table = (TabLayout)StoreMainActivity.this.getCachedView(R.id.tl_table);
                Intrinsics.checkExpressionValueIsNotNull(tl_table, "tl_table");
                tl_table.setVisibility(View.GONE);
                TextView textView = (TextView)StoreMainActivity.this.getCachedView(R.id.tv_pd);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_pd");
                TextView tv_pd = textView;
                tv_pd.setVisibility(View.VISIBLE);
                // Runs on every dismissal, however it happens, and restores the arrow, tab strip
                // and tv_pd states from before the popup opened.
                pop.setOnDismissListener((PopupWindow.OnDismissListener)(new PopupWindow.OnDismissListener() {
                    public final void onDismiss() {
                        ImageView imageView = (ImageView)StoreMainActivity.this.getCachedView(R.id.iv_up);
                        Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_up");
                        ImageView upView = imageView;
                        upView.setVisibility(View.GONE);
                        imageView = (ImageView)StoreMainActivity.this.getCachedView(R.id.iv_down);
                        Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_down");
                        imageView.setVisibility(View.VISIBLE);
                        TabLayout tabLayout = (TabLayout)StoreMainActivity.this.getCachedView(R.id.tl_table);
                        Intrinsics.checkExpressionValueIsNotNull(tabLayout, "tl_table");
                        tabLayout.setVisibility(View.VISIBLE);
                        TextView textView = (TextView)StoreMainActivity.this.getCachedView(R.id.tv_pd);
                        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_pd");
                        textView.setVisibility(View.GONE);
                    }
                }));
            }
        }));
    }

    /**
     * Must run before any getCachedView call, since every id this activity looks up belongs to
     * activity_store_main.
     */
    private final void setupContentView() {
        this.setContentView(R.layout.activity_store_main);
    }

    /**
     * Builds the twelve category fragments on each onCreate and hands them, in this order, to
     * TitleFragmentPagesAdapter. A fragment's place in the list is its page index and, after
     * setupWithViewPager, the tab index that setTabTitles labels. setupWithViewPager rebuilds the
     * tabs from the adapter, so any tab text set before this call would be replaced.
     */
    private final void setupFragments() {
        List fragments = CollectionsKt.listOf((Object[])(new Fragment[]{new RecommendFragment(), new SubscriptionFragment(), new Womens_wearFragment(), new Beauty_makeupFragment(), new Personal_careFragment(), new Home_textilesFragment(), new Underwear_accessoriesFragment(), new KitchenFragment(), new DietFragment(), new ApplianceFragment(), new ShoesFragment(), new LuggageFragment()}));
        ViewPager viewPager = (ViewPager)this.getCachedView(R.id.vp_content);
        Intrinsics.checkExpressionValueIsNotNull(viewPager, "vp_content");
        ViewPager pager = viewPager;

        pager.setAdapter((PagerAdapter)(new TitleFragmentPagesAdapter(fragments, this.getSupportFragmentManager())));
        ((TabLayout)this.getCachedView(R.id.tl_table)).setupWithViewPager((ViewPager)this.getCachedView(R.id.vp_content));
    }

    /**
     * Writes the twelve titles onto tabs 0 through 11 by position, so title k labels fragment k
     * from setupFragments. An index with no tab (getTabAt returns null) is skipped silently; with
     * only ten pages, titles 10 and 11 would go unused. Reordering either list without the other
     * shifts every label.
     */
    public final void setTabTitles() {
        List titles = CollectionsKt.listOf((Object[])(new String[]{"推荐", "男装", "女装", "美妆", "个护", "家纺", "内衣配饰", "餐厨", "饮食", "电器", "鞋靴", "箱包"}));
        TabLayout.Tab tab = ((TabLayout)this.getCachedView(R.id.tl_table)).getTabAt(0);
        if(tab!=null){
            TabLayout.Tab target = tab;
            target.setText((CharSequence)titles.get(0));
        }
        tab = ((TabLayout)this.getCachedView(R.id.tl_table)).getTabAt(1);
        if(tab!=null){
            TabLayout.Tab target = tab;
            target.setText((CharSequence)titles.get(1));
        }
        tab = ((TabLayout)this.getCachedView(R.id.tl_table)).getTabAt(2);
        if(tab!=null){
            TabLayout.Tab target = tab;
            target.setText((CharSequence)titles.get(2));
        }
        tab = ((TabLayout)this.getCachedView(R.id.tl_table)).getTabAt(3);
        if(tab!=null){
            TabLayout.Tab target = tab;
            target.setText((CharSequence)titles.get(3));
        }
        tab = ((TabLayout)this.getCachedView(R.id.tl_table)).getTabAt(4);
        if(tab!=null){
            TabLayout.Tab target = tab;
            target.setText((CharSequence)titles.get(4));
        }
        tab = ((TabLayout)this.getCachedView(R.id.tl_table)).getTabAt(5);
        if(tab!=null){
            TabLayout.Tab target = tab;
            target.setText((CharSequence)titles.get(5));
        }
        tab = ((TabLayout)this.getCachedView(R.id.tl_table)).getTabAt(6);
        if(tab!=null){
            TabLayout.Tab target = tab;
            target.setText((CharSequence)titles.get(6));
        }
        tab = ((TabLayout)this.getCachedView(R.id.tl_table)).getTabAt(7);
        if(tab!=null){
            TabLayout.Tab target = tab;
            target.setText((CharSequence)titles.get(7));
        }
        tab = ((TabLayout)this.getCachedView(R.id.tl_table)).getTabAt(8);
        if(tab!=null){
            TabLayout.Tab target = tab;
            target.setText((CharSequence)titles.get(8));
        }
        tab = ((TabLayout)this.getCachedView(R.id.tl_table)).getTabAt(9);
        if(tab!=null){
            TabLayout.Tab target = tab;
            target.setText((CharSequence)titles.get(9));
        }
        tab = ((TabLayout)this.getCachedView(R.id.tl_table)).getTabAt(10);
        if(tab!=null){
            TabLayout.Tab target = tab;
            target.setText((CharSequence)titles.get(10));
        }
        tab = ((TabLayout)this.getCachedView(R.id.tl_table)).getTabAt(11);
        if(tab!=null){
            TabLayout.Tab target = tab;
            target.setText((CharSequence)titles.get(11));
        }
    }

    /**
     * Map from int resource id to View behind getCachedView, created on the first lookup rather
     * than at construction.
     */
    private HashMap viewCache;

    // Finds a view by id once and keeps it for later lookups
    public View getCachedView(int  i) {
        if(this.viewCache == null){
            this.viewCache = new HashMap();
        }
        View found;
        View view;
        // A null entry counts as a miss, so an id that was not found (for example before
        // setContentView) is searched again on the next call instead of staying null for good.
        // Whatever findViewById returns, including null, is stored.
        if((view = (View)this.viewCache.get (i)) == null) {
            found = findViewById(i);
            this.viewCache.put(i, found);
            view = found;
        }
        return view;
    }
}
