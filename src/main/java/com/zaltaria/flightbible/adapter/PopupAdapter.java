/*
 * Supplies the cells of a category grid as plain TextViews, each showing one CategoryItem's type
 * name. setItems copies the given list into the adapter's own list and asks the grid to redraw.
 * Cells are built in code and reused when the grid hands one back.
 */
package com.zaltaria.flightbible.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltaria.flightbible.network.model.AtegoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the category popup: one centred label per category, showing its type name.
 */
public class PopupAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter's own copy, so later changes to a caller's list don't reach the grid.
     */
    private final List<AtegoryModel.CategoryItem> items = new ArrayList<>();

    public PopupAdapter(Context context) {
        this.context = context;
    }

    /** Shows the given categories in place of the current ones; null shows none. */
    public void setItems(List<AtegoryModel.CategoryItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AtegoryModel.CategoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label;
        // A recycled view that is not a TextView is never reused; a fresh label is built instead.
        if (convertView instanceof TextView) {
            label = (TextView) convertView;
        } else {
            label = new TextView(context);
            // 10dp is turned into pixels for this screen's density, so the padding looks the same
            // size on every screen.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            label.setPadding(padding, padding, padding, padding);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setTextColor(Color.parseColor("#333333"));
            label.setBackgroundColor(Color.WHITE);
            label.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Set on every call, because a recycled label still shows the text of its previous
        // position.
        label.setText(getItem(position).getTypeName());
        return label;
    }
}
