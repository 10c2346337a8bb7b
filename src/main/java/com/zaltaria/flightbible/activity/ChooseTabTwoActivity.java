/*
 * Two-option version of the choice screen: it titles itself with the question extra, fills two
 * buttons from a fixed pair chosen by the type extra, and returns the tapped button's tag as an
 * int id together with its text.
 */
package com.zaltaria.flightbible.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import com.zaltaria.flightbible.R;

import java.util.HashMap;

/**
 * Lets the user pick one of two options and returns its id and name.
 */
@Metadata
public class ChooseTabTwoActivity extends BackNavigationActivity {
    private int chooseType;
    private HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_two;
    }

    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");

        setNavigationTitle(getIntent().getStringExtra("question"));

        TextView question = (TextView) getViewById(R.id.question);
        Intrinsics.checkExpressionValueIsNotNull(question, "question");
        question.setText(getIntent().getStringExtra("question") + "？");

        // Types 11, 12 and 13 each bind their own id and text pairs; any other value, including
        // the default 0 when the extra is absent, binds nothing.
        chooseType = getIntent().getIntExtra("type", 0);
        switch (chooseType) {
            case 11:
                bindOptions("1", "喜欢", "2", "非常喜欢");
                break;
            case 12:
                // For type 12 the first button returns id 3 and the second id 4, each with its own
                // text as the name.
                bindOptions("3", "固定翼", "4", "直升机");
                break;
            case 13:
                bindOptions("1", "男", "2", "女");
                break;
        }

        ((Button) getViewById(R.id.btn_one)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                // Tag and text are read when clicked, so the result follows whatever bindOptions
                // stored.
                submitChoice(((Button) getViewById(R.id.btn_one)).getTag().toString(), ((Button) getViewById(R.id.btn_one)).getText().toString());
            }
        });
        ((Button) getViewById(R.id.btn_two)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                submitChoice(((Button) getViewById(R.id.btn_two)).getTag().toString(), ((Button) getViewById(R.id.btn_two)).getText().toString());
            }
        });
    }

    /**
     * Throws if either argument is null or the id is not a valid integer; otherwise the activity
     * closes with RESULT_OK and the id as an int.
     */
    public final void submitChoice(String id, String name) {
        Intrinsics.checkParameterIsNotNull(id, "i");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intent intent = new Intent();
        intent.putExtra("id", Integer.parseInt(id));
        intent.putExtra("name", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each button is looked up twice per pair, but getViewById returns the cached view, so text
     * and tag land on the same button.
     */
    private void bindOptions(String i1, String name1, String i2, String name2) {
        Button btn_one = (Button) getViewById(R.id.btn_one);
        Intrinsics.checkExpressionValueIsNotNull(btn_one, "btn_one");
        btn_one.setText(name1);
        Button btn_one2 = (Button) getViewById(R.id.btn_one);
        Intrinsics.checkExpressionValueIsNotNull(btn_one2, "btn_one");
        btn_one2.setTag(i1);
        Button btn_two = (Button) getViewById(R.id.btn_two);
        Intrinsics.checkExpressionValueIsNotNull(btn_two, "btn_two");
        btn_two.setText(name2);
        Button btn_two2 = (Button) getViewById(R.id.btn_two);
        Intrinsics.checkExpressionValueIsNotNull(btn_two2, "btn_two");
        btn_two2.setTag(i2);
    }

    @Override
    public View getViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public String getHeaderTitle() {
        return "";
    }
}
