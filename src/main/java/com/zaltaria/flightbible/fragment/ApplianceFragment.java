/*
 * Supplies a static page: onCreateView inflates the appliancefragment layout without attaching it,
 * since the fragment manager adds the returned view to the container itself. When the view is
 * destroyed, clearCache empties the view-lookup map if one exists.
 */
package com.zaltaria.flightbible.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltaria.flightbible.R;

import java.util.HashMap;

public final class ApplianceFragment extends Fragment {
    private HashMap _$_findViewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.appliancefragment, container, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    public void clearCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }
}
