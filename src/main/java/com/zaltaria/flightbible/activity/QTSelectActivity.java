/*
 * A screen that offers four question types as tappable text rows and hands the chosen one back to
 * the screen that started it. A tap sends the row's index, 0 to 3, as an int extra under resultKey
 * with RESULT_OK and then closes the screen. Callers read that key through Companion.getResultKey.
 * Views are found through a lazily built cache that maps each id to its view.
 */
package com.zaltaria.flightbible.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.zaltaria.flightbible.R;

import java.util.HashMap;

/**
 * Description: 选择问题类型
 */
public final class QTSelectActivity extends NavigationActivity {

    /**
     * Id-to-view cache that findViewCached fills. It is created on first use, so it stays null
     * until the first lookup.
     */
    private HashMap viewCache16;
    public static final QTSelectActivity.Companion Companion = new QTSelectActivity.Companion(null);
    /**
     * Extra name under which the chosen index is stored; callers read the result with the same key
     * through Companion.getResultKey.
     */
    private static String resultKey = "qt_result_select";

    @Override
    public int setFullScreenFlags() {
        // Supplies the layout resource for this screen, not a flag value.
        return R.layout.activity_question_type_select;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void viewDidLoad(View v) {
        ((TextView) findViewCached(R.id.question_type_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The rows map to indexes in order, so question_type_1 returns 0 and
                // question_type_4 returns 3.
                QTSelectActivity.selectAndFinish(QTSelectActivity.this, 0);
            }
        });
        ((TextView) findViewCached(R.id.question_type_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                QTSelectActivity.selectAndFinish(QTSelectActivity.this, 1);
            }
        });
        ((TextView) findViewCached(R.id.question_type_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                QTSelectActivity.selectAndFinish(QTSelectActivity.this, 2);
            }
        });
        ((TextView) findViewCached(R.id.question_type_4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                QTSelectActivity.selectAndFinish(QTSelectActivity.this, 3);
            }
        });
    }

    // Returns the chosen type to the caller and closes the screen.
    private final void returnResult(int select) {
        Intent intent = new Intent();
        intent.putExtra(resultKey, select);
        // -1 is Activity.RESULT_OK, so the caller's result handler receives the intent with the
        // index. finish() must follow, because the result is delivered only when this activity
        // closes.
        setResult(-1, intent);
        finish();
    }

    // Back press is ignored here.
    @Override
    public void onBackPressed() {
    }

    /**
     * Static entry point that the click listeners call; it only forwards to returnResult.
     */
    public static final void selectAndFinish(QTSelectActivity receiver, int select) {
        receiver.returnResult(select);
    }

    public static final String getResultKey() {
        return resultKey;
    }

    @Override
    public String getPageTitle() {
        String title = getString(R.string.question_type_select);
        return title;
    }

    @Override
    public View findViewCached(int id) {
        if (viewCache16 == null) {
            viewCache16 = new HashMap<>();
        }
        // A miss falls back to findViewById and stores what it gets. A stored null reads as a
        // miss, so an id with no view is looked up again on every call.
        View view = (View) viewCache16.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache16.put(id, view);
        }
        return view;
    }

    public static final class Companion {

        private Companion() {
            super();
        }

        /**
         * Only delegates to the private constructor; the marker argument is not used.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getResultKey() {
            return QTSelectActivity.getResultKey();
        }
    }
}
