/*
 * Shows a placeholder screen whose title comes from an intent extra. getLayoutId returns 0 and
 * createEmptyView supplies a centered 20sp text view. viewDidLoad reads the string stored under
 * titleKey and passes it to updateTitle.
 */
package com.zaltaria.flightbible.activity;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

public final class DevActivity extends BackNavigationActivity {
    public static final Companion companion = new Companion();
    /**
     * Extra key through which callers pass the screen title; it is read in viewDidLoad.
     */
    private static String titleKey = "param_title";
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        public final String getTitleKey() {
            return DevActivity.getTitleKey();
        }
    }

    public static final String getTitleKey() {
        return titleKey;
    }

    @Override
    public View createEmptyView() {
        TextView textView = new TextView(this);
        // 17 is Gravity.CENTER, which centers the text both horizontally and vertically.
        textView.setGravity(17);
        textView.setText("敬请期待");
        textView.setTextSize(20.0f);
        return textView;
    }

    @Override
    public void viewDidLoad(View view) {
        // A missing extra yields null, which is passed to updateTitle unchanged.
        updateTitle(getIntent().getStringExtra(titleKey));
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }
}
