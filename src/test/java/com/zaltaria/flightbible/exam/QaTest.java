/*
 * Robolectric tests for the question-and-answer section reached from the exam tab. They cover the
 * home tabs and refresh, lists by tag or search, question detail with likes and replies, asking
 * with a photo and labels, the user's own lists, pilot certification, and the rules that refuse
 * actions. The tests run on data seeded in the fake server state. user() adds a user, optionally
 * approves their real name and grants storage permissions for photo picking. Lists are read
 * through listed(), which counts adapter data rather than visible rows.
 */
package com.zaltaria.flightbible.exam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Collections;

public class QaTest extends ExamCase {
    /**
     * The seeded elite question and its best answer. Several tests find rows by these texts.
     */
    static final String FIRST = "学私照一般需要多久？", BEST_ANSWER = "周末学的话大概6到8个月，主要看天气和理论进度。";

    static QuestionsActivity qaHome() {
        MainActivity main = examTab(R.id.question_type_1);
        return open(main, R.id.exam_qa, QuestionsActivity.class);
    }

    /**
     * Opens the question whose row has this title and waits until its detail has loaded the same
     * title.
     */
    static QuestionActivity question(android.app.Activity list, int id, String title) {
        clickRow(list.findViewById(id), title);
        QuestionActivity q = opened(list, QuestionActivity.class);
        await("question", () -> title.equals(text(q, R.id.question_title)));
        return q;
    }

    static void user(String phone, String name, boolean realName) {
        state().addUser(phone, PASSWORD, name);
        if (realName) state().approveRealName(phone, name, "11010519491231002X");
        // Storage permissions are granted so picking a photo from the album does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Counts the adapter's data items, which works even when no rows are laid out.
     */
    static int listed(View list) {
        return ((BaseQuickAdapter<?, ?>) ((android.support.v7.widget.RecyclerView) list).getAdapter()).getData().size();
    }

    @Test
    public void qaHomeShowsBannerTagsAndQuestions() {
        QuestionsActivity qa = qaHome();
        rowOf(qa.findViewById(R.id.qa_tags_recycler), "私照");
        // The elite tab lists only the first question.
        rowOf(qa.findViewById(R.id.qa_qas_recycler), FIRST);   // the first tab: elite questions
        assertEquals(1, listed(qa.findViewById(R.id.qa_qas_recycler)));
        assertEquals(View.VISIBLE, qa.findViewById(R.id.qa_banner).getVisibility());
        qa.findViewById(R.id.qa_fixed).performClick();                 // the second tab: all questions
        // idleFor inside the condition lets the main looper run between checks until the
        // all-questions load arrives.
        await("all questions", () -> { idleFor(50); return listed(qa.findViewById(R.id.qa_qas_recycler)) > 1; });
        View list = qa.findViewById(R.id.qa_qas_recycler), row[] = new View[1]; // one question a row, in its compact form
        // Measuring and laying out the list at a fixed 1080×20000 makes the RecyclerView create
        // its row views. Without a layout, no row could be found by its text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Looks for a direct child row showing the first question in the compact title view.
        until("compact row", () -> (row[0] = find(list, v -> v.getParent() == list
                && FIRST.equals(text(v, R.id.cell_qa_title2)))) != null);
        assertEquals(BEST_ANSWER, text(row[0], R.id.cell_qa_answer2));
        assertTrue(row[0].findViewById(R.id.cell_qa_title2).isShown());
        // In the compact form, the second title view is shown and the first is hidden.
        assertFalse(row[0].findViewById(R.id.cell_qa_title).isShown());
        int all = listed(list);
        qa.findViewById(R.id.qa_not_fix).performClick();              // back to the elite tab, and refresh it ...
        SmartRefreshLayout refresh = qa.findViewById(R.id.qa_refresh);
        // Waits for any earlier refresh to end so that autoRefresh(0) can start a new one.
        until("refresh closed", () -> refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoRefresh(0));
        // Running one main-looper task moves the layout into Refreshing without letting the elite
        // answer arrive.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        assertEquals(RefreshState.Refreshing, refresh.getState());
        qa.findViewById(R.id.qa_fixed).performClick();                 // ... but switch tabs before its answer is shown
        until("elite answer", () -> refresh.getState() == RefreshState.None);
        // The late elite response must not replace the all-questions list shown after the tab
        // switch, so the count stays at `all`.
        assertEquals(all, listed(list));
    }

    @Test
    public void questionsByTagOrSearch() {
        QuestionsActivity qa = qaHome();
        clickRow(qa.findViewById(R.id.qa_tags_recycler), "体检");
        QuestionTagActivity tag = opened(qa, QuestionTagActivity.class);
        assertEquals("体检", text(tag, R.id.nav_title));
        rowOf(tag.findViewById(R.id.common_recycler), "体检需要注意什么？");
        assertEquals(1, listed(tag.findViewById(R.id.common_recycler)));

        EditText search = qa.findViewById(R.id.qa_search);
        // A search of only spaces starts nothing.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(qa).getNextStartedActivity());
        search.setText("固定翼");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        QuestionTagActivity found = opened(qa, QuestionTagActivity.class);
        // A real search opens the tag screen with the query quoted in its title, listing one
        // match.
        assertEquals("搜索“固定翼”", text(found, R.id.nav_title));
        rowOf(found.findViewById(R.id.common_recycler), "直升机和固定翼先学哪个");
        assertEquals(1, listed(found.findViewById(R.id.common_recycler)));
    }

    @Test
    public void questionDetailLikeAndAnswer() {
        user("13912340031", "赵机务", true);
        state().approvePilot("13912340031");
        login("13912340031");
        QuestionActivity q = question(qaHome(), R.id.qa_qas_recycler, FIRST);
        assertEquals("零基础，周末有空，想考私照", text(q, R.id.question_content));
        TextView like = rowOf(q.findViewById(R.id.question_ans_recycler), BEST_ANSWER).findViewById(R.id.cell_reply_like);
        int likes = Integer.parseInt(like.getText().toString());
        like.performClick();
        // A like raises the count by one. A second like on the same answer is refused with a
        // toast.
        await("liked", () -> like.getText().toString().equals(String.valueOf(likes + 1)));
        like.performClick();
        assertEquals("您对此回答已经操作过了", lastToast());

        click(q, R.id.question_answer);
        View reply = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView send = reply.findViewById(R.id.qa_pop_reply);
        assertEquals("回复", send.getText().toString());
        // The reply button stays disabled until text is typed.
        assertFalse(send.isEnabled());                                 // nothing typed yet
        ((EditText) reply.findViewById(R.id.qa_pop_content)).setText("先把理论考完，再集中安排带飞。");
        assertTrue(send.isEnabled());
        reply.findViewById(R.id.qa_pop_reply).performClick();
        await("answer sent", () -> "回答提交成功，审核通过后即可展示".equals(lastToast()));
        // A fresh activity built from the same intent reloads the answers, which now number 2.
        View answers = Robolectric.buildActivity(QuestionActivity.class, q.getIntent()).setup().get().findViewById(R.id.question_ans_recycler);
        until("answer listed", () -> listed(answers) == 2);
    }

    @Test
    public void askQuestionWithPhotoAndLabels() throws Exception {
        user("13912340041", "钱学员", false);
        login("13912340041");
        // The photo must be in the album before the picker is opened.
        PhotoStore.addPhoto("ask.jpg");
        QuestionsActivity qa = qaHome();
        QuestionAskActivity ask = open(qa, R.id.qa_publish, QuestionAskActivity.class);
        type(ask, R.id.qa_ask_title, "夜航需要什么执照？");
        type(ask, R.id.qa_ask_content, "想了解夜航的要求");
        click(ask, R.id.qa_ask_addImg);
        pickPhoto(ask);
        // The counter shows one picked image.
        assertEquals("1", text(ask, R.id.qa_ask_num));
        LabelsActivity labels = open(ask, R.id.qa_ask_add_label, LabelsActivity.class);
        View all = labels.findViewById(R.id.qa_ask_labels_all);
        await("labels", () -> withText(all, "航校") != null);
        // The labels are picked by clicking their rows, and going back carries them to the ask
        // screen.
        withText(all, "航校").performClick();
        withText(all, "私照").performClick();
        labels.onBackPressed();
        assertNotNull(withText(ask.findViewById(R.id.qa_ask_labels), "航校"));
        click(ask, R.id.qa_ask_ask);
        await("asked", () -> !state().askedQuestions("13912340041").isEmpty());
        // The server stores one question under this title, with the two labels as shown.
        assertEquals(Collections.singletonMap("夜航需要什么执照？", Arrays.asList(6, 1)), state().askedQuestions("13912340041"));
        await("confirmation", () -> dialogMessage().startsWith("提问成功，请等待管理员审核"));
        // The title is cleared after a successful ask.
        assertEquals("", text(ask, R.id.qa_ask_title));

        // A default RoboMenuItem selected on the QA home opens the user's own questions.
        qa.onOptionsItemSelected(new RoboMenuItem());
        QuestionMyActivity mine = opened(qa, QuestionMyActivity.class);
        rowOf(mine.findViewById(R.id.qa_my_recycler), "夜航需要什么执照？");
    }

    @Test
    public void myQuestionsAnswersAndCollection() {
        login(PILOT_PHONE);
        QuestionsActivity qa = qaHome();
        String own = "直升机和固定翼先学哪个";
        EditText search = qa.findViewById(R.id.qa_search);
        search.setText("固定翼");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        question(opened(qa, QuestionTagActivity.class), R.id.common_recycler, own).onOptionMenuClick(1, null);   // 收藏

        qa.onOptionsItemSelected(new RoboMenuItem());
        QuestionMyActivity mine = opened(qa, QuestionMyActivity.class);
        await("head", () -> "李机长".equals(text(mine, R.id.qa_my_name)));
        // The head shows the user's name and a best-answer count of 1.
        assertEquals("1", text(mine, R.id.qa_my_best));
        View list = mine.findViewById(R.id.qa_my_recycler);
        rowOf(list, own);
        // The three tabs list the user's own question, the question they answered, and the
        // favourite just added.
        click(mine, R.id.qa_my_reply);
        rowOf(list, FIRST);
        click(mine, R.id.qa_my_fav);
        rowOf(list, own);
    }

    @Test
    public void certifyAsAPilotToAnswer() throws Exception {
        user("13912340051", "孙飞行", true);
        login("13912340051");
        PhotoStore.addPhoto("licence.jpg");
        QuestionActivity q = question(qaHome(), R.id.qa_qas_recycler, FIRST);
        click(q, R.id.question_answer);
        // A user with a real name but no pilot or mechanic certification is asked to certify
        // before answering.
        assertEquals("只有平台认证的飞行员或机务才能给其他用户解答，马上去认证？", dialogMessage());
        dialogButton(DialogAction.POSITIVE);
        FlyCertifyActivity cert = opened(q, FlyCertifyActivity.class);
        assertEquals("孙飞行", text(cert, R.id.fly_cert_name));
        click(cert, R.id.fly_cert_pilot);
        click(cert, R.id.fly_cert_lisence);
        withText(cert.findViewById(R.id.fly_cert_ls), "私用驾驶员执照").performClick();
        click(cert, R.id.fly_cert_hour);
        withText(cert.findViewById(R.id.fly_cert_hs), "100-500小时").performClick();
        type(cert, R.id.fly_cert_l_num, "PPL-2020-0088");
        type(cert, R.id.fly_cert_school, "北京飞行学院");
        type(cert, R.id.fly_cert_job, "学员");
        type(cert, R.id.fly_cert_tel, "1391234");
        type(cert, R.id.fly_cert_address, "北京市顺义区");
        click(cert, R.id.fly_cert_next);
        // A 7-digit phone stops the form at this step. A valid phone moves it on to step 3.
        assertEquals("手机号输入有误", lastToast());
        type(cert, R.id.fly_cert_tel, "13912340051");
        click(cert, R.id.fly_cert_next);
        assertEquals(View.VISIBLE, cert.findViewById(R.id.fly_cert_step_3).getVisibility());
        click(cert, R.id.fly_cert_add_pic);
        // The photo is taken from the album through the picker dialog, then the form is submitted.
        clickRow(shownDialog().getWindow().getDecorView(), "从相册选择");
        pickPhoto(cert);
        click(cert, R.id.fly_cert_commit);
        // Submission sets the certification status to "1". Answering then shows the under-review
        // message instead of the certify prompt.
        await("submitted", () -> "1".equals(state().pilotCertStatus("13912340051")));
        await("confirmation", () -> dialogMessage().startsWith("信息已提交平台审核"));

        click(q, R.id.question_answer);
        assertEquals("资质认证正在审核中，请耐心等候", dialogMessage());
    }

    @Test
    public void qaRules() {
        user("13912340061", "吴飞友", false);
        login("13912340061");
        QuestionActivity q = question(qaHome(), R.id.qa_qas_recycler, FIRST);
        click(q, R.id.question_answer);   // no real-name check yet
        // Without a real name the message asks for both real-name and pilot or mechanic
        // certification.
        assertEquals("解答问题需要通过平台的实名认证及飞行员或机务认证，马上去认证？", dialogMessage());

        // Launched without extras, the tag screen cannot load: it shows a failure toast and
        // finishes.
        QuestionTagActivity none = launch(QuestionTagActivity.class);
        assertEquals("加载失败，请稍后重试", lastToast());
        assertTrue(none.isFinishing());

        // at most four labels: a fifth preselected one is refused
        LabelsActivity labels = launch(LabelsActivity.class, new Intent().putStringArrayListExtra("param_tags",
                new java.util.ArrayList<>(Arrays.asList("1", "2", "3", "4", "5"))));
        // Of five preselected labels only four are kept.
        await("labels", () -> ((android.view.ViewGroup) labels.findViewById(R.id.qa_ask_labels_choose)).getChildCount() == 4);
        assertEquals("最多添加4个标签", lastToast());

        // the draft of a question is kept when the screen is left
        ActivityController<QuestionAskActivity> c = Robolectric.buildActivity(QuestionAskActivity.class).setup();
        type(c.get(), R.id.qa_ask_title, "草稿：跳伞需要体检吗");
        type(c.get(), R.id.qa_ask_content, "第一次跳伞");
        // Destroying the ask screen keeps the draft, and a new launch shows the same title and
        // content.
        c.pause().stop().destroy();
        QuestionAskActivity back = launch(QuestionAskActivity.class);
        assertEquals("草稿：跳伞需要体检吗", text(back, R.id.qa_ask_title));
        assertEquals("第一次跳伞", text(back, R.id.qa_ask_content));
    }
}
