/*
 * Inflates the womens_wearfragment layout as this fragment's view with no further setup, and
 * empties the view cache, if one was ever created, when the view is destroyed.
 */
package com.zaltaria.flightbible.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltaria.flightbible.R;

import java.util.HashMap;

public final class Womens_wearFragment extends Fragment {
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.womens_wearfragment, container, false);
        return rootView;
    }

    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * The superclass runs first, then the cache is cleared so no View from the destroyed hierarchy
     * is kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
