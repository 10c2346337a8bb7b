package com.zaltaria.flightbible.rounds;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.manager.UserManager;

import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** View helpers that look through a screen's window and the popups and dialogs over it. */
@Config(qualifiers = "w480dp-h3000dp")
abstract class RoundsTestCase extends AppTestCase {

    /** Logs out, then logs in as phone (login() skips while someone is logged in). */
    static void loginAs(String phone) {
        UserManager.Companion.getInstance().logout();
        login(phone);
    }

    /** a's popups and dialogs (topmost first), then its own window. */
    @SuppressWarnings("unchecked")
    static List<View> windows(Activity a) {
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> l = new ArrayList<>();
            for (View v : (List<View>) f.get(WindowManagerGlobal.getInstance())) {
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
                if (p.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                        && (p.token == a.getWindow().getDecorView().getWindowToken() || p.token == a.getActivityToken())) l.add(0, v);
            }
            l.add(a.getWindow().getDecorView());
            return l;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The shown TextView holding text on a's screen. */
    static TextView shown(Activity a, String text) {
        for (View w : windows(a)) {
            TextView t = findText(w, text);
            if (t != null) return t;
        }
        return null;
    }

    /** Runs the looper until text is shown; returns its view. */
    static TextView awaitText(Activity a, String text) {
        await("\"" + text + "\" shown", () -> {
            idleFor(20);
            return shown(a, text) != null;
        });
        return shown(a, text);
    }

    static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(lastToast()));
    }

    /** The shown view of that id in the topmost window with one. */
    static View inWindows(Activity a, int id) {
        for (View w : windows(a)) {
            View v = w.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    static void tap(Activity a, int id) {
        View v = inWindows(a, id);
        assertTrue("no view " + id + " shown", v != null);
        v.performClick();
        idleFor(20);
    }

    /** The row (of the innermost RecyclerView) under v showing text. */
    static View findRow(View v, String text) {
        if (v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i), r = findRow(c, text);
            if (r == null && v instanceof RecyclerView && findText(c, text) != null) r = c;
            if (r != null) return r;
        }
        return null;
    }

    /** Waits for the list row showing text (not a field's) and taps it. */
    static View tapRow(Activity a, String text) {
        View[] row = new View[1];
        await("row \"" + text + "\"", () -> {
            idleFor(20);
            for (View w : windows(a)) if ((row[0] = findRow(w, text)) != null) return true;
            return false;
        });
        row[0].performClick();
        idleFor(20);
        return row[0];
    }
}
