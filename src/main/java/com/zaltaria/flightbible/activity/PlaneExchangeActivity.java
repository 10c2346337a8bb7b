/*
 * Supplies BackNavigationActivity with the activity_exchange layout, a fixed title and no header
 * view; viewDidLoad only null-checks its view, so nothing is bound beyond the layout itself.
 */
package com.zaltaria.flightbible.activity;

import android.view.View;

import com.zaltaria.flightbible.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PlaneExchangeActivity extends BackNavigationActivity {
    private HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange;
    }

    /**
     * Stores each findViewById result by id; a null result is stored but retried on the next call,
     * since null counts as a miss.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cached = (View) this.viewCache.get(Integer.valueOf(id));
        if (cached != null) {
            return cached;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public String getTitleText() {
        return "资产兑换";
    }

    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
    }
}
