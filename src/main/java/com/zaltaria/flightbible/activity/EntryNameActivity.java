/*
 * Shows the entryname_activity layout under a fixed title with no extra view. viewDidLoad only
 * checks that its view argument is not null and wires nothing else.
 */
package com.zaltaria.flightbible.activity;

import android.view.View;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import com.zaltaria.flightbible.R;

import java.util.HashMap;

@Metadata
public final class EntryNameActivity extends BackNavigationActivity {
    private HashMap viewCache;

    /**
     * Views are cached by id in a lazily created map. An id with no view is stored as null and
     * searched again next time.
     */
    @Override
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.entryname_activity;
    }

    @Override
    public android.view.View getExtraView() {
        return (View) null;
    }

    @Override
    public java.lang.String getPageTitle() {
        return "报名设置";
    }

    @Override
    public void viewDidLoad(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
    }
}
