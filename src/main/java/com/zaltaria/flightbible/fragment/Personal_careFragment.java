/*
 * Inflates the fixed layout R.layout.personal_carefragment as this fragment's view and, when that
 * view is destroyed, empties the id-keyed view cache if one exists.
 */
package com.zaltaria.flightbible.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import com.zaltaria.flightbible.R;

import java.util.HashMap;

@Metadata
public final class Personal_careFragment extends Fragment
{
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container is still passed so the root's layout attributes resolve
        // against it.
        View view = inflater.inflate(R.layout.personal_carefragment, container, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "inflater.inflate(R.layou…agment, container, false)");
        return view;
    }

    public void clearViewCache()
    {
        if (this.viewCache != null)
        {
            this.viewCache.clear();
            return;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing after the base teardown means no view from the destroyed hierarchy can be
        // handed out once a new view is created.
        clearViewCache();
    }
}
