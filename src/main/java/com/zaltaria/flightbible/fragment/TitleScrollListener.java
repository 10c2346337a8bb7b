/*
 * Fades the title background in as the list scrolls. Each scroll event adds dy to a running
 * offset, and the alpha follows that offset from 0 at the top to 255 at 500 px or more.
 */
package com.zaltaria.flightbible.fragment;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

/**
 * 当列表滚动时设置标题背景透明度
 */

public final class TitleScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Running sum of vertical scroll deltas since this listener was added.
     */
    private int scrollOffset;
    final View view;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.scrollOffset += dy;
        if (this.scrollOffset <= 0) {
            TextView titleView = (TextView) this.view.findViewById(R.id.common_t_title);
            Drawable background = titleView.getBackground().mutate();
            background.setAlpha(0);
        } else {
            int offset = this.scrollOffset;
            if (1 <= offset && 500 >= offset) {
                // Linear mapping with integer division. For example, an offset of 250 gives 250 *
                // 255 / 500 = 127.
                int alpha = (this.scrollOffset * 255) / 500;
                TextView titleView = (TextView) this.view.findViewById(R.id.common_t_title);
                Drawable background = titleView.getBackground().mutate();
                background.setAlpha(alpha);
            } else {
                TextView titleView = (TextView) this.view.findViewById(R.id.common_t_title);
                Drawable background = titleView.getBackground().mutate();
                background.setAlpha(255);
            }
        }

    }

    TitleScrollListener(View view) {
        super();
        this.view = view;
    }
}
