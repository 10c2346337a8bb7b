package com.zaltaria.flightbible.flight;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.toast.AppHelper;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** Shared set-up of the flight-activity tests: each test starts logged out on fresh preferences. */
abstract class FlightTestCase extends AppTestCase {
    private static int nextPhone = 1;

    @Before
    public void freshApp() {
        AppHelper.getPrefsEditor().clear().commit();  // AppHelper keeps the first test's preferences object
        UserManager.Companion.getInstance().setUser(null);
    }

    /** Registers a new account in the stand-in and logs it in through LoginActivity. */
    static String newUser(String name) {
        String phone = String.format("1391234%04d", nextPhone++);
        state().addUser(phone, PASSWORD, name);
        login(phone);
        return phone;
    }

    /** Lays the list out and returns the texts of view `id` in its rows. */
    static List<String> rows(RecyclerView rv, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** Waits until the list `listId` of `a` holds at least n rows, then returns their texts of `textId`. */
    static List<String> awaitRows(Activity a, int listId, int textId, int n) {
        RecyclerView rv = a.findViewById(listId);
        await(n + " rows in " + a.getClass().getSimpleName(), () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n);
        return rows(rv, textId);
    }

    /** Clicks row `pos` of the list as a person taps it. */
    static void clickRow(Activity a, int listId, int pos) {
        RecyclerView rv = a.findViewById(listId);
        rows(rv, View.NO_ID);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }
}
