/*
 * Robolectric tests for the entries on the exam tab. Each test logs in one of the users seeded
 * through the inherited ExamCase helpers, picks a question type with examTab, clicks one entry and
 * checks what it leads to. The three outcomes checked are a placeholder screen, a web page whose
 * URL carries the user id, and a membership prompt for non-VIP users. web() lets the URL check
 * read the shadow of whatever WebView the opened page holds.
 */
package com.zaltaria.flightbible.exam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.*;

import org.junit.Test;

public class ExamEntriesTest extends ExamCase {

    /**
     * Searches depth-first, in child index order, and returns the first WebView found. The view
     * itself wins if it is one. A leaf that is not a ViewGroup, or a group with no WebView below
     * it, gives null, so shadowOf on the result would fail there.
     */
    static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void hardQuestionDrillIsComingSoon() {
        login(CLUB_PHONE);   // a VIP
        MainActivity main = examTab(R.id.question_type_1);
        DevActivity dev = open(main, R.id.exam_hard, DevActivity.class);
        assertEquals("难题攻克", text(dev, R.id.nav_title));
        assertTrue(withText(root(dev), "敬请期待") != null);
    }

    @Test
    public void examProcessAndKnowledgePagesOpen() {
        login(RICH_PHONE);
        // The expected URLs end in this id, so they depend on which user is logged in.
        int uid = state().userId(RICH_PHONE);
        MainActivity main = examTab(R.id.question_type_1);
        WebViewActivity process = open(main, R.id.exam_process, WebViewActivity.class);
        // The process and knowledge pages share one URL pattern and differ only in the source
        // parameter: 12 for the process page and 11 for the knowledge page.
        assertEquals("http://www.pilotquiz.example/hypertext/h5?source=12&whatid=0&sid=" + uid,
                shadowOf(web(process.getWindow().getDecorView())).getLastLoadedUrl());
        WebViewActivity know = open(main, R.id.exam_know, WebViewActivity.class);
        assertEquals("http://www.pilotquiz.example/hypertext/h5?source=11&whatid=0&sid=" + uid,
                shadowOf(web(know.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void vipFeaturesAskANonMemberToJoin() {
        login(RICH_PHONE);   // not a VIP
        MainActivity main = examTab(R.id.question_type_1);
        // The same four entries are gated for a non-member. Each one must show the join dialog and
        // start nothing, and the dialog is closed before the next entry is clicked.
        for (int entry : new int[]{R.id.exam_undone, R.id.exam_mock, R.id.exam_hard, R.id.exam_topic}) {
            click(main, entry);
            idleFor(100);
            assertEquals("仅会员可以使用此功能", dialogText(main, R.id.join_vip_content));
            // getNextStartedActivity removes the intent it returns, so null here means this click
            // started no activity.
            assertNull(shadowOf(main).getNextStartedActivity());
            dialogClick(main, R.id.join_vip_close);
        }
        click(main, R.id.exam_topic);
        idleFor(100);
        // Choosing join instead of close sends the user to payment, tagged with pay_from "exam",
        // and must dismiss the dialog as well.
        dialogClick(main, R.id.join_vip_go);
        MemberPayActivity pay = opened(main, MemberPayActivity.class);
        assertEquals("exam", pay.getIntent().getStringExtra("pay_from"));
        assertNull(dialog(main));
    }
}
