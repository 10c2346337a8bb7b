package com.zaltaria.flightbible.fragment;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

/**
 * Fades the title background in as the list scrolls down. It is fully clear at the top and fully
 * opaque after 500 px.
 */
final class TitleScrollListener extends RecyclerView.OnScrollListener {

    private int scrollOffset;
    final View rootView;

    TitleScrollListener(View view) {
        super();
        this.rootView = view;
    }

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The offset is a running sum of dy deltas, because RecyclerView does not report an
        // absolute scroll position.
        this.scrollOffset += dy;
        if (scrollOffset <= 0) {
            TextView tv =  ((TextView) rootView.findViewById(R.id.common_t_title));
            // mutate keeps this alpha change from spreading to other views that share the same
            // drawable state.
            Drawable d =  tv.getBackground().mutate();
            d.setAlpha(0);
        } else if (1 <= scrollOffset && 500 >= scrollOffset) {
            // Integer scaling from 0-500 px to 0-255, e.g. 250 px gives 250 * 255 / 500 = 127.
            int alpha = scrollOffset * 255 / 500;
            TextView tv = ((TextView) rootView.findViewById(R.id.common_t_title));
            Drawable d = tv.getBackground().mutate();
            d.setAlpha(alpha);
        } else {
            TextView tv = ((TextView) rootView.findViewById(R.id.common_t_title));
            Drawable d = tv.getBackground().mutate();
            d.setAlpha(255);
        }
    }
}
