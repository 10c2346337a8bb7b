/*
 * Robolectric tests for the timed mock exam and the score ranking. A test goes from the confirm
 * screen into MockExamActivity and answers every question, or hands in early with back. It then
 * checks the score appended to the user's list in the fake server state, the result dialog and the
 * ranking. One point is given per right answer: 28 questions with one wrong score 27, and 2 right,
 * 1 wrong with the rest unanswered score 2. Scores are compared at index before.size() because
 * earlier runs may already have added scores for the same user.
 */
package com.zaltaria.flightbible.exam;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.*;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MockExamTest extends ExamCase {

    @Test
    public void timedMockExamToTheEndSubmitsTheScore() {
        login(PILOT_PHONE);   // a VIP
        List<Integer> before = state().examScores(PILOT_PHONE);
        MainActivity main = examTab(R.id.question_type_2);
        MockExamConfirmActivity confirm = open(main, R.id.exam_mock, MockExamConfirmActivity.class);
        assertEquals("45分钟", text(confirm, R.id.mock_exam_minute));
        assertEquals("李机长", text(confirm, R.id.mock_exam_name));
        MockExamActivity exam = loaded(open(confirm, R.id.mock_exam_start, MockExamActivity.class));
        // The title counting down from 44: shows that the 45-minute timer started and has ticked.
        await("count-down", () -> text(exam, R.id.nav_title).startsWith("剩余时间 44:"));
        int total = exam.getQuestions().size();
        assertEquals(28, total);   // fixed-wing public questions of the bank
        assertEquals("1/" + total, text(exam, R.id.answer_progress));

        // Only the fourth question (i == 3) is answered wrongly, so 27 of 28 are right.
        for (int i = 0; i < total; i++) answer(exam, i != 3);
        // Answering the last question ends the exam and submits the score without a back press.
        // The new score is appended after the earlier ones.
        await("score submitted", () -> state().examScores(PILOT_PHONE).size() == before.size() + 1);
        assertEquals(total - 1, (int) state().examScores(PILOT_PHONE).get(before.size()));
        assertEquals((total - 1) + "分", dialogText(exam, R.id.exam_score));
        assertEquals("答对" + (total - 1) + "题，答错1题", dialogText(exam, R.id.exam_content));
        assertEquals("查看错题", dialogText(exam, R.id.exam_dialog_action1));
        // The view-wrong action narrows the list to the single wrong question.
        dialogClick(exam, R.id.exam_dialog_action1);
        assertEquals(1, exam.getQuestions().size());
        assertEquals("1/1", text(exam, R.id.answer_progress));
        // Once the exam is over, back finishes directly instead of showing the hand-in dialog.
        exam.onBackPressed();   // the exam is over: back leaves without asking
        assertTrue(exam.isFinishing());
    }

    @Test
    public void retakenMockExamEndsAgain() {
        login(PILOT_PHONE);
        List<Integer> before = state().examScores(PILOT_PHONE);
        MockExamConfirmActivity confirm = open(examTab(R.id.question_type_2), R.id.exam_mock, MockExamConfirmActivity.class);
        MockExamActivity exam = loaded(open(confirm, R.id.mock_exam_start, MockExamActivity.class));
        int total = exam.getQuestions().size();
        for (int i = 0; i < total; i++) answer(exam, true);
        await("first score", () -> state().examScores(PILOT_PHONE).size() == before.size() + 1);
        // Retaking resets the progress to 1/total. The second run gets only the first question
        // wrong, and its score is appended as a second entry.
        dialogClick(exam, R.id.exam_dialog_action3);   // 重新考试: the counts start again
        await("reloaded", () -> ("1/" + total).equals(text(exam, R.id.answer_progress)));
        for (int i = 0; i < total; i++) answer(exam, i != 0);
        await("second score", () -> state().examScores(PILOT_PHONE).size() == before.size() + 2);
        assertEquals(total - 1, (int) state().examScores(PILOT_PHONE).get(before.size() + 1));
    }

    @Test
    public void rankingShowsTheScoreHandedInEarly() {
        String phone = "13912340011";
        state().addUser(phone, PASSWORD, "周学员");
        login(phone);
        MainActivity main = examTab(R.id.question_type_1);
        loaded(open(main, R.id.exam_order, GeneralAnswerActivity.class)).finish();   // the bank is imported on first use

        ScoreRankActivity rank = open(main, R.id.exam_rank, ScoreRankActivity.class);
        // A user with no exam yet sees the no-exam text in the ranking.
        await("ranking", () -> "还未考试".equals(text(rank, R.id.rank_dialog)));
        MockExamConfirmActivity confirm = open(rank, R.id.question_rank_exam, MockExamConfirmActivity.class);
        MockExamActivity exam = loaded(open(confirm, R.id.mock_exam_start, MockExamActivity.class));
        // Two right and one wrong, then back with the rest unanswered: the hand-in dialog offers
        // the three actions checked below.
        answer(exam, true);
        answer(exam, true);
        answer(exam, false);
        exam.onBackPressed();
        idleFor(100);
        assertEquals(Arrays.asList("交卷并查看错题", "交卷并退出", "继续答题"), Arrays.asList(dialogText(exam, R.id.exam_dialog_action1),
                dialogText(exam, R.id.exam_dialog_action2), dialogText(exam, R.id.exam_dialog_action3)));
        dialogClick(exam, R.id.exam_dialog_action2);   // hand in and leave
        assertTrue(exam.isFinishing());
        // The score is exactly [2], so the wrong and unanswered questions add nothing.
        await("score submitted", () -> state().examScores(phone).equals(Collections.singletonList(2)));

        ScoreRankActivity again = open(main, R.id.exam_rank, ScoreRankActivity.class);
        await("own record", () -> "2分".equals(text(again, R.id.question_rank_fraction)));
        assertEquals("周学员", text(again, R.id.question_rank_name));
        ListView list = again.findViewById(R.id.question_rank_list);
        boolean listed = false;
        // The list is not laid out, so each row is built from the adapter to look for a row
        // holding both the user's name and the score.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            listed |= withText(row, "周学员") != null && withText(row, "2分") != null;
        }
        assertTrue("ranked in the list", listed);
    }
}
