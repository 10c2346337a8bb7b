/*
 * A RecyclerView preset for vertical lists: it has no overscroll glow, nested scrolling is turned
 * off, and it uses a LinearLayoutManager from construction.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public final class IRecyclerView extends RecyclerView {
    public IRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        this.setNestedScrollingEnabled(false);
        this.setLayoutManager(new LinearLayoutManager(context));

    }
}
