/*
 * Fills a LinearLayout from layout_treasure_record_empty_view and starts GetTreasureActivity when
 * tv_go_now is tapped. The launch is skipped if the captured context is null. Both shorter
 * constructors chain to the three-argument one, so inflation and the click wiring happen on every
 * creation path.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.GetTreasureActivity;

/**
 * 寻宝历史为空时调用
 */
public final class TreasureRecordEmptyView extends LinearLayout {
    public TreasureRecordEmptyView(Context context) {
        this(context, null);
    }

    public TreasureRecordEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TreasureRecordEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the layout is added to this view. inflate returns this view,
        // and findViewById searches it.
        LayoutInflater.from(context)
                .inflate(R.layout.layout_treasure_record_empty_view, (ViewGroup) this, true)
                .findViewById(R.id.tv_go_now)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Checks the context captured at construction. If it is null the launch is
                        // skipped and the tap does nothing.
                        if (context != null) {
                            // An explicit intent that names the activity class, started from the
                            // context that created this view.
                            Intent intent = new Intent(context, GetTreasureActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
    }
}
