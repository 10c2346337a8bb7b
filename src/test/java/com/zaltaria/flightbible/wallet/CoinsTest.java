/*
 * Tests the fly-coin and fly-diamond wallet screens by launching them, clicking through and
 * comparing their texts and toasts with the balances held in state(). Recharges go through Alipay
 * or WeChat, and here neither completes a payment, so an order is credited only when
 * Payments.markPaid is called on it. Balances are granted through state() before signIn, and each
 * screen is launched afterwards so it loads that state. goldTask opens the task screen once its
 * daily list is filled, fragment finds an attached dialog fragment, and alipayRecharge leaves one
 * new unpaid recharge order.
 */
package com.zaltaria.flightbible.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.FreezeMoneyRecordActivity;
import com.zaltaria.flightbible.activity.GoldTaskActivity;
import com.zaltaria.flightbible.activity.MoneyRecordActivity;
import com.zaltaria.flightbible.activity.MyCodeActivity;
import com.zaltaria.flightbible.activity.MyCoinActivity;
import com.zaltaria.flightbible.activity.RechargeActivity;
import com.zaltaria.flightbible.activity.RechargeHistoryActivity;
import com.zaltaria.flightbible.activity.WithDrawActivity;
import com.zaltaria.flightbible.activity.WithDrawRecordActivity;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.view.JoinVIPDialogS;
import com.zaltaria.flightbible.view.UnfreezeDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.Payments;

/** Fly-coins: recharge, its history, my fly-diamonds (tasks, thaw), records, withdraw, invite code, the old summary. */
public class CoinsTest extends WalletCase {

    /** Pays a 10 yuan recharge through Alipay, as the exam tab starts it; returns the stand-in's order id (unpaid). */
    private static String alipayRecharge() {
        RechargeActivity pay = launch(RechargeActivity.class);
        // Counts unpaid orders first so the wait below ends only once this recharge has created
        // its own order.
        int before = state().unpaidOrders().size();
        click(pay, R.id.ali_pay_parent);
        click(pay, R.id.recharge_now_pay);
        await("Alipay order", () -> state().unpaidOrders().size() > before);
        // Also waits for the failure toast, so the payment screen has finished handling Alipay's
        // answer before the caller goes on.
        await("Alipay answers unpaid", () -> "支付失败".equals(lastToast()));
        List<String> unpaid = state().unpaidOrders();
        // Returns the last unpaid order, taken to be the one just created.
        return unpaid.get(unpaid.size() - 1);
    }

    @Test
    public void rechargeByWeChatOrAlipayEndsUnpaid() {
        String me = newUser("13900000031");
        signIn(me);
        RechargeActivity pay = launch(RechargeActivity.class);
        // WeChat is the preselected method.
        assertTrue(pay.findViewById(R.id.wx_pay_radio).isSelected());
        int before = state().unpaidOrders().size();
        click(pay, R.id.recharge_now_pay);                            // WeChat: no WeChat app, no order
        // Gives any background request time to run, so the unchanged count shows that no order was
        // made.
        idleFor(500);
        assertEquals(before, state().unpaidOrders().size());
        GridView amounts = pay.findViewById(R.id.recharge_amount_grid);
        assertEquals("50元", amounts.getAdapter().getItem(1));
        // Picks grid position 1, the 50-yuan amount, in place of the default.
        amounts.performItemClick(null, 1, 1);
        click(pay, R.id.ali_pay_parent);
        click(pay, R.id.recharge_now_pay);
        await("Alipay answers unpaid", () -> "支付失败".equals(lastToast()));
        List<String> unpaid = state().unpaidOrders();
        assertEquals(before + 1, unpaid.size());
        // The new order sits at index before, the first index past the earlier orders, and carries
        // the 50 chosen.
        assertEquals(50.0, Payments.amount(state(), unpaid.get(before)), 0.001);
        // An unpaid recharge adds no coins.
        assertEquals(0.0, state().coins(me), 0.001);
    }

    @Test
    public void rechargeHistoryListsThePaidRecharge() {
        String me = newUser("13900000032");
        signIn(me);
        // Marking the order paid credits its 10 yuan, so the history shows one 10.0 entry and the
        // balance becomes 10.0.
        Payments.markPaid(state(), alipayRecharge());                          // Alipay's notice of the payment
        RechargeHistoryActivity history = launch(RechargeHistoryActivity.class);
        ListView list = history.findViewById(R.id.recharge_history_list);
        await("history", () -> list.getAdapter().getCount() == 1);
        View cell = list.getAdapter().getView(0, null, list);
        assertEquals("充值10.0元", text(cell, R.id.cell_recharge_history_title));
        assertEquals(10.0, state().coins(me), 0.001);
    }

    /**
     * Returns the first fragment of the given type attached to the activity's support
     * FragmentManager, or null if there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        idleFor(100);                                                 // the dialog's show() commits later
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /**
     * Opens the task screen and waits until its daily list shows three rows, the point at which
     * the screen has loaded.
     */
    private static GoldTaskActivity goldTask() {
        GoldTaskActivity gold = launch(GoldTaskActivity.class);
        RecyclerView daily = gold.findViewById(R.id.evetyday_list);
        await("tasks", () -> count(daily) == 3);
        return gold;
    }

    @Test
    public void myFlyDiamondsShowTasksAndThawFrozenOnes() {
        // Frozen coins are granted before sign-in, and the coin balance read here is the baseline
        // for the thaw.
        state().grantFrozenCoins(PILOT_PHONE, 100);
        double coins = state().coins(PILOT_PHONE);
        signIn(PILOT_PHONE);
        GoldTaskActivity gold = goldTask();
        assertEquals(4, count(gold.findViewById(R.id.new_list)));
        assertEquals("100.00", text(gold, R.id.can_unfreeze));
        assertEquals("每日分享", text(row(gold.findViewById(R.id.evetyday_list), 0), R.id.title));
        // Pressing unfreeze opens UnfreezeDialog, which shows the 100.00 available.
        click(gold, R.id.unfreeze);
        UnfreezeDialog thaw = fragment(gold, UnfreezeDialog.class);
        assertEquals("可解冻飞钻：100.00", text(thaw.getView(), R.id.tv_can_unfreeze));
        ((EditText) thaw.getView().findViewById(R.id.et_unfreeze)).setText("60");
        // Thawing 60 moves 60 into the coin balance, giving the baseline plus 60.
        thaw.getView().findViewById(R.id.commit_choose).performClick();
        await("thawed", () -> "操作成功！".equals(lastToast()));
        assertEquals(coins + 60, state().coins(PILOT_PHONE), 0.001);
        // The R.id.ffc text then reads 40.00, the 100 frozen less the 60 thawed.
        await("balance", () -> "40.00".equals(text(gold, R.id.ffc)));
    }

    @Test
    public void thawAndWithdrawNeedMembership() {
        String me = newUser("13900000033");
        state().grantFrozenCoins(me, 50);
        signIn(me);
        GoldTaskActivity gold = goldTask();
        click(gold, R.id.unfreeze);                                   // not a member: nothing may thaw
        assertEquals("暂无可解冻飞钻！", lastToast());
        click(gold, R.id.coin_withdraw);                              // ... nor be withdrawn: join first
        // The withdraw press shows JoinVIPDialogS; its sign-up button must lead to
        // MemberPayActivity.
        fragment(gold, JoinVIPDialogS.class).getView().findViewById(R.id.dialog_sign_up_vip).performClick();
        follow(gold, com.zaltaria.flightbible.activity.MemberPayActivity.class);

        // The second half uses a member with 30 frozen coins to reach the dialog's own input
        // checks.
        state().grantFrozenCoins(PILOT_PHONE, 30);
        signIn(PILOT_PHONE);
        GoldTaskActivity vip = goldTask();
        click(vip, R.id.unfreeze);
        UnfreezeDialog thaw = fragment(vip, UnfreezeDialog.class);
        // Committing with an empty field is refused with a toast.
        thaw.getView().findViewById(R.id.commit_choose).performClick();
        assertEquals("请输入要解冻的飞钻金额！", lastToast());
        ((EditText) thaw.getView().findViewById(R.id.et_unfreeze)).setText("100000");
        thaw.getView().findViewById(R.id.commit_choose).performClick();
        assertEquals("没有足够的飞钻可以解冻！", lastToast());
    }

    @Test
    public void incomeExpenseAndFrozenRecords() {
        String me = newUser("13900000034");
        // A negative grant is recorded as an expense, so the income tab and the expense tab each
        // hold one record.
        state().grantCoins(me, 300);
        state().grantCoins(me, -50);
        state().grantFrozenCoins(me, 80);
        signIn(me);
        MoneyRecordActivity money = launch(MoneyRecordActivity.class);
        RecyclerView rv = money.findViewById(R.id.common_recycler);
        await("income", () -> count(rv) == 1);
        assertEquals("系统赠送", text(row(rv, 0), R.id.cell_money_type));
        assertEquals("300.0个", text(row(rv, 0), R.id.cell_money_num));
        // Keeps idling and pressing the second tab until the list shows a single negative row,
        // since presses that come too soon do not switch.
        await("expense", () -> {                                      // the tab switches 3 s after the last switch at the earliest
            idleFor(500);
            click(money, R.id.common_tab_2);
            return count(rv) == 1 && text(row(rv, 0), R.id.cell_money_num).startsWith("-");
        });
        assertEquals("-50.0个", text(row(rv, 0), R.id.cell_money_num));

        // The frozen grant appears in the frozen record screen as its one row.
        FreezeMoneyRecordActivity frozen = launch(FreezeMoneyRecordActivity.class);
        RecyclerView ice = frozen.findViewById(R.id.common_recycler);
        await("frozen", () -> count(ice) == 1);
        assertEquals("邀请奖励（冻结）", text(row(ice, 0), R.id.cell_money_type));
    }

    @Test
    public void withdrawCoinsToTheBankCardAndSeeTheRecord() {
        // A card is bound first so the withdraw screen has a destination.
        state().bindBankCard(CLUB_PHONE, "招商银行", "6225880112345678");
        double coins = state().coins(CLUB_PHONE);
        signIn(CLUB_PHONE);
        GoldTaskActivity gold = goldTask();
        click(gold, R.id.coin_withdraw);
        WithDrawActivity wd = follow(gold, WithDrawActivity.class);
        // The usable line shows the baseline balance at two decimals.
        await("card", () -> text(wd, R.id.wd_usable).startsWith("可提现余额 " + String.format("%.2f", coins)));
        // Only the card's last four digits are shown.
        assertEquals("**** **** **** 5678", text(wd, R.id.wd_bank_card));
        click(wd, R.id.wd_commit);
        assertEquals("请输入提现金额", lastToast());
        type(wd, R.id.wd_amount, "100000");
        click(wd, R.id.wd_commit);
        assertEquals("提现金额超出可提现余额", lastToast());
        type(wd, R.id.wd_amount, "100");
        click(wd, R.id.wd_commit);
        // Waits for the balance to drop by exactly the 100 withdrawn.
        await("withdrawn", () -> state().coins(CLUB_PHONE) == coins - 100);

        WithDrawRecordActivity records = launch(WithDrawRecordActivity.class);
        RecyclerView rv = records.findViewById(R.id.common_recycler);
        await("records", () -> count(rv) >= 1);
        // The new record shows the amount at two decimals and a pending status.
        assertEquals("提现金额：100.00元", text(row(rv, 0), R.id.cell_wd_money));
        assertEquals("申请状态：审核中", text(row(rv, 0), R.id.cell_wd_status));
    }

    @Test
    public void myInviteCodeIsSavedToTheAlbum() {
        String me = newUser("13900000036");
        signIn(me);
        UserManager.Companion.getInstance().getUser().setQrCode("http://share.example/app/invite?code=" + state().user(me).get("Commend"));
        GoldTaskActivity gold = goldTask();
        row(gold.findViewById(R.id.evetyday_list), 0).findViewById(R.id.ll_item).performClick();   // 每日分享
        MyCodeActivity code = follow(gold, MyCodeActivity.class);
        // Storage permissions are granted before saving, so the save is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(code, R.id.my_code_parent);
        Dialog choose = dialog();
        java.io.File saved = new java.io.File(com.zaltaria.flightbible.manager.CachePaths.instance.getSavedQrDir());
        // Counts the files in the saved-QR directory first; the save must add exactly one.
        int before = saved.list().length;
        choose.findViewById(R.id.bt_gd).performClick();               // (the album insert itself fails under Robolectric)
        assertEquals(before + 1, saved.list().length);
    }

    @Test
    public void oldFlyCoinSummary() {
        signIn(RICH_PHONE);
        MyCoinActivity coin = launch(MyCoinActivity.class);
        // The balance text is built from the signed-in user's total currency.
        assertEquals("飞币余额：" + UserManager.Companion.getInstance().getUser().getTotalCurrency() + "（个）", text(coin, R.id.coin_total));
        click(coin, R.id.coin_recharge);
        follow(coin, RechargeActivity.class);
    }
}
