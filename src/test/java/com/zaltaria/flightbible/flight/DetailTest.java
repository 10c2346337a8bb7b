package com.zaltaria.flightbible.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.ActAttentionActivity;
import com.zaltaria.flightbible.activity.ActChildActivity;
import com.zaltaria.flightbible.activity.ActDetailActivity;
import com.zaltaria.flightbible.activity.ActPayActivity;
import com.zaltaria.flightbible.activity.EWebActivity;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.activity.MapActivity;
import com.zaltaria.flightbible.activity.MorePeopleActivity;
import com.zaltaria.flightbible.activity.MyActTicket;
import com.zaltaria.flightbible.activity.MyFavsActivity;
import com.zaltaria.flightbible.activity.RechargeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Activity detail: follow, collect, share, assist, members, map, sign-up and payment. */
public class DetailTest extends FlightTestCase {

    /** Opens the detail of a Beijing activity as a person does: home, "more", the row of that title. */
    private static ActDetailActivity openDetail(String title) {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.plane_more);
        ActChildActivity all = follow(main, ActChildActivity.class);
        List<String> titles = awaitRows(all, R.id.common_recycler, R.id.act_title, 4);
        clickRow(all, R.id.common_recycler, titles.indexOf(title));
        ActDetailActivity detail = follow(all, ActDetailActivity.class);
        await("detail of " + title, () -> title.equals(text(detail, R.id.mainTitle)));
        return detail;
    }

    private static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a popup is showing", p != null && p.isShowing());
        return p.getContentView();
    }

    /** Sign-up button, ticket row `ticket` of the ticket popup, next. */
    private static void chooseTicket(ActDetailActivity detail, int ticket) {
        click(detail, R.id.tv_sign_up);
        View tickets = popup();
        clickRow(tickets, ticket);
        tickets.findViewById(R.id.second_next).performClick();
    }

    private static void clickRow(View popup, int pos) {
        android.support.v7.widget.RecyclerView rv = popup.findViewById(R.id.list);
        rows(rv, View.NO_ID);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.rl_ticket).performClick();
    }

    private static void fillForm(String name, String phone) {
        View form = popup();
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_company)).setText("蓝天公司");
        ((EditText) form.findViewById(R.id.et_position)).setText("工程师");
        form.findViewById(R.id.second_next).performClick();
    }

    @Test
    public void followAndCollectShowInDetailAndLists() {
        newUser("关注者");
        ActDetailActivity detail = openDetail("直升机环飞长城");
        assertEquals("+关注", text(detail, R.id.attention));
        click(detail, R.id.attention);
        await("followed", () -> "已关注".equals(text(detail, R.id.attention)));
        click(detail, R.id.tv_collect);
        await("collected", () -> "已收藏".equals(text(detail, R.id.tv_collect)));

        ActAttentionActivity followed = launch(ActAttentionActivity.class);
        assertEquals(state().activityTitles(), awaitRows(followed, R.id.common_recycler, R.id.title, 7));
        MyFavsActivity favs = launch(MyFavsActivity.class);
        await("favourite", () -> rows(favs.findViewById(R.id.common_recycler), R.id.title).contains("直升机环飞长城"));

        ActDetailActivity again = openDetail("直升机环飞长城");
        assertEquals("已关注", text(again, R.id.attention));
        assertEquals("已收藏", text(again, R.id.tv_collect));
    }

    @Test
    public void followAndCollectToggleBack() {
        newUser("反悔者");
        ActDetailActivity detail = openDetail("固定翼体验飞行");
        click(detail, R.id.attention);
        await("followed", () -> "已关注".equals(text(detail, R.id.attention)));
        click(detail, R.id.attention);
        await("unfollowed", () -> "+关注".equals(text(detail, R.id.attention)));
        click(detail, R.id.tv_collect);
        await("collected", () -> "已收藏".equals(text(detail, R.id.tv_collect)));
        click(detail, R.id.tv_collect);
        await("uncollected", () -> "收藏".equals(text(detail, R.id.tv_collect)));
        ActDetailActivity again = openDetail("固定翼体验飞行");
        assertEquals("+关注", text(again, R.id.attention));
        assertEquals("收藏", text(again, R.id.tv_collect));
    }

    @Test
    public void shareAndAssistFromDetail() {
        newUser("助力者");
        ActDetailActivity detail = openDetail("航空研学开放日");
        String shares = text(detail, R.id.shares);
        shadowOf(detail).clickMenuItem(R.id.common_icon_menu_item);
        popup().findViewById(R.id.share_action_wx_session).performClick();
        click(detail, R.id.btn_assistance);
        EWebActivity web = follow(detail, EWebActivity.class);
        assertTrue(web.getIntent().getStringExtra("webUrl").contains("assist"));
        ActDetailActivity again = openDetail("航空研学开放日");
        assertEquals(String.valueOf(Integer.parseInt(shares) + 1), text(again, R.id.shares));
    }

    @Test
    public void freeSignUpThenMembersListShowsTheName() {
        newUser("报名者");
        ActDetailActivity detail = openDetail("航空研学开放日");
        chooseTicket(detail, 0);
        fillForm("王小飞", "13912349999");
        await("success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        await("count", () -> text(detail, R.id.currentPeople).contains("1"));
        click(detail, R.id.more);
        MorePeopleActivity people = follow(detail, MorePeopleActivity.class);
        assertEquals(List.of("王小飞"), awaitRows(people, R.id.common_recycler, R.id.item_more_name, 1));
    }

    @Test
    public void venueOnTheMap() {
        ActDetailActivity detail = openDetail("直升机环飞长城");
        click(detail, R.id.address);
        MapActivity map = follow(detail, MapActivity.class);
        assertEquals("北京市昌平区通用机场", map.getIntent().getStringExtra("address"));
    }

    @Test
    public void payWithFlyCoinsCompletes() {
        String phone = newUser("飞钻用户");
        state().grantCoins(phone, 2000);
        ActDetailActivity detail = openDetail("直升机环飞长城");
        chooseTicket(detail, 0);
        fillForm("赵飞钻", phone);
        ActPayActivity pay = follow(detail, ActPayActivity.class);
        assertEquals("1280.0", text(pay, R.id.price));
        clickRow(pay, R.id.paymode_list, 0);
        click(pay, R.id.btn_pay);
        await("coin dialog", () -> popup().findViewById(R.id.remaining_sum) != null);
        View dialog = popup();
        assertTrue(((TextView) dialog.findViewById(R.id.remaining_sum)).getText().toString().contains("2000"));
        dialog.findViewById(R.id.dialog_engagement_lottery).performClick();
        await("paid", pay::isFinishing);
        assertEquals(720.0, state().coins(phone), 0.001);
        assertEquals(200, shadowOf(pay).getResultCode());
    }

    @Test
    public void payRules() {
        String phone = newUser("规则用户");
        ActDetailActivity detail = openDetail("八达岭高空跳伞体验");
        // nothing chosen, the member-only ticket, an empty name, a wrong phone
        click(detail, R.id.tv_sign_up);
        popup().findViewById(R.id.second_next).performClick();
        assertEquals("请选择购票类型", lastToast());
        popup().findViewById(R.id.close).performClick();
        chooseTicket(detail, 1);
        assertTrue(popup().findViewById(R.id.goto_vip) != null);
        popup().findViewById(R.id.close).performClick();
        chooseTicket(detail, 0);
        fillForm("", phone);
        assertEquals("请输入姓名！", lastToast());
        fillForm("钱规则", "12345");
        assertEquals("请输入正确的手机号！", lastToast());
        fillForm("钱规则", phone);
        ActPayActivity pay = follow(detail, ActPayActivity.class);
        // no pay mode, then fly-coins with a balance too low, then WeChat (absent: the order stays unpaid)
        click(pay, R.id.btn_pay);
        assertEquals("请选择支付方式！", lastToast());
        clickRow(pay, R.id.paymode_list, 0);
        click(pay, R.id.btn_pay);
        await("coin dialog", () -> popup().findViewById(R.id.remaining_sum) != null);
        popup().findViewById(R.id.dialog_engagement_lottery).performClick();
        follow(pay, RechargeActivity.class);
        int unpaid = state().unpaidOrders().size();
        clickRow(pay, R.id.paymode_list, 1);
        click(pay, R.id.btn_pay);
        await("wechat absent", () -> pay.getString(R.string.no_install_wx).equals(lastToast()));
        assertEquals(unpaid + 1, state().unpaidOrders().size());
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void voucherPaysTheTicket() {
        String phone = newUser("用券用户");
        ActDetailActivity detail = openDetail("八达岭高空跳伞体验");
        chooseTicket(detail, 0);
        fillForm("孙用券", phone);
        ActPayActivity pay = follow(detail, ActPayActivity.class);
        click(pay, R.id.ll_ticket);
        MyActTicket tickets = follow(pay, MyActTicket.class);
        assertEquals(List.of("新人活动体验券"), awaitRows(tickets, R.id.common_recycler, R.id.title, 1));
        clickRow(tickets, R.id.common_recycler, 0);
        shadowOf(pay).receiveResult(new Intent(pay, MyActTicket.class), shadowOf(tickets).getResultCode(), shadowOf(tickets).getResultIntent());
        assertEquals("新人活动体验券", text(pay, R.id.ticket_message));
        click(pay, R.id.btn_pay);
        await("paid", pay::isFinishing);
        assertEquals(200, shadowOf(pay).getResultCode());
        Activity unused = detail;
    }
}
