/*
 * Lists search hits as plain TextViews built in code, recycling any TextView passed back in. It
 * holds its own copy of the results, so the caller's list can change without affecting the rows
 * until setData is called.
 */
package com.zaltaria.flightbible.components.citypicker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the city search results, one city name per row.
 */
public class SearchResultAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list contents are copied in the constructor and in setData; the City objects themselves
     * are shared.
     */
    private final List<City> results = new ArrayList<>();

    public SearchResultAdapter(Context context, List<City> results) {
        this.context = context;
        if (results != null) {
            this.results.addAll(results);
        }
    }

    /** Shows these cities in place of the previous results; null shows none. */
    public void setData(List<City> data) {
        results.clear();
        if (data != null) {
            results.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public City getItem(int position) {
        // An out-of-range position gives null instead of throwing, and getView then shows an empty
        // row.
        return position >= 0 && position < results.size() ? results.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameView;
        if (convertView instanceof TextView) {
            nameView = (TextView) convertView;
        } else {
            nameView = new TextView(context);
            // 16dp horizontal and 12dp vertical padding, the same as the name rows in CityAdapter.
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            nameView.setPadding(h, v, h, v);
            nameView.setTextColor(Color.parseColor("#333333"));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            nameView.setBackgroundColor(Color.WHITE);
            nameView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        City city = getItem(position);
        nameView.setText(city != null ? city.getName() : "");
        return nameView;
    }
}
