/*
 * Robolectric tests for the question practice modes reached from the exam tab: ordered, wrong
 * answers, favourites, random and by topic. The tests open GeneralAnswerActivity through the
 * inherited helpers and answer with answer(activity, correct). They then check the progress and
 * error counters, the summary dialog shown on back, and the values the app keeps in AppHelper's
 * shared preferences. Those values are key_exam_type, key_exam_num, test_done and last_test_time.
 * Ordered practice resumes from key_exam_num, so a later open depends on what an earlier one
 * stored.
 */
package com.zaltaria.flightbible.exam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.*;
import com.zaltaria.flightbible.database.Question;
import com.zaltaria.flightbible.toast.AppHelper;

import org.junit.Test;

public class ExamPracticeTest extends ExamCase {

    @Test
    public void chooseTypeThenPractiseInOrder() {
        login(RICH_PHONE);
        MainActivity main = examTab(R.id.question_type_2);
        // Choosing the second question type stores 1 under key_exam_type. Ordered practice then
        // lists only fixed-wing questions, as the loop below checks.
        assertEquals(1, AppHelper.getPrefs().getInt("key_exam_type", -1));
        GeneralAnswerActivity order = loaded(open(main, R.id.exam_order, GeneralAnswerActivity.class));
        assertEquals("顺序练习", text(order, R.id.nav_title));
        int total = order.getQuestions().size();
        assertEquals("1/" + total, text(order, R.id.answer_progress));
        for (Question q : order.getQuestions()) assertEquals(1, (int) q.isFixedWing());

        // One right answer and then one wrong one. Only the wrong one raises the error counter to
        // 1. The number of the last question answered is stored under key_exam_num.
        answer(order, true);
        Question wrong = current(order);
        answer(order, false);
        assertEquals("1", text(order, R.id.answer_error));
        assertEquals(wrong.getQuestionNum(), AppHelper.getPrefs().getString("key_exam_num", ""));

        // Back during practice shows a summary rather than leaving: 2 answered, 1 right, 1 wrong.
        order.onBackPressed();
        idleFor(100);
        assertEquals("已答2题", dialogText(order, R.id.exam_score));
        assertEquals("答对1题，答错1题", dialogText(order, R.id.exam_content));
        dialogClick(order, R.id.exam_dialog_action1);   // 练习错题
        // The wrong-answer action replaces the list with just the wrongly answered question.
        assertEquals(1, order.getQuestions().size());
        assertEquals(wrong.getQuestionId(), current(order).getQuestionId());

        // ordered practice goes on after the last question answered
        GeneralAnswerActivity again = loaded(open(main, R.id.exam_order, GeneralAnswerActivity.class));
        // Two questions were answered, so the reopened list starts after the stored number and
        // holds total − 2 questions. With 30 questions it would hold 28.
        assertTrue(Integer.parseInt(current(again).getQuestionNum()) > Integer.parseInt(wrong.getQuestionNum()));
        assertEquals(total - 2, again.getQuestions().size());
    }

    @Test
    public void errorsAndFavouritesArePractisedAgain() {
        login(RICH_PHONE);
        MainActivity main = examTab(R.id.question_type_1);
        GeneralAnswerActivity order = loaded(open(main, R.id.exam_order, GeneralAnswerActivity.class));
        Question favourite = current(order);
        // The favourite label belongs to the current question. After moving on, the next question
        // shows the unmarked label again.
        click(order, R.id.answer_favorite);
        assertEquals("已收藏", text(order, R.id.answer_favorite));
        answer(order, true);
        assertEquals("收藏", text(order, R.id.answer_favorite));
        Question wrong = current(order);
        answer(order, false);
        order.onBackPressed();
        idleFor(100);
        // The exit action finishes the activity. The wrong answer and the favourite are still kept
        // for the lists opened below.
        dialogClick(order, R.id.exam_dialog_action2);   // 退出练习
        assertTrue(order.isFinishing());

        GeneralAnswerActivity errors = loaded(open(main, R.id.exam_error, GeneralAnswerActivity.class));
        assertEquals("我的错题", text(errors, R.id.nav_title));
        // Only the wrong answer is recorded; the right answer does not appear among the errors.
        assertEquals(1, errors.getQuestions().size());
        assertEquals(wrong.getQuestionId(), current(errors).getQuestionId());

        GeneralAnswerActivity favourites = loaded(open(main, R.id.exam_fav, GeneralAnswerActivity.class));
        assertEquals("我的收藏", text(favourites, R.id.nav_title));
        assertEquals(1, favourites.getQuestions().size());
        assertEquals(favourite.getQuestionId(), current(favourites).getQuestionId());
        assertEquals("已收藏", text(favourites, R.id.answer_favorite));
    }

    @Test
    public void randomPractiseIsFiftyADayWithoutVip() {
        login(RICH_PHONE);
        MainActivity main = examTab(R.id.question_type_1);
        // test_done is set to 49 and stamped with the current time, so the next answer brings the
        // count to 50. That is the limit both dialogs below name.
        AppHelper.getPrefsEditor().putLong("last_test_time", System.currentTimeMillis()).putInt("test_done", 49).commit();
        GeneralAnswerActivity random = loaded(open(main, R.id.exam_random, GeneralAnswerActivity.class));
        assertEquals("随机练习", text(random, R.id.nav_title));
        answer(random, true);
        assertEquals(50, AppHelper.getPrefs().getInt("test_done", 0));
        assertEquals("您不是会员，仅限练习50道题目\n开通VIP会员可继续练习！", dialogText(random, R.id.join_vip_content));
        dialogClick(random, R.id.join_vip_close);
        // Closing the join dialog ends the practice.
        assertTrue(random.isFinishing());

        // Once the limit is reached, the entry itself refuses with the daily-limit text and starts
        // no activity.
        click(main, R.id.exam_random);
        idleFor(100);
        assertEquals("今日免费练习已达上限\n开通VIP会员可继续练习！", dialogText(main, R.id.join_vip_content));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void practiseByTopic() {
        // A VIP is needed here, since the topic entry is gated.
        login(CLUB_PHONE);   // a VIP
        MainActivity main = examTab(R.id.question_type_2);
        TopicActivity topics = open(main, R.id.exam_topic, TopicActivity.class);
        assertEquals("专题练习", text(topics, R.id.nav_title));
        clickRow(root(topics), "航空气象");
        GeneralAnswerActivity topic = loaded(opened(topics, GeneralAnswerActivity.class));
        assertEquals("专题练习", text(topic, R.id.nav_title));
        // The chosen topic gives 6 questions, each with that test point and each marked public.
        assertEquals(6, topic.getQuestions().size());
        for (Question q : topic.getQuestions()) {
            assertEquals("航空气象", q.getTestPoint());
            assertEquals(1, (int) q.isPublic());
        }
    }
}
