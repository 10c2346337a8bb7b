package com.zaltaria.flightbible.flight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.ActChildActivity;
import com.zaltaria.flightbible.activity.ActDetailActivity;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.manager.UserManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shared set-up of the flight-activity tests: each test starts logged out on fresh preferences. */
abstract class FlightTestCase extends AppTestCase {
    private static int nextPhone = 1;

    @Before
    public void freshApp() {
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

    /** Opens the detail of a Beijing activity as a person does: home, "more", the row of that title. */
    static ActDetailActivity openDetail(String title) {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.plane_more);
        ActChildActivity all = follow(main, ActChildActivity.class);
        List<String> titles = awaitRows(all, R.id.common_recycler, R.id.act_title, 4);
        clickRow(all, R.id.common_recycler, titles.indexOf(title));
        ActDetailActivity detail = follow(all, ActDetailActivity.class);
        await("detail of " + title, () -> title.equals(text(detail, R.id.mainTitle)));
        return detail;
    }

    static View popup() {
        View v = shownPopup();
        assertTrue("a popup is showing", v != null);
        return v;
    }

    /** The content of the latest popup window while it shows, else null. */
    static View shownPopup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    /** Sign-up button, ticket row `ticket` of the ticket popup, next. */
    static void chooseTicket(ActDetailActivity detail, int ticket) {
        click(detail, R.id.tv_sign_up);
        View tickets = popup();
        clickRow(tickets, ticket);
        tickets.findViewById(R.id.second_next).performClick();
    }

    /** Clicks ticket row `pos` of the popup's list. */
    static void clickRow(View popup, int pos) {
        android.support.v7.widget.RecyclerView rv = popup.findViewById(R.id.list);
        rows(rv, View.NO_ID);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.rl_ticket).performClick();
    }

    static void fillForm(String name, String phone) {
        View form = popup();
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_company)).setText("蓝天公司");
        ((EditText) form.findViewById(R.id.et_position)).setText("工程师");
        form.findViewById(R.id.second_next).performClick();
    }
}
