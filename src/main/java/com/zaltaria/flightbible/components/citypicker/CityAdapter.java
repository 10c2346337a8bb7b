/*
 * Builds each row in code as a vertical LinearLayout with a letter header at child 0 and the city
 * name at child 1. A header shows when a city's letter differs from the previous city's, so the
 * list must arrive grouped by letter, as pinyin order gives. getLetterPosition gives the index to
 * jump to for a letter. Taps on the name report the city name to the listener set last.
 */
package com.zaltaria.flightbible.components.citypicker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the city list, in the order given (sorted by pinyin). The first city of each initial
 * letter carries that letter as a section header above it.
 */
public class CityAdapter extends BaseAdapter {

    public interface OnCityClickListener {
        void onCityClick(String name);
    }

    private final Context context;
    /**
     * The caller's list is kept by reference, not copied. Null is allowed and reads as no rows.
     */
    private final List<City> cities;
    private OnCityClickListener onCityClickListener;

    public CityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /** Position of the first city listed under letter, or -1 if there is none. */
    public int getLetterPosition(String letter) {
        // A linear scan returning the first match, which is where the section starts in a grouped
        // list. Matching ignores case. Example: beijing, chengdu, chongqing with "c" gives 1.
        if (cities == null || letter == null) {
            return -1;
        }
        for (int i = 0; i < cities.size(); i++) {
            if (letter.equalsIgnoreCase(cities.get(i).getLetter())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public City getItem(int position) {
        return cities == null ? null : cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int dp(int value) {
        // The float result is truncated. Example: 16dp at density 2.75 gives 44 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView letterView;
        TextView nameView;
        // A recycled row is taken apart by child index, so it relies on the layout built in the
        // else branch.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            letterView = (TextView) row.getChildAt(0);
            nameView = (TextView) row.getChildAt(1);
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            letterView = new TextView(context);
            letterView.setBackgroundColor(Color.parseColor("#F2F2F2"));
            letterView.setTextColor(Color.parseColor("#999999"));
            letterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            letterView.setPadding(dp(16), dp(4), dp(16), dp(4));
            nameView = new TextView(context);
            nameView.setTextColor(Color.parseColor("#333333"));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            nameView.setPadding(dp(16), dp(12), dp(16), dp(12));
            nameView.setBackgroundColor(Color.WHITE);
            row.addView(letterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final City city = getItem(position);
        String letter = city.getLetter();
        // Example: letters B, C, C show headers at positions 0 and 1 and hide it at 2. Visibility
        // is set in both directions because a recycled row may have shown it.
        boolean firstOfLetter = position == 0 || !letter.equals(getItem(position - 1).getLetter());
        letterView.setText(letter);
        letterView.setVisibility(firstOfLetter ? View.VISIBLE : View.GONE);
        nameView.setText(city.getName());
        // Set on the name view, so header taps report nothing. The listener field is read at click
        // time, so a listener set later still takes effect.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(city.getName());
                }
            }
        });
        return row;
    }
}
