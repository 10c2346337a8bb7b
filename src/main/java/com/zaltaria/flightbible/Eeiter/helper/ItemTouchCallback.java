/*
 * Drives drag-to-reorder for an EditorAdapter list through ItemTouchHelper: a long press starts a
 * drag in any of the four directions, and swiping is off. Each move step goes to
 * adapter.onItemMove and the selection of a dragged holder to onItemSelected. The drop goes to
 * onItemCleared, after which the adapter is set again on the RecyclerView.
 */
package com.zaltaria.flightbible.Eeiter.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.zaltaria.flightbible.Eeiter.adapter.EditorAdapter;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private RecyclerView recyclerView;
    private EditorAdapter adapter;

    public ItemTouchCallback(EditorAdapter adapter, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true reports the move as done, so ItemTouchHelper continues the drag from the
        // target's position.
        adapter.onItemMove(viewHolder, target);
        return true;
    }
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only a non-idle state (an active drag) is forwarded; the idle transition at the end is
        // handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            adapter.onItemSelected(viewHolder);
        }
    }
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Setting the adapter again rebinds every row after the drop. It is skipped, together with
        // onItemCleared, while a layout pass is running.
        if(!recyclerView.isComputingLayout()){
            adapter.onItemCleared(viewHolder);
            recyclerView.setAdapter(adapter);
        }
    }
}
