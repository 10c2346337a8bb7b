/*
 * Full-screen-width drop-down popup that shows a grid of category items and reports a tapped item
 * to the caller's listener. The constructor inflates the layout and wires the grid once.
 * showCategories then supplies the item list and toggles the popup, so a second call while it is
 * open dismisses it instead of refreshing it. A tap position is mapped back through the list
 * stored by the latest showCategories call, the same list handed to the adapter.
 */
package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.adapter.PopupAdapter;
import com.zaltaria.flightbible.network.model.AtegoryModel;

import java.util.List;

/**
 * 搜索选择器
 */

public class CategoryPopup extends PopupWindow {

    private GridView gridView;
    private PopupAdapter adapter;
    private View contentView;
    /**
     * Set only by showCategories and null until its first call, so taps before then reach no
     * listener.
     */
    private List<AtegoryModel.CategoryItem> categories;

    public interface CategorySelectListener {
        void onCategorySelected(AtegoryModel.CategoryItem category);
    }

    public CategoryPopup(Activity context, final CategorySelectListener listener, int number) {

        adapter = new PopupAdapter(context);
        contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_search, null);

        gridView = (GridView) contentView.findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (categories != null) {
                    listener.onCategorySelected(categories.get(i));
                }
            }
        });
        setContentView(contentView);
        // The width is the display width in pixels, for example 1080 on a 1080-pixel-wide screen,
        // whatever the anchor's width.
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopupWindowAnimation);

        // Alpha byte 0xb0 (176 of 255, about 69% opaque) makes a dark translucent black
        // background.
        ColorDrawable drawableBg = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(drawableBg);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }

    public void showCategories(View view, List<AtegoryModel.CategoryItem> items) {
        this.categories = items;
        if (!isShowing()) {
            adapter.setItems(items);
            showAsDropDown(view, 0, 0);
        } else {
            dismiss();
        }
    }
}
