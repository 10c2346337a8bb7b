/*
 * Diamond exchange screen: it gives BackNavigationActivity the activity_exchange layout and the
 * title "钻石兑换", adds no footer, and its viewDidLoad only checks that the view is non-null.
 */
package com.zaltaria.flightbible.activity;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.zaltaria.flightbible.R;

import java.util.HashMap;

public final class DiamondsExchangeActivity extends BackNavigationActivity {
    private HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange;
    }

    /**
     * Uses the same lazy per-id view cache as the other screens; an id that is not found is cached
     * as null and searched again.
     */
    @Override
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void viewDidLoad(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public String getPageTitle() {
        return "钻石兑换";
    }
}
