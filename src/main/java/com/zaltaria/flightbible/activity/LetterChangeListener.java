/*
 * Connects the side letter bar to the city list: when the touched letter changes, the adapter
 * gives that letter's row position and the list at cp_list_city jumps there.
 */
package com.zaltaria.flightbible.activity;

import android.view.View;
import android.widget.ListView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.citypicker.CityAdapter;
import com.zaltaria.flightbible.components.citypicker.SideLetterBar;

@Metadata
public final class LetterChangeListener implements SideLetterBar.OnLetterChangedListener {
    final CityAdapter adapter;
    final View rootView;

    /**
     * Keeps the adapter and the root view in which the list is found; CityPickerActivity supplies
     * both.
     */
    LetterChangeListener(CityAdapter adapter, View rootView) {
        this.adapter = adapter;
        this.rootView = rootView;
    }

    @Override
    public void onLetterChanged(String letter) {
        Intrinsics.checkParameterIsNotNull(letter, "letter");
        int position = this.adapter.getLetterPosition(letter);
        ListView listView = (ListView) this.rootView.findViewById(R.id.cp_list_city);
        listView.setSelection(position);
    }
}
