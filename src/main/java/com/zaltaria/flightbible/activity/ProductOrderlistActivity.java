/*
 * Shows the user's orders as four swipeable tabs, each a ProjectOrderListFragment built with a
 * value from 0 to 3. viewDidLoad calls initViewPager, which fills the fragments list in that order
 * and attaches a MyPagerAdapter over it to the ViewPager. It then binds the ApplPagerTab strip to
 * the same pager. Tab titles come from the tab_names_appliction string array, indexed by page
 * position.
 */
package com.zaltaria.flightbible.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.fragment.ProjectOrderListFragment;
import com.zaltaria.flightbible.view.ApplPagerTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProductOrderlistActivity extends BackNavigationActivity {
    private ArrayList<Fragment> fragments;

    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        initViewPager();
    }

    private void initViewPager() {
        // The order of adds fixes the tab order: page position p shows the fragment built with p.
        fragments = new ArrayList();
        ProjectOrderListFragment fragment = new ProjectOrderListFragment(0);
        ProjectOrderListFragment fragment1 = new ProjectOrderListFragment(1);
        ProjectOrderListFragment fragment2 = new ProjectOrderListFragment(2);
        ProjectOrderListFragment fragment3 = new ProjectOrderListFragment(3);
        ArrayList pages = this.fragments;
        if(pages == null){
            Intrinsics.throwNpe();
        }
        pages.add(fragment);
        pages = this.fragments;
        if(pages == null){
            Intrinsics.throwNpe();
        }
        pages.add(fragment1);
        pages = this.fragments;
        if(pages == null){
            Intrinsics.throwNpe();
        }
        pages.add(fragment2);
        pages = this.fragments;
        if(pages == null){
            Intrinsics.throwNpe();
        }
        pages.add(fragment3);
        ViewPager viewpager = (ViewPager)this.findCachedView(R.id.viewpager);
        viewpager.setOffscreenPageLimit(0);
         viewpager = (ViewPager)this.findCachedView(R.id.viewpager);

        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "supportFragmentManager");
         pages = this.fragments;
        if(pages == null){
            Intrinsics.throwNpe();
        }
        // The adapter keeps this list object itself, so the page count it reports is the four
        // fragments added above.
        List pages1 = (List) pages;
        viewpager.setAdapter((PagerAdapter)(new MyPagerAdapter(supportFragmentManager, pages1)));
        ApplPagerTab pagertab = (ApplPagerTab)this.findCachedView(R.id.pagertab);
        viewpager = (ViewPager)this.findCachedView(R.id.viewpager);
        // The tab strip is bound after setAdapter, so the pager it receives already has its four
        // pages.
        pagertab.setViewPager(viewpager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_order_list;
    }

    private HashMap viewCache;

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View)this.viewCache.get(id);
        if (cached != null) {
            return cached;
        }
        View found = this.findViewById(id);
        this.viewCache.put(id, found);
        return found;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public String getTitleText() {
        return "我的订单";
    }

    public final class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList;
        /**
         * Titles are matched to pages by index, so the string array needs at least as many entries
         * as fragmentList, or getPageTitle throws for the extra positions.
         */
        private final String[] titles;

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public MyPagerAdapter(FragmentManager supportFragmentManager, List<? extends Fragment> fragments) {
            // As an inner class it reads the enclosing activity's resources, so it can only be
            // created from a ProductOrderlistActivity instance.
            super(supportFragmentManager);
            Intrinsics.checkParameterIsNotNull(supportFragmentManager, "supportFragmentManager");
            Intrinsics.checkParameterIsNotNull(fragments, "fragments");
            fragmentList = (List<Fragment>) fragments;
            String[] stringArray = ProductOrderlistActivity.this.getResources().getStringArray(R.array.tab_names_appliction);
            Intrinsics.checkExpressionValueIsNotNull(stringArray, "getResources().getString…ray.tab_names_appliction)");
            titles = stringArray;
        }
    }



}
