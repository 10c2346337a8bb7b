/*
 * Shows a confirmation screen whose one action, btn_commit, finishes the activity so the user
 * returns to the previous screen on the back stack.
 */
package com.zaltaria.flightbible.activity;

import android.view.View;
import android.widget.Button;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import com.zaltaria.flightbible.R;

import java.util.HashMap;

@Metadata
public final class WalletSuccessActivity extends BackNavigationActivity {
    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "");
        ((Button) findCachedViewById(R.id.btn_commit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                WalletSuccessActivity.this.finish();
            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet_success;
    }

    @Override
    public View findCachedViewById(int id) {
        // The map is created lazily and then caches each view by its Integer id for the life of
        // the activity.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    private HashMap viewCache;

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public String getTitleText() {
        return "";
    }


}
