/*
 * Drives the appointment screens: the list, the detail page with its comment popup, applying,
 * managing applicants, launching through a form, an activity chooser and a pay page, and the
 * logged-out paths. RoundsTestCase helpers idle the looper and search popups and dialogs as well
 * as the activity window. The private helpers chain in order: openSeeded opens the seeded
 * appointment's detail, applyTo taps apply and then the dialog's commit, comment needs the comment
 * popup already open, and openPayPage fills the launch form and hands the chooser's result back by
 * hand. Outcomes are read from toasts, shown text and coin balances from state().
 */
package com.zaltaria.flightbible.rounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.LaunchDateActivity;
import com.zaltaria.flightbible.activity.LaunchSucceedActivity;
import com.zaltaria.flightbible.activity.LoginActivity;
import com.zaltaria.flightbible.activity.MySpellActivity;
import com.zaltaria.flightbible.activity.RechargeActivity;
import com.zaltaria.flightbible.activity.SpellActivity;
import com.zaltaria.flightbible.activity.SpellApplyActivity;
import com.zaltaria.flightbible.activity.SpellChooseActActivity;
import com.zaltaria.flightbible.activity.SpellDetailActivity;
import com.zaltaria.flightbible.activity.SpellPayNowActivity;
import com.zaltaria.flightbible.manager.UserManager;

import org.junit.Test;

/** Appointments (约飞): browse, detail, comments, apply, applicants, launch + pay, mine. */
public class SpellTest extends RoundsTestCase {
    /** The stand-in's seeded appointment, by RICH_PHONE (张飞行). */
    static final String SEEDED = "想找个伴一起跳伞";

    private static SpellDetailActivity openSeeded(Activity list) {
        tapRow(list, SEEDED);
        SpellDetailActivity d = follow(list, SpellDetailActivity.class);
        // Waits for the detail's text so later taps find its views loaded.
        awaitText(d, "周末有空");
        return d;
    }

    private static void applyTo(SpellDetailActivity d) {
        // Apply opens a dialog whose commit sends the application; callers then await the
        // resulting toast.
        tap(d, R.id.btn_apply);
        tap(d, R.id.commit);
    }

    /** Sends a comment from the popup; returns once sent (field emptied). */
    private static void comment(SpellDetailActivity d, String text) {
        // The input lives in the popup window, so it is found through inWindows rather than the
        // activity's own views.
        EditText field = (EditText) inWindows(d, R.id.qa_pop_content);
        field.setText(text);
        tap(d, R.id.qa_pop_reply);
        // The popup clears its field once the comment is sent, which is what marks completion
        // here.
        await("comment sent", () -> field.getText().length() == 0);
    }

    /** Home › 约飞 › + : fills the form, picks the activity, and opens the pay page. */
    private static SpellPayNowActivity openPayPage(String condition, String actTitle) {
        SpellActivity list = launch(SpellActivity.class);
        tap(list, R.id.btn_appointmentflight);
        LaunchDateActivity form = follow(list, LaunchDateActivity.class);
        type(form, R.id.condition, condition);
        type(form, R.id.remarks, "带相机");
        ((RadioButton) form.findViewById(R.id.radio_all)).setChecked(true);
        tap(form, R.id.tv_act_maintitle);
        // Peeked before follow consumes it, so the same intent can be handed to receiveResult.
        Intent asked = shadowOf(form).peekNextStartedActivityForResult().intent;
        SpellChooseActActivity choose = follow(form, SpellChooseActActivity.class);
        // The choose button inside the row picks the activity, sets the result and finishes the
        // chooser.
        tapRow(choose, actTitle).findViewById(R.id.btn_choose).performClick();
        assertTrue(choose.isFinishing());
        // The result is delivered by hand with RESULT_OK; the form then shows the chosen title.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals(actTitle, text(form, R.id.tv_act_maintitle));
        tap(form, R.id.btn_next);
        return follow(form, SpellPayNowActivity.class);
    }

    private static void choosePayMode(SpellPayNowActivity pay, String name) {
        tapRow(pay, name).findViewById(R.id.radioButton).performClick();
    }

    @Test
    public void browseAppointments() {
        // tapRow returns the tapped row, so its own title and name fields can be read.
        View row = tapRow(launch(SpellActivity.class), SEEDED);
        assertEquals("八达岭高空跳伞体验", text(row, R.id.maintitle));
        assertEquals("张飞行", text(row, R.id.name));
    }

    @Test
    public void listPagingEndsWithNoMoreData() {
        SpellActivity list = launch(SpellActivity.class);
        awaitText(list, SEEDED);
        ((SmartRefreshLayout) list.findViewById(R.id.common_refresh)).autoLoadmore();
        awaitToast(list.getString(R.string.no_more_data));
        awaitText(list, SEEDED);
    }

    @Test
    public void detailCommentAndApply() {
        loginAs(PILOT_PHONE);
        SpellDetailActivity d = openSeeded(launch(SpellActivity.class));
        assertEquals("张飞行", text(d, R.id.tv_name));
        tap(d, R.id.rl_comment);
        comment(d, "我也想跳，周六可以吗");
        awaitToast("发送成功！");
        tapRow(d, "我也想跳，周六可以吗");
        applyTo(d);
        awaitToast("报名成功！");
    }

    @Test
    public void applyAndCommentRules() {
        state().addUser("13900000021", PASSWORD, "王乘客");
        loginAs("13900000021");
        SpellDetailActivity d = openSeeded(launch(SpellActivity.class));
        applyTo(d);
        awaitToast("报名成功！");
        applyTo(d);
        // A second application to the same appointment is refused.
        awaitToast("您已报名该约飞");
        // a reply to a comment
        tap(d, R.id.rl_comment);
        comment(d, "几点集合？");
        // Clicking a comment's ll_item opens the popup again as a reply, so the next comment
        // answers it; both then appear as rows.
        tapRow(d, "几点集合？").findViewById(R.id.ll_item).performClick();
        comment(d, "早上八点");
        tapRow(d, "早上八点");
        // no applying to one's own
        loginAs(RICH_PHONE);
        d = openSeeded(launch(SpellActivity.class));
        applyTo(d);
        // The creator cannot apply to their own appointment.
        awaitToast("不能报名自己发起的约飞");
    }

    @Test
    public void myAppointments() {
        loginAs(RICH_PHONE);
        SpellActivity list = launch(SpellActivity.class);
        shadowOf(list).clickMenuItem(R.id.common_text_menu_item);
        MySpellActivity mine = follow(list, MySpellActivity.class);
        View row = tapRow(mine, SEEDED);
        assertEquals("待开始", text(row, R.id.tv_afsuccess));
        // The time text ends with the payment mode label shown on the creator's own row.
        assertTrue(text(row, R.id.appointedTime).endsWith("  我请客"));
        awaitText(follow(mine, SpellDetailActivity.class), "周末有空");
    }

    @Test
    public void manageApplicants() {
        // Another user applies first, so the creator has an applicant to allow and confirm.
        loginAs(CLUB_PHONE);
        applyTo(openSeeded(launch(SpellActivity.class)));
        awaitToast("报名成功！");
        loginAs(RICH_PHONE);
        SpellDetailActivity d = openSeeded(launch(MySpellActivity.class));
        shadowOf(d).clickMenuItem(R.id.common_text_menu_item);
        SpellApplyActivity apply = follow(d, SpellApplyActivity.class);
        tapRow(apply, "蓝天通航俱乐部").findViewById(R.id.allow).performClick();
        tap(apply, R.id.commit);
        awaitToast("操作成功！");
        awaitText(apply, "已确认");
    }

    @Test
    public void launchPayWithCoinsThenListed() {
        loginAs(RICH_PHONE);
        state().grantCoins(RICH_PHONE, 1000);
        double before = state().coins(RICH_PHONE);
        SpellPayNowActivity pay = openPayPage("周末一起飞滑翔伞", "滑翔伞初体验");
        // The price comes from the chosen activity; after paying with coins the balance must drop
        // by exactly 599, e.g. a balance of 1000 becomes 401.
        assertEquals("应付金额¥599.0", text(pay, R.id.price));
        choosePayMode(pay, "飞钻余额支付");
        tap(pay, R.id.btn_pay);
        awaitText(pay, "确认支付");
        tap(pay, R.id.dialog_engagement_lottery);
        // The pay page finishes once the success page is started.
        await("success page", () -> pay.isFinishing());
        LaunchSucceedActivity done = follow(pay, LaunchSucceedActivity.class);
        assertEquals(before - 599, state().coins(RICH_PHONE), 0.001);
        // The countdown text is refreshed as time passes; idling 1000 ms per try lets it tick
        // until it reads as days, hours, minutes and seconds.
        await("countdown", () -> {
            idleFor(1000);
            return text(done, R.id.tv_time).matches("\\d+天\\d+时\\d+分\\d+秒");
        });
        tap(done, R.id.btn_mine);
        awaitText(follow(done, MySpellActivity.class), "周末一起飞滑翔伞");
        awaitText(launch(SpellActivity.class), "周末一起飞滑翔伞");
    }

    @Test
    public void launchFormAndPaymentRules() {
        loginAs(PILOT_PHONE);
        SpellActivity list = launch(SpellActivity.class);
        tap(list, R.id.btn_appointmentflight);
        LaunchDateActivity form = follow(list, LaunchDateActivity.class);
        // The form checks expectation, then gender, then activity, each with its own toast.
        tap(form, R.id.btn_next);
        awaitToast("请写出你的期望！");
        type(form, R.id.condition, "找人一起");
        tap(form, R.id.btn_next);
        awaitToast("请选择性别！");
        ((RadioButton) form.findViewById(R.id.radio_man)).setChecked(true);
        tap(form, R.id.btn_next);
        awaitToast("请选择活动！");
        // WeChat absent: the order stays unpaid, unlisted
        SpellPayNowActivity pay = openPayPage("微信付款的约飞", "崇明岛热气球");
        tap(pay, R.id.btn_pay);
        awaitToast("请选择支付方式！");
        choosePayMode(pay, "微信支付");
        tap(pay, R.id.btn_pay);
        // Without WeChat installed the payment cannot start, so the order is never listed.
        awaitToast("您还没有安装微信");
        list = launch(SpellActivity.class);
        awaitText(list, SEEDED);
        assertEquals(null, shown(list, "微信付款的约飞"));
        // too few coins: recharge
        pay = openPayPage("飞钻不够的约飞", "深圳湾固定翼观光");
        choosePayMode(pay, "飞钻余额支付");
        tap(pay, R.id.btn_pay);
        awaitText(pay, "飞钻余额不足");
        tap(pay, R.id.dialog_engagement_lottery);
        follow(pay, RechargeActivity.class);
    }

    @Test
    public void loggedOutMineCreateAndChatAskLogin() {
        // Logged out, the mine menu, the create button and chat all open login, while the list
        // stays usable for the next tap.
        UserManager.Companion.getInstance().logout();
        SpellActivity list = launch(SpellActivity.class);
        shadowOf(list).clickMenuItem(R.id.common_text_menu_item);
        follow(list, LoginActivity.class);
        tap(list, R.id.btn_appointmentflight);
        follow(list, LoginActivity.class);
        SpellDetailActivity d = openSeeded(list);
        tap(d, R.id.btn_talk);
        follow(d, LoginActivity.class);
    }
}
