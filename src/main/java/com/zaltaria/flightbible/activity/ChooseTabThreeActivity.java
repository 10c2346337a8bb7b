/*
 * Shows a question passed in by the caller above three buttons and returns the tapped button's
 * numeric id and label text. viewDidLoad reads the question and type extras, binds options for a
 * known type through bindOptions, and attaches click listeners that hand each button's tag and
 * text to submitChoice, which sets RESULT_OK and finishes.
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
 * Lets the user pick one of three options and returns its id and name.
 */
@Metadata
public class ChooseTabThreeActivity extends BackNavigationActivity {
    private int chooseType;
    private HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_three;
    }

    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");

        // A missing question extra gives a null title, and the concatenation below then shows the
        // text null before the mark.
        setNavigationTitle(getIntent().getStringExtra("question"));

        TextView question = (TextView) getViewById(R.id.question);
        Intrinsics.checkExpressionValueIsNotNull(question, "question");
        question.setText(getIntent().getStringExtra("question") + "？");

        chooseType = getIntent().getIntExtra("type", 0);
        // Only type 13 sets texts and tags here; for any other type, including the default 0, the
        // buttons keep whatever text and tags they already have.
        if (chooseType == 13) {
            bindOptions("5", "1-2 年", "6", "2-3 年", "7", "3-5年");
        }

        ((Button) getViewById(R.id.btn_one)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                // The tag is read at click time, so it reflects what bindOptions set, e.g. tapping
                // btn_two under type 13 returns id 6 and name 2-3 年.
                submitChoice(((Button) getViewById(R.id.btn_one)).getTag().toString(), ((Button) getViewById(R.id.btn_one)).getText().toString());
            }
        });
        ((Button) getViewById(R.id.btn_two)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                submitChoice(((Button) getViewById(R.id.btn_two)).getTag().toString(), ((Button) getViewById(R.id.btn_two)).getText().toString());
            }
        });
        ((Button) getViewById(R.id.btn_three)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                submitChoice(((Button) getViewById(R.id.btn_three)).getTag().toString(), ((Button) getViewById(R.id.btn_three)).getText().toString());
            }
        });
    }

    /**
     * Both arguments must be non-null, and id must parse as an int or Integer.parseInt throws
     * NumberFormatException; the id extra is stored as an int, not a string.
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
     * Each pair is a tag id string and the text for one button, applied in order to buttons one,
     * two and three.
     */
    private void bindOptions(String i1, String name1, String i2, String name2, String i3, String name3) {
        Button btn_one = (Button) getViewById(R.id.btn_one);
        Intrinsics.checkExpressionValueIsNotNull(btn_one, "btn_one");
        btn_one.setText(name1);
        ((Button) getViewById(R.id.btn_one)).setTag(i1);
        Button btn_two = (Button) getViewById(R.id.btn_two);
        Intrinsics.checkExpressionValueIsNotNull(btn_two, "btn_two");
        btn_two.setText(name2);
        ((Button) getViewById(R.id.btn_two)).setTag(i2);
        Button btn_three = (Button) getViewById(R.id.btn_three);
        Intrinsics.checkExpressionValueIsNotNull(btn_three, "btn_three");
        btn_three.setText(name3);
        ((Button) getViewById(R.id.btn_three)).setTag(i3);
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
