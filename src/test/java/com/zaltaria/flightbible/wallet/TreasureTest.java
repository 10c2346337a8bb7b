/*
 * Exercises the treasure draw flow. It covers reserving and grabbing goods on the draw home,
 * waiting for the draw result, the H5 guide page, the record tabs for paying, releasing,
 * confirming and commission, and the plane ticket screens. Draw windows are set as HH:mm times in
 * the test state, so both the zone and the current clock matter: chinaTime fixes the default zone
 * before each test, and hhmm builds times relative to now. Record tests create orders with
 * winTreasure, move them on through Payments.payTreasure and matureTreasure, then read each
 * TreasureRecordActivity tab through tab(). Progress is checked both on screen and through
 * treasureStatus values.
 */
package com.zaltaria.flightbible.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.EWeb_Activity;
import com.zaltaria.flightbible.activity.GetTreasureActivity;
import com.zaltaria.flightbible.activity.PlaneTicketActivity;
import com.zaltaria.flightbible.activity.PlaneTicketDetailActivity;
import com.zaltaria.flightbible.activity.TreasurePayActivity;
import com.zaltaria.flightbible.activity.TreasureRecordActivity;
import com.zaltaria.flightbible.d.JsBridge;
import com.zaltaria.flightbible.dialog.BuyResultDialog;
import com.zaltaria.flightbible.dialog.PayVerifyDialog;
import com.zaltaria.flightbible.dialog.TreasureLootDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import stubs.server.Payments;

/** Treasure draws: the draw home, the H5 page, my records (pay, release, confirm, commission), my plane tickets. */
public class TreasureTest extends WalletCase {

    @Before
    public void chinaTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));   // the phone and the server keep China time
    }

    private static String hhmm(int minutesFromNow) {
        // Formats now plus the given minutes as HH:mm in the default zone; multiplying by 60000L
        // keeps the milliseconds in long arithmetic. At 10:30:45, for example, hhmm(2) gives
        // 10:32.
        return new SimpleDateFormat("HH:mm").format(new Date(new Date().getTime() + minutesFromNow * 60000L));
    }

    private static RecyclerView goods(GetTreasureActivity home) {
        RecyclerView rv = home.findViewById(R.id.recyclerView);
        // The home has loaded once its goods list shows three rows.
        await("treasure goods", () -> count(rv) == 3);
        return rv;
    }

    private static TextView statusOf(RecyclerView rv, int pos) {
        return row(rv, pos).findViewById(R.id.tv_buy_status);
    }

    /** The goods at pos, reserved before its draw opens and then open now. */
    private static RecyclerView reservedAndOpen(int pos) {
        signIn(CLUB_PHONE);
        // Uses the same index pos for the state's goods ids and for the on-screen list row.
        int goodsId = state().treasureGoodsIds().get(pos);
        state().treasureWindow(goodsId, "23:59", "23:59");            // today's draw opens later
        GetTreasureActivity home = launch(GetTreasureActivity.class);
        RecyclerView rv = goods(home);
        // A draw that has not opened yet shows the reserve button.
        assertEquals("预约", statusOf(rv, pos).getText().toString());
        state().treasureWindow(goodsId, hhmm(0), hhmm(2));             // ... and it opens now
        // The button still reads reserve, so this press reserves; after the success toast the row
        // refreshes into a grab button.
        statusOf(rv, pos).performClick();
        await("reserved", () -> "下单成功".equals(lastToast()));
        await("grab button", () -> "抢购".equals(statusOf(rv, pos).getText().toString()));
        return rv;
    }

    @Test
    public void reserveThenGrabThenSeeTheDrawResult() {
        RecyclerView rv = reservedAndOpen(1);
        statusOf(rv, 1).performClick();
        Dialog loot = dialog();
        assertTrue(loot instanceof TreasureLootDialog);
        // The draw dialog shows a cost of 450 for these goods.
        assertEquals("消耗钻石：450", text(loot.getWindow().getDecorView(), R.id.tv_coast));
        loot.findViewById(R.id.tv_confirm).performClick();
        await("matching countdown", () -> text(loot.getWindow().getDecorView(), R.id.tv_confirm).startsWith("匹配中："));
        // 181 seconds passes the close set by hhmm(2), which is at most two minutes away because
        // hhmm drops the seconds.
        idleFor(181_000);                                             // the draw window closes
        await("draw result", () -> shown(BuyResultDialog.class) != null);
        View root = shown(BuyResultDialog.class).findViewById(R.id.fl_root);
        // A winning result shows as the buy_success background on the result dialog.
        assertEquals(R.drawable.buy_success, shadowOf(root.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theDrawResultShowsAfterTheMatchingDialogIsClosed() {
        RecyclerView rv = reservedAndOpen(2);
        statusOf(rv, 2).performClick();
        Dialog loot = dialog();
        loot.findViewById(R.id.tv_confirm).performClick();
        await("matching countdown", () -> text(loot.getWindow().getDecorView(), R.id.tv_confirm).startsWith("匹配中："));
        // Closing the matching dialog must not lose the draw: the row turns to its grabbed state
        // and later still yields the result dialog.
        loot.findViewById(R.id.tv_cancel).performClick();
        await("list reloaded", () -> "已抢购".equals(statusOf(rv, 2).getText().toString()));
        idleFor(181_000);                                             // the row's countdown asks at the close
        await("draw result", () -> shown(BuyResultDialog.class) != null);
    }

    @Test
    public void grabWithoutReservingShowsTheServersReason() {
        signIn(CLUB_PHONE);
        RecyclerView rv = goods(launch(GetTreasureActivity.class));
        assertEquals("抢购", statusOf(rv, 0).getText().toString());   // 00:00~23:59, open all day
        statusOf(rv, 0).performClick();
        // Confirming the grab is refused with the reason the server gives.
        dialog().findViewById(R.id.tv_confirm).performClick();
        await("refused", () -> "请先预约".equals(lastToast()));
    }

    @Test
    public void newcomerGuideOpensTheH5PageWithTheUsersToken() {
        signIn(CLUB_PHONE);
        GetTreasureActivity home = launch(GetTreasureActivity.class);
        // The title's help icon opens a dialog whose identify button leads to the guide page.
        home.findViewById(R.id.iv_title_des).performClick();
        dialog().findViewById(R.id.tv_identify).performClick();
        EWeb_Activity web = follow(home, EWeb_Activity.class);
        WebView view = find(web.findViewById(R.id.lin_web), WebView.class);
        assertEquals("http://web.example/#/pages/new-guidance/new-guidance", shadowOf(view).getLastLoadedUrl());
        String id = String.valueOf(state().userId(CLUB_PHONE));
        // Waits for the page to receive the user data as a getDataAndroid call carrying the user's
        // id and phone.
        await("user data handed to the page", () -> {
            String js = shadowOf(view).getLastEvaluatedJavascript();
            return js != null && js.startsWith("javascript:getDataAndroid(") && js.contains("\"id\":" + id) && js.contains(CLUB_PHONE);
        });
        ((JsBridge) shadowOf(view).getJavascriptInterface("android")).invoke_native("doFinish", "{}", "");
        assertTrue(web.isFinishing());
    }

    private static TreasureRecordActivity records() {
        return launch(TreasureRecordActivity.class);
    }

    /**
     * Switches the pager to index and idles so the page's fragment is created. It then finds that
     * page's RecyclerView and waits for the given row count.
     */
    private static RecyclerView tab(TreasureRecordActivity a, int index, int rows) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        idleFor(100);
        RecyclerView rv = find(pagerPage(pager, index), RecyclerView.class);
        await("rows of tab " + index, () -> count(rv) == rows);
        return rv;
    }

    private static View pagerPage(ViewPager pager, int index) {
        // Looks the page up by the tag FragmentPagerAdapter gives its fragments:
        // android:switcher:, then the pager id, then the position.
        return ((android.support.v4.app.FragmentActivity) pager.getContext()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + index).getView();
    }

    @Test
    public void myRecordsPayAWonTicketThenReleaseIt() {
        String me = newUser("13900000011");
        signIn(me);
        // winTreasure gives the user a won order, which starts in the to-pay tab at index 0.
        String order = state().winTreasure(me, state().treasureGoodsIds().get(0));
        TreasureRecordActivity rec = records();
        RecyclerView toPay = tab(rec, 0, 1);
        View row = row(toPay, 0);
        assertEquals("待支付", text(row, R.id.tv_status));
        assertEquals(order, text(row, R.id.tv_oid));
        // A separate screen is built, set up and recreated, as on a rotation, to check that its
        // tabs are rebuilt with the same order.
        ActivityController<TreasureRecordActivity> turned = Robolectric.buildActivity(TreasureRecordActivity.class).setup().recreate();
        assertEquals(order, text(row(tab(turned.get(), 0, 1), 0), R.id.tv_oid));   // the tabs come back after a rotation
        // The pay button opens the H5 payment page in EWeb_Activity.
        row.findViewById(R.id.tv_btn_right).performClick();              // 立即付款 -> H5 payment page
        Intent pay = shadowOf(rec).getNextStartedActivity();
        assertEquals(EWeb_Activity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("webUrl").startsWith("http://web.example/#/pages/payment/payment"));

        Payments.payTreasure(state(), order);                                      // paid on that page
        // After payment and maturity the order sits in tab 2, ready for release.
        state().matureTreasure(order);                                   // the earning period ends
        rec = records();
        RecyclerView dueTab = tab(rec, 2, 1);
        View due = row(dueTab, 0);
        assertEquals("待释放", text(due, R.id.tv_status));
        due.findViewById(R.id.tv_btn_right).performClick();              // 立即释放
        await("released", () -> "释放成功，等待转让".equals(lastToast()));
        // Releasing sets the order's status to 106 and removes its row from the adapter's data.
        assertEquals(106, state().treasureStatus(order));
        await("released row gone", () -> ((BaseQuickAdapter<?, ?>) dueTab.getAdapter()).getData().isEmpty());
    }

    @Test
    public void sellerConfirmsTheBuyersPaymentAndPaysTheCommissionUnpaidByWeChat() {
        String seller = newUser("13900000012"), buyer = newUser("13900000013");
        // The seller's order goes through pay, mature and release so that a buyer can win the same
        // goods as a resale.
        String first = state().winTreasure(seller, state().treasureGoodsIds().get(2));
        Payments.payTreasure(state(), first);
        state().matureTreasure(first);
        signIn(seller);
        View due = row(tab(records(), 2, 1), 0);
        due.findViewById(R.id.tv_btn_right).performClick();
        await("released", () -> state().treasureStatus(first) == 106);
        String resale = state().winTreasure(buyer, state().treasureGoodsIds().get(2));
        Payments.payTreasure(state(), resale);                                     // the buyer pays the seller

        TreasureRecordActivity rec = records();
        // Tab 3 lists the seller's released order once the buyer has paid.
        View sold = row(tab(rec, 3, 1), 0);
        assertEquals(first, text(sold, R.id.tv_oid));
        sold.findViewById(R.id.tv_pay_cert).performClick();
        // The payment proof opens PayVerifyDialog, which is dismissed so it does not cover the
        // later presses.
        assertTrue(dialog() instanceof PayVerifyDialog);
        dialog().dismiss();
        sold.findViewById(R.id.tv_btn_left).performClick();              // 联系买家 -> dialer
        // Contacting the buyer dials the value newUser returned for the buyer.
        assertEquals("tel:" + buyer, shadowOf(rec).getNextStartedActivity().getDataString());
        sold.findViewById(R.id.tv_btn_right).performClick();             // 确认收款
        await("confirmed", () -> "确认收款成功".equals(lastToast()));
        // Confirming receipt moves the order from 106 to 107.
        assertEquals(107, state().treasureStatus(first));

        // Tab 4 holds the commission owed on the sale.
        View commission = row(tab(rec, 4, 1), 0);
        assertEquals("支付佣金", text(commission, R.id.tv_btn_right));
        commission.findViewById(R.id.tv_btn_right).performClick();
        TreasurePayActivity pay = follow(rec, TreasurePayActivity.class);
        pay.findViewById(R.id.btn_pay).performClick();
        // Paying without a chosen mode is refused.
        assertEquals("请选择支付方式！", lastToast());
        RecyclerView modes = pay.findViewById(R.id.paymode_list);
        row(modes, 0).findViewById(R.id.radioButton).performClick();    // 微信支付
        pay.findViewById(R.id.btn_pay).performClick();
        // Row 0 is WeChat; with no WeChat app the payment cannot start, and the status stays at
        // 107.
        await("no WeChat app", () -> "您还没有安装微信".equals(lastToast()));
        assertEquals(107, state().treasureStatus(first));
        row(modes, 1).findViewById(R.id.radioButton).performClick();    // 支付宝支付
        pay.findViewById(R.id.btn_pay).performClick();
        // Row 1 is Alipay, which answers unpaid, so the status still stays at 107.
        await("Alipay answers unpaid", () -> "支付失败，请重新支付！".equals(lastToast()));
        assertEquals(107, state().treasureStatus(first));
    }

    @Test
    public void myPlaneTicketsCountAndCards() {
        String me = newUser("13900000014");
        // Wins and pays goods 1 and 2, giving the user two tickets of different levels.
        for (int i = 1; i < 3; i++) Payments.payTreasure(state(), state().winTreasure(me, state().treasureGoodsIds().get(i)));
        signIn(me);
        // an orphan screen: started as a host would, naming the user (else it falls back to the stored id)
        PlaneTicketActivity list = launch(PlaneTicketActivity.class, new Intent().putExtra("user_id", String.valueOf(state().userId(me))));
        RecyclerView rv = list.findViewById(R.id.rv_club_member);
        await("tickets", () -> count(rv) == 2);
        // Each level gets its own row with its count, here one ticket each.
        assertEquals("2级飞机票", text(row(rv, 0), R.id.tv_ticket_name));
        assertEquals("(1)", text(row(rv, 0), R.id.tv_ticket_num));
        assertEquals("3级飞机票", text(row(rv, 1), R.id.tv_ticket_name));

        PlaneTicketDetailActivity detail = launch(PlaneTicketDetailActivity.class);
        // The detail screen pages through the two tickets and shows the first as 1/2.
        await("ticket cards", () -> "1/2".equals(text(detail, R.id.tv_sort)));
    }

    /** The last shown dialog of the given type, or null. */
    private static Dialog shown(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (type.isInstance(d)) found = d;
        return found;
    }
}
