/*
 * Drives the activity detail screen end to end under Robolectric: each test logs in a newly
 * registered user, opens an activity from the home list by its title, and acts only through
 * clicks, popups and the screens those clicks start. Outcomes are checked both on the views and on
 * the data that state() reads back, such as share counts, coin balances and unpaid orders. A
 * screen started by a click is taken with follow. A result that one screen returns to another is
 * handed over by hand with receiveResult, because Robolectric does not route it by itself.
 */
package com.zaltaria.flightbible.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.ActAttentionActivity;
import com.zaltaria.flightbible.activity.ActDetailActivity;
import com.zaltaria.flightbible.activity.ActPayActivity;
import com.zaltaria.flightbible.activity.CardPackActivity;
import com.zaltaria.flightbible.activity.EWebActivity;
import com.zaltaria.flightbible.activity.MapActivity;
import com.zaltaria.flightbible.activity.MorePeopleActivity;
import com.zaltaria.flightbible.activity.MyActTicket;
import com.zaltaria.flightbible.activity.MyTicketActivity;
import com.zaltaria.flightbible.activity.RechargeActivity;
import com.zaltaria.flightbible.view.SignUpSuccessDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Activity detail: follow, collect, share, assist, members, map, sign-up and payment. */
public class DetailTest extends FlightTestCase {

    /** Taps the radio button of pay mode `pos` (0 fly-coins, 1 WeChat, 2 Alipay). */
    private static void payMode(ActPayActivity pay, int pos) {
        android.support.v7.widget.RecyclerView modes = pay.findViewById(R.id.paymode_list);
        // Laying the list out creates its view holders, and the returned texts are thrown away;
        // before layout, the holder for pos is null and the click below would throw.
        rows(modes, View.NO_ID);
        modes.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.radioButton).performClick();
    }

    @Test
    public void followAndCollectShowInDetailAndListsThenToggleBack() {
        newUser("关注者");
        ActDetailActivity detail = openDetail("直升机环飞长城");
        assertEquals("+关注", text(detail, R.id.attention));
        click(detail, R.id.attention);
        // The follow request answers asynchronously, so the test polls until the label switches
        // instead of reading it straight after the click.
        await("followed", () -> "已关注".equals(text(detail, R.id.attention)));
        click(detail, R.id.tv_collect);
        await("collected", () -> "已收藏".equals(text(detail, R.id.tv_collect)));
        ActAttentionActivity followed = launch(ActAttentionActivity.class);
        List<String> clubs = state().activityTitles(CLUB_PHONE);
        // Math.min keeps subList in range when the club has fewer than 10 activities; the followed
        // list must show the club's titles in the same order.
        await("the club's activities", () -> clubs.subList(0, Math.min(10, clubs.size()))
                .equals(rows(followed.findViewById(R.id.common_recycler), R.id.title)));
        // If the title is not among the shown rows, indexOf gives -1 and the get on the next line
        // throws.
        int helicopter = rows(followed.findViewById(R.id.common_recycler), R.id.title).indexOf("直升机环飞长城");
        // The price shows as lowest~highest ticket price, so a single ¥1280 ticket reads
        // 1280~1280.
        assertEquals("¥1280~1280", rows(followed.findViewById(R.id.common_recycler), R.id.money).get(helicopter));
        // A second detail screen is opened so the followed and collected states are read back as
        // loaded, not as left by the first screen.
        ActDetailActivity again = openDetail("直升机环飞长城");
        assertEquals("已关注", text(again, R.id.attention));
        assertEquals("已收藏", text(again, R.id.tv_collect));
        click(again, R.id.attention);
        await("unfollowed", () -> "+关注".equals(text(again, R.id.attention)));
        click(again, R.id.tv_collect);
        await("uncollected", () -> "收藏".equals(text(again, R.id.tv_collect)));
    }

    @Test
    public void shareAndAssistFromDetail() {
        newUser("助力者");
        ActDetailActivity detail = openDetail("航空研学开放日");
        assertEquals("免费", text(detail, R.id.priceDes));
        // The share count is read before sharing and compared after reopening, so the increment
        // has to come from the data, not from a local update of the view.
        String shares = text(detail, R.id.shares);
        // The toolbar menu item opens the share popup, and its chat-session entry records one
        // share.
        shadowOf(detail).clickMenuItem(R.id.common_icon_menu_item);
        popup().findViewById(R.id.share_action_wx_session).performClick();
        click(detail, R.id.btn_assistance);
        EWebActivity web = follow(detail, EWebActivity.class);
        // Only the page address is checked; the web page itself is not loaded or asserted on.
        assertTrue(web.getIntent().getStringExtra("webUrl").contains("assist"));
        ActDetailActivity again = openDetail("航空研学开放日");
        assertEquals(String.valueOf(Integer.parseInt(shares) + 1), text(again, R.id.shares));
    }

    @Test
    public void freeSignUpThenMembersListShowsTheName() {
        newUser("报名者");
        ActDetailActivity detail = openDetail("航空研学开放日");
        // Non-digits are stripped, so a label such as 已报名：5人 yields 5.
        int before = Integer.parseInt(text(detail, R.id.currentPeople).replaceAll("\\D", ""));
        chooseTicket(detail, 0);
        fillForm("王小飞", "13912349999");
        // The success dialog is added without a tag, so it is looked up by the empty tag.
        await("success dialog", () -> detail.getSupportFragmentManager().findFragmentByTag("") instanceof SignUpSuccessDialog);
        await("count", () -> text(detail, R.id.currentPeople).equals("已报名：" + (before + 1) + "人"));
        click(detail, R.id.more);
        MorePeopleActivity people = follow(detail, MorePeopleActivity.class);
        // awaitRows waits for at least one member, and the first row must carry the name just
        // typed into the form.
        assertEquals("王小飞", awaitRows(people, R.id.common_recycler, R.id.item_more_name, 1).get(0));
    }

    @Test
    public void venueOnTheMap() {
        // Registering this package with the package manager makes the map screen list it as an
        // installed map app.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        ActDetailActivity detail = openDetail("直升机环飞长城");
        click(detail, R.id.address);
        MapActivity map = follow(detail, MapActivity.class);
        assertEquals("北京市昌平区通用机场", map.getIntent().getStringExtra("address"));
        // The list must hold exactly the one package installed above.
        assertEquals(List.of("com.autonavi.minimap"), map.getInstalledMapApps());
    }

    @Test
    public void payWithFlyCoinsCompletes() {
        String phone = newUser("飞钻用户");
        // The new user gets 2000 coins, enough for the 1280 ticket.
        state().grantCoins(phone, 2000);
        ActDetailActivity detail = openDetail("直升机环飞长城");
        chooseTicket(detail, 0);
        fillForm("赵飞钻", phone);
        ActPayActivity pay = follow(detail, ActPayActivity.class);
        assertEquals("1280.0", text(pay, R.id.price));
        payMode(pay, 0);
        click(pay, R.id.btn_pay);
        // The coin confirmation is recognised by its remaining_sum view, since other popups may be
        // showing.
        await("coin dialog", () -> shownPopup() != null && shownPopup().findViewById(R.id.remaining_sum) != null);
        View dialog = popup();
        assertTrue(text(dialog, R.id.remaining_sum).contains("2000"));
        dialog.findViewById(R.id.dialog_engagement_lottery).performClick();
        await("paid", pay::isFinishing);
        // With these figures the balance must be 2000 - 1280 + 20 = 740.
        assertEquals(2000 - 1280 + 20, state().coins(phone), 0.001);  // + the first sign-up task (首次报名活动) reward
        // The pay screen must set result code 200 before it finishes.
        assertEquals(200, shadowOf(pay).getResultCode());
    }

    @Test
    public void payRules() {
        String phone = newUser("规则用户");
        ActDetailActivity detail = openDetail("八达岭高空跳伞体验");
        // nothing chosen, the member-only ticket, an empty name, a wrong phone
        click(detail, R.id.tv_sign_up);
        // Pressing next with no ticket chosen must be refused.
        popup().findViewById(R.id.second_next).performClick();
        assertEquals("请选择购票类型", lastToast());
        popup().findViewById(R.id.close).performClick();
        // Ticket row 1 is members only; choosing it shows a link to the membership screen instead
        // of the form.
        chooseTicket(detail, 1);
        assertTrue(popup().findViewById(R.id.goto_vip) != null);
        popup().findViewById(R.id.close).performClick();
        chooseTicket(detail, 0);
        // The name is checked before the phone, so the empty name gives the first toast; a
        // five-digit phone then fails the phone check.
        fillForm("", phone);
        assertEquals("请输入姓名！", lastToast());
        fillForm("钱规则", "12345");
        assertEquals("请输入正确的手机号！", lastToast());
        fillForm("钱规则", phone);
        ActPayActivity pay = follow(detail, ActPayActivity.class);
        // no pay mode, then fly-coins with a balance too low, then WeChat (absent: the order stays unpaid)
        click(pay, R.id.btn_pay);
        assertEquals("请选择支付方式！", lastToast());
        // This user was granted no coins, so confirming a coin payment leads on to the recharge
        // screen.
        payMode(pay, 0);
        click(pay, R.id.btn_pay);
        await("coin dialog", () -> shownPopup() != null && shownPopup().findViewById(R.id.remaining_sum) != null);
        popup().findViewById(R.id.dialog_engagement_lottery).performClick();
        follow(pay, RechargeActivity.class);
        // Counted before the WeChat attempt, so the assertion below sees exactly one new order.
        int unpaid = state().unpaidOrders().size();
        payMode(pay, 1);
        click(pay, R.id.btn_pay);
        await("wechat absent", () -> pay.getString(R.string.no_install_wx).equals(lastToast()));
        // Choosing WeChat creates an order even though the app is not installed, and that order
        // stays unpaid.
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
        // Choosing a voucher opens the user's ticket list.
        click(pay, R.id.ll_ticket);
        MyActTicket tickets = follow(pay, MyActTicket.class);
        assertEquals(List.of("新人活动体验券"), awaitRows(tickets, R.id.common_recycler, R.id.title, 1));
        clickRow(tickets, R.id.common_recycler, 0);
        // The voucher list's result is passed back to the pay screen by hand.
        shadowOf(pay).receiveResult(new Intent(pay, MyActTicket.class), shadowOf(tickets).getResultCode(), shadowOf(tickets).getResultIntent());
        assertEquals("新人活动体验券", text(pay, R.id.ticket_message));
        // No pay mode is chosen here; the voucher alone has to complete the payment.
        click(pay, R.id.btn_pay);
        await("paid", pay::isFinishing);
        assertEquals(200, shadowOf(pay).getResultCode());
        // the card pack's use record (its menu) now holds the voucher
        CardPackActivity pack = launch(CardPackActivity.class);
        // The text menu item of the card pack opens its use record.
        shadowOf(pack).clickMenuItem(R.id.common_text_menu_item);
        MyTicketActivity used = follow(pack, MyTicketActivity.class);
        assertEquals(List.of("新人活动体验券"), awaitRows(used, R.id.common_recycler, R.id.title, 1));
    }

    /** The H5 assist page's join button calls android.assistance(uid, aid, eid, fee): the sign-up form, then the join. */
    @Test
    public void h5PageJoinsOnceAndRefusesTheSamePhone() throws Exception {
        String phone = newUser("网页报名者");
        ActDetailActivity detail = openDetail("航空研学开放日");
        click(detail, R.id.btn_assistance);
        EWebActivity web = follow(detail, EWebActivity.class);
        // The activity id is read from the assist page's address.
        Matcher aid = Pattern.compile("aid=(\\d+)").matcher(web.getIntent().getStringExtra("webUrl"));
        assertTrue(aid.find());
        String eid = String.valueOf(state().ticketIds("航空研学开放日").get(0));
        // The page's JavaScript bridge is fetched under the name android and its assistance method
        // is called by reflection, as the page's script would call it.
        Object page = shadowOf((WebView) web.findViewById(R.id.eShop)).getJavascriptInterface("android");
        Method join = page.getClass().getMethod("assistance", String.class, String.class, String.class, String.class);
        // setAccessible lets the call go through even when the bridge's class is not public.
        join.setAccessible(true);
        // Arguments: an empty uid, the page's activity id, the first ticket id and a fee of 0.
        join.invoke(page, "", aid.group(1), eid, "0");
        // The call must open the sign-up form popup.
        assertEquals("立即报名", text(popup(), R.id.second_next));
        fillForm("吴网页", phone);
        await("success dialog", () -> web.getSupportFragmentManager().findFragmentByTag("") instanceof SignUpSuccessDialog);
        // A second join with the same phone has to be refused with a toast.
        join.invoke(page, "", aid.group(1), eid, "0");
        fillForm("吴网页", phone);
        await("refused", () -> "该手机号已报名参加本活动！".equals(lastToast()));
    }
}
