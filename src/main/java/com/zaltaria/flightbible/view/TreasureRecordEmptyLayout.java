/*
 * A LinearLayout that fills itself from layout_treasure_record_empty_view and starts
 * GetTreasureActivity when tv_go_now is tapped. Both shorter constructors chain to the
 * three-argument one, so every creation path inflates the layout and sets the listener.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.GetTreasureActivity;

public class TreasureRecordEmptyLayout extends LinearLayout {
    public TreasureRecordEmptyLayout(Context context) {
        this(context, null);
    }

    public TreasureRecordEmptyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TreasureRecordEmptyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the inflated views are added to this layout and inflate returns
        // this, so findViewById searches that content.
        LayoutInflater.from(context).inflate(R.layout.layout_treasure_record_empty_view, this, true)
                .findViewById(R.id.tv_go_now)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the context given to the constructor, so the activity is launched
                        // from whatever context created this view.
                        context.startActivity(new Intent(context, GetTreasureActivity.class));
                    }
                });
    }
}
