/*
 * Screen that hosts a BuyFragment inside the fl_content container of activity_buy.
 */
package com.zaltaria.flightbible.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.fragment.BuyFragment;

import java.util.HashMap;

public final class BuyActivity extends BaseActivity {
    private HashMap _$_findViewCache;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_buy);
        // The fragment is only added on a fresh start. After recreation the fragment manager
        // restores the existing one, so this avoids adding a duplicate.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, (Fragment) new BuyFragment()).commitNow();
        }
    }

    /**
     * Caches findViewById results by id in a lazily created map.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
