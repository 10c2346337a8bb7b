package com.zaltaria.flightbible.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.StoreActivity;
import com.zaltaria.flightbible.activity.StoreDetailActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Base of the store tests. */
abstract class StoreCase extends AppTestCase {

    /** AppTestCase.await, the looper's clock moving on too (rows are laid out on the next frame, refreshes end after a delay). */
    protected static void await(String what, BooleanSupplier cond) {
        AppTestCase.await(what, () -> {
            idleFor(20);
            return cond.getAsBoolean();
        });
    }

    /** The first view under root showing exactly this text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View awaitText(Activity a, String text) {
        await("'" + text + "' shown", () -> find(a.getWindow().getDecorView(), text) != null);
        return find(a.getWindow().getDecorView(), text);
    }

    /** Presses the positive button of the latest MaterialDialog. */
    static void positive() {
        idleFor(100);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idleFor(100);
    }

    /** Opens the screen's action-bar menu (the ExamActionProvider) and taps the entry of that title. */
    static void menu(Activity a, String entry) {
        idleFor(200);
        View icon = a.getWindow().getDecorView().findViewById(R.id.action_provider_icon);
        assertNotNull("no menu on " + a.getClass().getSimpleName(), icon);
        ((View) icon.getParent()).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = find(popup.getContentView(), entry);
        assertNotNull("no menu entry " + entry, item);
        item.performClick();
    }

    static StoreDetailActivity openDetail(String title) {
        StoreActivity store = launch(StoreActivity.class);
        ((View) awaitText(store, title).getParent()).performClick();
        StoreDetailActivity detail = follow(store, StoreDetailActivity.class);
        await("detail of " + title, () -> title.equals(text(detail, R.id.store_detail_title)));
        return detail;
    }

    /** Sets the count on the popup the detail screen opened (from 1, with its + button) and confirms. */
    static void pickCount(int count, String buttonText) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no count popup", popup);
        View content = popup.getContentView();
        TextView add = content.findViewById(R.id.action_shop_cart_add);
        if (buttonText != null) assertEquals(buttonText, add.getText().toString());
        for (int i = 1; i < count; i++) content.findViewById(R.id.increase).performClick();
        add.performClick();
        idleFor(100);
    }
}
