/*
 * Pages a list of fragments, one per page, with the count taken from the list's size.
 * FragmentStatePagerAdapter may destroy off-screen fragments and save their state rather than keep
 * them all.
 */
package com.zaltaria.flightbible.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

@Metadata
public final class TitleFragmentPagesAdapter extends FragmentStatePagerAdapter {
    private List<? extends Fragment> fragments;

    public TitleFragmentPagesAdapter(List<? extends Fragment> fmList, FragmentManager fm) {
        super(fm);
        Intrinsics.checkParameterIsNotNull(fmList, "fmList");
        this.fragments = fmList;
    }

    public Fragment getItem(int index) {
        return (Fragment) this.fragments.get(index);
    }

    public int getCount() {
        return this.fragments.size();
    }
}
