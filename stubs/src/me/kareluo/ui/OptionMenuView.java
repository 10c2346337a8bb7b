/*
 * Stand-in for kareluo popmenu (not served by any registry here): a row or column of menu entries
 * (title with its icon on the left); a tap reports the entry and its position to the listener.
 */
package me.kareluo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionMenuView extends LinearLayout {

    public interface OnOptionMenuClickListener {
        /** Returns true when the click is handled (the popup then closes). */
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }

    private final List<OptionMenu> optionMenus = new ArrayList<>();
    private OnOptionMenuClickListener listener;

    public OptionMenuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnOptionMenuClickListener(OnOptionMenuClickListener listener) {
        this.listener = listener;
    }

    public List<OptionMenu> getOptionMenus() {
        return optionMenus;
    }

    public void setOptionMenus(List<OptionMenu> menus) {
        optionMenus.clear();
        if (menus != null) {
            optionMenus.addAll(menus);
        }
        removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < optionMenus.size(); i++) {
            final OptionMenu menu = optionMenus.get(i);
            if (!menu.isVisible()) {
                continue;
            }
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(menu.getTitle());
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(pad, pad, pad * 2, pad);
            item.setCompoundDrawablePadding(pad / 2);
            item.setCompoundDrawablesWithIntrinsicBounds(menu.getDrawableLeft(), null, null, null);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOptionMenuClick(position, menu);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
