package com.zaltaria.flightbible.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.AnswerActivity;
import com.zaltaria.flightbible.activity.GeneralAnswerActivity;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.activity.QTSelectActivity;
import com.zaltaria.flightbible.database.Question;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.AnswerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ExamPracticeTest extends AppTestCase {

    /** Opens the exam tab of the main screen; on the first visit it asks for the exam type, which the user picks. */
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

    /** Taps an entry of the exam tab and opens the answering screen it starts once the bank is ready. */
    static <T extends Activity> T open(Activity from, int entry, Class<T> screen) {
        click(from, entry);
        await("start of " + screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, screen);
    }

    static <T extends AnswerActivity> T loaded(T a) {
        await("questions shown", () -> a.getQuestions() != null && ((ViewPager) a.findViewById(R.id.answer_pager)).getAdapter() != null);
        return a;
    }

    static Question current(AnswerActivity a) {
        return a.getQuestions().get(a.getCurrentPosition());
    }

    /** The page of the current question. */
    static AnswerView page(AnswerActivity a) {
        ViewPager pager = a.findViewById(R.id.answer_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            AnswerView v = (AnswerView) pager.getChildAt(i);
            if (v.getQuestion() == current(a)) return v;
        }
        throw new AssertionError("no page for question " + a.getCurrentPosition());
    }

    /** Taps the right (or a wrong) option of the current question; the screen moves on after 300 ms. */
    static void answer(AnswerActivity a, boolean right) {
        int key = current(a).getRightKey();
        int option = right ? key - 1 : (key == 1 ? 1 : 0);
        page(a).findViewWithTag(option + "answer_tag").performClick();
        idleFor(400);
    }

    static DialogFragment dialog(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment && f.isAdded()) return (DialogFragment) f;
        return null;
    }

    static String dialogText(FragmentActivity a, int id) {
        return ((TextView) dialog(a).getView().findViewById(id)).getText().toString();
    }

    @Test
    public void chooseTypeThenPractiseInOrder() {
        login(RICH_PHONE);
        MainActivity main = examTab(R.id.question_type_2);
        assertEquals(1, AppHelper.getPrefs().getInt("key_exam_type", -1));
        GeneralAnswerActivity order = loaded(open(main, R.id.exam_order, GeneralAnswerActivity.class));
        assertEquals("顺序练习", text(order, R.id.nav_title));
        int total = order.getQuestions().size();
        assertEquals("1/" + total, text(order, R.id.answer_progress));
        assertTrue(((TextView) page(order).findViewById(R.id.answer_content)).getText().toString().startsWith(current(order).getQuestionNum() + ". "));
        for (Question q : order.getQuestions()) assertEquals(1, (int) q.isFixedWing());

        answer(order, true);
        assertEquals("2/" + total, text(order, R.id.answer_progress));
        assertEquals("1", text(order, R.id.answer_correct));
        Question wrong = current(order);
        answer(order, false);
        assertEquals("1", text(order, R.id.answer_error));
        assertEquals(wrong.getQuestionNum(), AppHelper.getPrefs().getString("key_exam_num", ""));

        order.onBackPressed();
        idleFor(100);
        assertEquals("已答2题", dialogText(order, R.id.exam_score));
        assertEquals("答对1题，答错1题", dialogText(order, R.id.exam_content));
        dialog(order).getView().findViewById(R.id.exam_dialog_action1).performClick();   // 练习错题
        idleFor(100);
        assertEquals(1, order.getQuestions().size());
        assertEquals(wrong.getQuestionId(), current(order).getQuestionId());
        assertEquals("1/1", text(order, R.id.answer_progress));

        // ordered practice goes on after the last question answered
        GeneralAnswerActivity again = loaded(open(main, R.id.exam_order, GeneralAnswerActivity.class));
        assertTrue(Integer.parseInt(current(again).getQuestionNum()) > Integer.parseInt(wrong.getQuestionNum()));
        assertEquals(total - 2, again.getQuestions().size());
    }
}
