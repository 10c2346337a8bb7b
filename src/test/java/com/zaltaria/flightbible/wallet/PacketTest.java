/*
 * Tests the packet cash wallet, its cash-out to an Alipay account, diamond credits for paid
 * orders, and the diamond ledger. Cash, bound accounts and orders are set through state() before
 * signIn, and the screens are compared against those values. paidDiamondOrder creates an order
 * carrying diamonds through the recharge screen and marks it paid. creditDiamonds then claims that
 * order's diamonds for a typed phone through Main2Activity, so the two are called in that order.
 * The amount that arrives from a cash-out is 99.4% of the request, as the 1500 → 1491.00 and 1200
 * → 1192.80 figures show.
 */
package com.zaltaria.flightbible.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.CashOutActivity;
import com.zaltaria.flightbible.activity.DiamondAccountActivity;
import com.zaltaria.flightbible.activity.DiamondsExchangeActivity;
import com.zaltaria.flightbible.activity.EWeb_Activity;
import com.zaltaria.flightbible.activity.Main2Activity;
import com.zaltaria.flightbible.activity.MyPacketActivity;
import com.zaltaria.flightbible.activity.PlaneExchangeActivity;
import com.zaltaria.flightbible.activity.RechargeActivity;

import org.junit.Test;

import java.util.List;

import stubs.server.Payments;

/** My packet and its cash-out to Alipay, diamonds for a "送…钻石" order, the diamond ledger. */
public class PacketTest extends WalletCase {

    @Test
    public void packetShowsTheCashAndCashesOutToAlipay() {
        String me = newUser("13900000021");
        state().grantTreasureCash(me, 2000);
        state().bindCashAccount(me, "王小飞", "wxf@alipay.example");
        signIn(me);
        MyPacketActivity packet = launch(MyPacketActivity.class);
        RecyclerView rv = packet.findViewById(R.id.recyclerView);
        await("packet", () -> count(rv) == 1);
        // The packet shows the 2000 granted and one matching commission row.
        assertEquals("2000.00", text(packet, R.id.tv_money));
        assertEquals("返佣", text(row(rv, 0), R.id.text_view));
        assertEquals("+2000.00", text(row(rv, 0), R.id.tv_amount));

        click(packet, R.id.iv_ti_xian);
        CashOutActivity out = follow(packet, CashOutActivity.class);
        await("cash info", () -> text(out, R.id.tv_name).equals("支付宝实名：王小飞"));
        assertEquals("可提现金额：2000.0", text(out, R.id.tv_cash_has));
        type(out, R.id.et_amount, "1500");
        // The arriving amount is 1500 less a 9.00 fee, which is 0.6% of 1500.
        assertEquals("1491.00元", text(out, R.id.tv_out_amount));
        click(out, R.id.tv_commit);
        // Submitting finishes the cash-out screen once the request is accepted.
        await("submitted", () -> out.isFinishing());
        assertEquals("提现申请已提交", lastToast());
        // Hands the cash-out's result back to the packet under request code 100, which makes the
        // packet reload its balance and list.
        shadowOf(packet).receiveResult(new Intent(packet, CashOutActivity.class), 100, shadowOf(out).getResultIntent());
        await("cash-out listed", () -> "提现".equals(text(row(rv, 0), R.id.text_view)));
        assertEquals("-1500.00", text(row(rv, 0), R.id.tv_amount));    // the fee comes out of the amount
        // The balance drops by the full 1500: 2000 − 1500 = 500.00.
        assertEquals("500.00", text(packet, R.id.tv_money));
    }

    @Test
    public void cashOutRules() {
        String me = newUser("13900000022");
        state().grantTreasureCash(me, 1200);
        signIn(me);
        CashOutActivity out = launch(CashOutActivity.class);
        await("cash info", () -> text(out, R.id.tv_cash_has).equals("可提现金额：1200.0"));
        // With no bound account, the name line shows a hint and commit is refused.
        assertEquals("请填写本人的支付宝账号", text(out, R.id.tv_name));
        click(out, R.id.tv_commit);
        assertEquals("请先添加收款账户", lastToast());
        click(out, R.id.ll_account);                                   // the H5 bind page
        assertTrue(shadowOf(out).getNextStartedActivity().getStringExtra("webUrl").endsWith("/#/pages/my-bank-card/my-bank-card"));
        state().bindCashAccount(me, "李飞", "lf@alipay.example");
        // Binding happens in the H5 page; returning from it under request code 0 makes the screen
        // reload the now-bound account.
        shadowOf(out).receiveResult(new Intent(out, EWeb_Activity.class), 0, null);
        await("account bound", () -> text(out, R.id.tv_account).equals("账号：lf@alipay.example"));
        type(out, R.id.et_amount, "999");
        click(out, R.id.tv_commit);
        // 999 is below the 1000 minimum.
        assertEquals("请输入1000~10000元的提现金额", lastToast());
        type(out, R.id.et_amount, ".");                               // not a number: the same message
        click(out, R.id.tv_commit);
        assertEquals("请输入1000~10000元的提现金额", lastToast());
        type(out, R.id.et_amount, "1300");
        click(out, R.id.tv_commit);
        // 1300 is within range but above the 1200 balance.
        assertEquals("提现金额超出可提现余额", lastToast());
        click(out, R.id.tv_all);                                       // all of it, less the fee, arrives
        // All of the 1200 less a 7.20 fee, again 0.6%, leaves 1192.80.
        assertEquals("1192.80元", text(out, R.id.tv_out_amount));
        click(out, R.id.tv_commit);
        await("accepted", () -> "提现申请已提交".equals(lastToast()));
        // The accepted request takes the whole cash balance to zero.
        assertEquals(0.0, state().treasureCash(me), 0.001);
    }

    /** A "送120钻石" order the user paid: recharged through Alipay (unpaid there), then paid (Alipay's notice). */
    private static String paidDiamondOrder() {
        // The title carries the 送120钻石 marker, and the order goes through the recharge screen with
        // a trade_no of none.
        Intent order = new Intent().putExtra("totalFee", "10").putExtra("trade_no", "none").putExtra("title", "飞行员墨镜 送120钻石");
        RechargeActivity pay = launch(RechargeActivity.class, order);
        int before = state().unpaidOrders().size();
        click(pay, R.id.ali_pay_parent);
        click(pay, R.id.recharge_now_pay);
        // Waits for the new order, then marks that newest one paid, as Alipay's notice would.
        await("order", () -> state().unpaidOrders().size() > before);
        List<String> unpaid = state().unpaidOrders();
        String id = unpaid.get(unpaid.size() - 1);
        Payments.markPaid(state(), id);
        return id;
    }

    private static void creditDiamonds(String tradeNo, String phone) {
        // Starting Main2Activity with the order's title and trade_no makes it ask for the phone
        // that should receive the diamonds.
        Intent start = new Intent().putExtra("title", "飞行员墨镜 送120钻石").putExtra("trade_no", tradeNo);
        Main2Activity main2 = launch(Main2Activity.class, start);
        Dialog ask = dialog();
        assertEquals("请输入充值钻石的手机号", ((android.widget.TextView) ask.findViewById(R.id.title)).getText().toString());
        ((android.widget.EditText) ask.findViewById(R.id.edittext)).setText(phone);
        ask.findViewById(R.id.dialog_confirm_sure).performClick();
        // The activity finishes right after the confirm press, so callers wait for the toast that
        // reports the outcome.
        assertTrue(main2.isFinishing());
    }

    @Test
    public void diamondsOfAPaidOrderGoToTheTypedPhone() {
        String me = newUser("13900000023"), friend = newUser("13900000024");
        signIn(me);
        String tradeNo = paidDiamondOrder();
        creditDiamonds(tradeNo, friend);
        await("credited", () -> "钻石已到账".equals(lastToast()));
        // The credit goes to the typed phone rather than to the signed-in user: the friend
        // receives 120.
        assertEquals(120, state().diamonds(friend));
        creditDiamonds(tradeNo, me);                                   // an order counts once
        await("refused", () -> "该订单已领取钻石".equals(lastToast()));
    }

    @Test
    public void diamondLedgerListsTheCreditsAndOpensTheExchange() {
        String me = newUser("13900000025");
        signIn(me);
        creditDiamonds(paidDiamondOrder(), me);
        await("credited", () -> "钻石已到账".equals(lastToast()));
        // The header takes its total from the total_diamonds extra, not from the ledger.
        Intent start = new Intent().putExtra("total_diamonds", "120");
        DiamondAccountActivity account = launch(DiamondAccountActivity.class, start);
        assertEquals("≈ ¥ 120", text(account, R.id.tv_total_diamonds1));
        RecyclerView rv = account.findViewById(R.id.cv_diamond);
        await("ledger", () -> count(rv) == 1);
        View row = row(rv, 0);
        // The one ledger row shows +120 and the resulting balance of 120.
        assertEquals("+120", text(row, R.id.tv_commission_num));
        assertEquals("余额：120", text(row, R.id.tv_rake_back_type));
        assertEquals("订单赠送钻石", text(row, R.id.tv_user_name));
        click(account, R.id.btn_exchange);
        // titleOf checks that each exchange screen opens with its own title.
        assertEquals("钻石兑换", titleOf(follow(account, DiamondsExchangeActivity.class)));
        assertEquals("资产兑换", titleOf(launch(PlaneExchangeActivity.class)));
    }
}
