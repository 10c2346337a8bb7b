/*
 * Shows a registration agreement text, read from an asset file, in a scrolling TextView built in
 * code. getContentView opens the asset, reads it with QuestionDb.readStream, pads it by 10 dp on
 * each side and wraps it in a ScrollView. The title comes from the user_agreement string, and
 * viewDidLoad does nothing. Any exception raised while building the view propagates unchanged
 * through rethrow.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.QuestionDb;

import java.io.InputStream;
import java.util.HashMap;

import org.jetbrains.anko.DimensionsKt;

public final class UserResignAgreementActivity extends BackNavigationActivity {
    @Override
    public View getContentView() {
        // Any Throwable, including a failure to open the asset, is passed to rethrow. That method
        // never returns, so the throw keyword here only satisfies the compiler.
        try {
            Context ctx = (Context)this;
            ScrollView scrollView = new ScrollView(ctx);
            TextView textView = new TextView(ctx);
            QuestionDb questionDb = QuestionDb.INSTANCE;
            Resources resources = this.getResources();
            InputStream stream = resources.getAssets().open("注册协议.txt");
            textView.setText(questionDb.readStream(stream));
            // dip converts 10 dp to pixels for this screen's density.
            int padding = DimensionsKt.dip(this, 10);
            textView.setPadding(padding, padding, padding, padding);
            scrollView.addView((View)textView);
            return (View)scrollView;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getToolbarTitle() {
        String title = this.getString(R.string.user_agreement);
        return title;
    }

    // no layout resource; the content view is built in code
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void viewDidLoad(View v) {
    }

    private HashMap viewCache;

    @Override
    public View getCachedView(int id) {
        // The same lazy id-to-view map as the other activities; null lookups are retried on each
        // call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
