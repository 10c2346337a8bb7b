package com.zaltaria.flightbible.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.GeneralAnswerActivity;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.activity.QTSelectActivity;
import com.zaltaria.flightbible.toast.AppHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ExamPracticeTest extends AppTestCase {

    /** Opens the exam tab of the main screen; on the first visit it asks for the exam type, which the user picks. */
    private MainActivity examTab(int typeRow) {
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
        idleFor(200);
        return main;
    }

    @Test
    public void chooseTypeThenPractiseInOrder() {
        login(RICH_PHONE);
        MainActivity main = examTab(R.id.question_type_2);
        assertEquals(1, AppHelper.getPrefs().getInt("key_exam_type", -1));
        click(main, R.id.exam_order);
        await("question bank imported", () -> shadowOf(main).peekNextStartedActivity() != null);
        GeneralAnswerActivity answer = follow(main, GeneralAnswerActivity.class);
        await("questions shown", () -> answer.getQuestions() != null && !answer.getQuestions().isEmpty());
        System.out.println("questions=" + answer.getQuestions().size() + " " + text(answer, R.id.answer_content));
    }
}
