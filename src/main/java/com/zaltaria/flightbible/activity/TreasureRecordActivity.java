/*
 * Builds a tabbed pager of treasure record lists, with one TreasureRecordFragment per entry of the
 * treasure_record_type string array. viewDidLoad fills titles from that array and creates one
 * fragment per title, using a type code derived from the title's index. It then sets
 * MyPagerAdapter on the ViewPager and links the SlidingTabLayout to that pager. The adapter reads
 * fragments and titles through the static accessors, so both lists must be filled before
 * setAdapter is called.
 */
package com.zaltaria.flightbible.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.fragment.TreasureRecordFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TreasureRecordActivity extends BackNavigationActivity {
    /**
     * Fragments and titles are filled in the same loop order, so the entries at each position
     * belong together.
     */
    private final List<TreasureRecordFragment> fragments = (List)(new ArrayList());
    private final List<String> titles = (List)(new ArrayList());

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public String getToolbarTitle() {
        String title = this.getString(R.string.treasure_record);
        return title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_treasure_record;
    }

    @Override
    public void viewDidLoad(View v) {
        List<String> titleList = this.titles;
        String[] typeNames = this.getResources().getStringArray(R.array.treasure_record_type);
        CollectionsKt.addAll(titleList, typeNames);
        int index = 0;

        // Index-to-type mapping: 0→"1", 1→"2", 2→"3", 3→"4", 4→"7", 5→"5", and any later index
        // i→i+1. An empty array creates no fragments and leaves the pager with no pages.
        for(int count = this.titles.size(); index < count; ++index) {
            String type;
            if (index == 4) {
                type = "7";
            } else if (index == 5) {
                type = String.valueOf(index);
            } else {
                type = String.valueOf(index + 1);
            }

            this.fragments.add(new TreasureRecordFragment(type));
        }

        ViewPager pager = (ViewPager)this.getCachedView(R.id.viewPager);
        // Setting the limit to the fragment count means every page, once created, stays alive
        // while the user swipes between tabs.
        pager.setOffscreenPageLimit(this.fragments.size());
        pager = (ViewPager)this.getCachedView(R.id.viewPager);
        pager.setAdapter((PagerAdapter)(new TreasureRecordActivity.MyPagerAdapter()));
        ((SlidingTabLayout)this.getCachedView(R.id.tab_layout)).setViewPager((ViewPager)this.getCachedView(R.id.viewPager));
    }

    private HashMap viewCache;

    @Override
    public View getCachedView(int id) {
        // Lazily creates the id-to-view map. A null lookup result is looked up again on the next
        // call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * An inner, non-static class, so it reads the enclosing activity's lists and uses its support
     * fragment manager.
     */
    public final class MyPagerAdapter extends FragmentPagerAdapter {

        @Override
        public Fragment getItem(int position) {
            // Positions come from the pager, which bounds them by getCount, the same list size.
            return (Fragment)TreasureRecordActivity.getFragments(TreasureRecordActivity.this).get(position);
        }

        @Override
        public int getCount() {
            return TreasureRecordActivity.getFragments(TreasureRecordActivity.this).size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence)TreasureRecordActivity.getTitles(TreasureRecordActivity.this).get(position);
        }

        public MyPagerAdapter() {
            super(TreasureRecordActivity.this.getSupportFragmentManager());
        }
    }

    public static final List getFragments(TreasureRecordActivity activity) {
        return activity.fragments;
    }

    public static final List getTitles(TreasureRecordActivity activity) {
        return activity.titles;
    }
}
