/*
 * Shows the static dietfragment layout with no data or listeners. Its view cache is never filled
 * in this class and is only cleared when the view is destroyed.
 */
package com.zaltaria.flightbible.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltaria.flightbible.R;

import java.util.HashMap;

public final class DietFragment extends Fragment {
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated against container without attaching, since the returned view is attached by the
        // fragment manager.
        View rootView = inflater.inflate(R.layout.dietfragment, container,
                false);
        return rootView;
    }


    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
