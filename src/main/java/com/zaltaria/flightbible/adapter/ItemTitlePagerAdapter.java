/*
 * Pages a fixed set of fragments with a title for each page, taking the page count from the titles
 * array.
 */
package com.zaltaria.flightbible.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ItemTitlePagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private String[] titles;

	public ItemTitlePagerAdapter(FragmentManager fm, List<Fragment> flist, String[] titles) {
		super(fm);
		fragments = flist;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int index) {
		return fragments.get(index);
	}

	@Override
	public int getCount() {
		// getItem is called for each index below this count, so the fragment list must hold at
		// least titles.length entries.
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
