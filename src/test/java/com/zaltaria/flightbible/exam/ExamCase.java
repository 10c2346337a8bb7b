package com.zaltaria.flightbible.exam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.AnswerActivity;
import com.zaltaria.flightbible.activity.ImagePickActivity;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.activity.QTSelectActivity;
import com.zaltaria.flightbible.database.Question;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** The exam tab, the screens it leads to and their dialogs and lists, as a user reaches them. */
public abstract class ExamCase extends AppTestCase {

    /** Opens the exam tab; on the first visit it asks for the exam type, which the user picks. */
    static MainActivity examTab(int typeRow) {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.exam_button);
        idleFor(200);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        if (asked != null) {
            QTSelectActivity select = Robolectric.buildActivity(QTSelectActivity.class, asked.intent).setup().get();
            click(select, typeRow);
            assertTrue(select.isFinishing());
            shadowOf(main).receiveResult(asked.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        }
        while (shadowOf(main).getNextStartedActivity() != null) ;
        idleFor(200);
        return main;
    }

    /** Waits until `from` starts a screen of that class (passing over others it starts) and opens it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent[] found = new Intent[1];
        await("start of " + screen.getSimpleName(), () -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return (T) Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    static <T extends Activity> T open(Activity from, int entry, Class<T> screen) {
        click(from, entry);
        return opened(from, screen);
    }

    /** As await, letting the clock run too, so that lists lay out what they were handed. */
    static void until(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) idleFor(50);
        await(what, cond);
    }

    static <T extends AnswerActivity> T loaded(T a) {
        await("questions", () -> a.getQuestions() != null && ((ViewPager) a.findViewById(R.id.answer_pager)).getAdapter() != null);
        return a;
    }

    static Question current(AnswerActivity a) {
        return a.getQuestions().get(a.getCurrentPosition());
    }

    /** Taps the right (or a wrong) option of the current question; the screen moves on after 300 ms. */
    static void answer(AnswerActivity a, boolean right) {
        int key = current(a).getRightKey(), option = right ? key - 1 : (key == 1 ? 1 : 0);
        View page = find(a.findViewById(R.id.answer_pager), v -> v instanceof com.zaltaria.flightbible.view.AnswerView
                && ((com.zaltaria.flightbible.view.AnswerView) v).getQuestion() == current(a));
        page.findViewWithTag(option + "answer_tag").performClick();
        idleFor(400);
    }

    /** The first view under v (v included) that matches, or null. */
    static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    static TextView withText(View v, String text) {
        return (TextView) find(v, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The row of a list under root that shows this text, once there. */
    static View rowOf(View root, String text) {
        View[] row = new View[1];
        until("row " + text, () -> (row[0] = find(root, v -> v.getParent() instanceof RecyclerView && withText(v, text) != null)) != null);
        return row[0];
    }

    static void clickRow(View root, String text) {
        rowOf(root, text).performClick();
        idleFor(100);
    }

    /** The dialog fragment shown on the screen (also one shown by a fragment of it), or null. */
    static DialogFragment dialog(FragmentActivity a) {
        return dialog(a.getSupportFragmentManager());
    }

    private static DialogFragment dialog(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            DialogFragment d = f == null || !f.isAdded() ? null : f instanceof DialogFragment ? (DialogFragment) f : dialog(f.getChildFragmentManager());
            if (d != null) return d;
        }
        return null;
    }

    static String dialogText(FragmentActivity a, int id) {
        return ((TextView) dialog(a).getView().findViewById(id)).getText().toString();
    }

    static void dialogClick(FragmentActivity a, int id) {
        dialog(a).getView().findViewById(id).performClick();
        idleFor(100);
    }

    static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", d != null && d.isShowing());
        return d;
    }

    /** The message of the Material dialog on screen, or "" while another (or none) shows. */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MaterialDialog && d.isShowing() ? ((MaterialDialog) d).getContentView().getText().toString() : "";
    }

    static void dialogButton(DialogAction which) {
        ((MaterialDialog) shownDialog()).getActionButton(which).performClick();
        idleFor(100);
    }

    /** In the image picker `from` opened, picks the album's first photo and taps 完成. */
    static void pickPhoto(Activity from) {
        ImagePickActivity pick = opened(from, ImagePickActivity.class);
        ViewGroup grid = pick.findViewById(R.id.album_recycler);
        until("album", () -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        pick.onOptionsItemSelected(new RoboMenuItem());
        shadowOf(from).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        idleFor(100);
    }
}
