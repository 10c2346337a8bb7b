/*
 * Stand-in for kareluo popmenu (not served by any registry here): a PopupWindow listing menu
 * entries (from a menu resource, or set with setMenuItems) beside an anchor view, placed at the
 * first of the preferred sites that fits on the screen; a click goes to the listener and closes the
 * popup when the listener returns true.
 */
package me.kareluo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuView extends PopupWindow {

    public static final int SITE_TOP = 0;
    public static final int SITE_LEFT = 1;
    public static final int SITE_RIGHT = 2;
    public static final int SITE_BOTTOM = 3;

    private final Context context;
    private final OptionMenuView menuView;
    private int[] sites = {SITE_BOTTOM, SITE_TOP, SITE_LEFT, SITE_RIGHT};
    private OptionMenuView.OnOptionMenuClickListener listener;

    public PopupMenuView(Context context) {
        this(context, 0);
    }

    /** menuRes: a menu resource whose items become the entries (no entries if it is no menu). */
    public PopupMenuView(Context context, int menuRes) {
        super(context);
        this.context = context;
        menuView = new OptionMenuView(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
        menuView.setBackground(background);
        menuView.setOnOptionMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                if (listener != null && listener.onOptionMenuClick(position, menu)) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (menuRes != 0) {
            inflate(menuRes);
        }
    }

    private void inflate(int menuRes) {
        try {
            Menu menu = new PopupMenu(context, new View(context)).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            List<OptionMenu> items = new ArrayList<>();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                OptionMenu option = new OptionMenu(item.getTitle());
                option.setId(item.getItemId());
                option.setDrawableLeft(item.getIcon());
                option.setVisible(item.isVisible());
                items.add(option);
            }
            setMenuItems(items);
        } catch (RuntimeException e) {
            // not a menu resource: the entries come from setMenuItems
        }
    }

    /** LinearLayout.HORIZONTAL (0) or VERTICAL (1). */
    public void setOrientation(int orientation) {
        menuView.setOrientation(orientation);
    }

    /** The sites (SITE_TOP, SITE_LEFT, SITE_RIGHT, SITE_BOTTOM) to try, in order of preference. */
    public void setSites(int... sites) {
        if (sites != null && sites.length > 0) {
            this.sites = sites;
        }
    }

    public void setMenuItems(List<OptionMenu> menus) {
        menuView.setOptionMenus(menus);
    }

    public List<OptionMenu> getMenuItems() {
        return menuView.getOptionMenus();
    }

    public void setOnMenuClickListener(OptionMenuView.OnOptionMenuClickListener listener) {
        this.listener = listener;
    }

    /** Shows the popup beside the anchor. */
    public void show(View anchor) {
        menuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = menuView.getMeasuredWidth();
        int height = menuView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int ax = location[0];
        int ay = location[1];
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        for (int site : sites) {
            int x;
            int y;
            switch (site) {
                case SITE_TOP:
                    x = ax + aw / 2 - width / 2;
                    y = ay - height;
                    break;
                case SITE_LEFT:
                    x = ax - width;
                    y = ay + ah / 2 - height / 2;
                    break;
                case SITE_RIGHT:
                    x = ax + aw;
                    y = ay + ah / 2 - height / 2;
                    break;
                default:
                    x = ax + aw / 2 - width / 2;
                    y = ay + ah;
                    break;
            }
            if (site == SITE_TOP || site == SITE_BOTTOM) {
                x = Math.max(0, Math.min(x, metrics.widthPixels - width));
            }
            if (x >= 0 && y >= 0 && x + width <= metrics.widthPixels && y + height <= metrics.heightPixels) {
                showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
                return;
            }
        }
        showAsDropDown(anchor);
    }
}
