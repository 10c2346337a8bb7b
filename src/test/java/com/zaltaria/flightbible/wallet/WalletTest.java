/*
 * Drives the VIP purchase and FEICOIN wallet screens under Robolectric against the server data
 * that state() reads and changes. Each test makes its own real-name-verified user with a phone
 * number no other test uses, grants it fly-coins and signs in. It then walks the screens by
 * clicking views and following the activity each click starts. Finally it checks texts, toasts and
 * the balances state() reports. The private helpers chain the common steps: memberPay and
 * skyWallet open the pay and wallet screens, exchange converts coins, createWallet sets the trade
 * password, and send and scanned drive the transfer popups and the scanner result. Server answers
 * arrive asynchronously, so every check on them is taken after an await.
 */
package com.zaltaria.flightbible.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.BlueCoinRecordActivity;
import com.zaltaria.flightbible.activity.CoinHolderActivity;
import com.zaltaria.flightbible.activity.CreationPasswordActivity;
import com.zaltaria.flightbible.activity.InputWalletActivity;
import com.zaltaria.flightbible.activity.LTBTransferActivity;
import com.zaltaria.flightbible.activity.MemberPayActivity;
import com.zaltaria.flightbible.activity.MySkyGoldActivity;
import com.zaltaria.flightbible.activity.RechargeActivity;
import com.zaltaria.flightbible.activity.ReceiptCodeActivity;
import com.zaltaria.flightbible.activity.ScanActivity;
import com.zaltaria.flightbible.activity.SetSumActivity;
import com.zaltaria.flightbible.activity.TransferRecordActivity;
import com.zaltaria.flightbible.activity.VipDetailActivity;
import com.zaltaria.flightbible.activity.VipHomeActivity;
import com.zaltaria.flightbible.activity.WalletActivity;
import com.zaltaria.flightbible.activity.WalletQRActivity;

import org.junit.Test;

/** VIP membership; the FEICOIN wallet: exchange, holders, records, trade password, transfer by QR code, ETH applications. */
public class WalletTest extends WalletCase {

    /**
     * Opens the VIP detail page, taps its button and returns the payment screen that the tap
     * started. This only works while the user is not yet a member, because the same button later
     * reads 进入会员中心 and opens the member centre instead.
     */
    private static MemberPayActivity memberPay() {
        VipDetailActivity detail = launch(VipDetailActivity.class);
        click(detail, R.id.vip_detail_go);
        return follow(detail, MemberPayActivity.class);
    }

    @Test
    public void buyVipWithFlyCoinsThenOpenTheMemberCentre() {
        String me = newUser("13900000041");
        state().grantCoins(me, 400);
        signIn(me);
        // The user was granted 400 fly-coins, which covers the fixed 365 fee, so the coin popup
        // offers payment rather than a recharge link.
        MemberPayActivity pay = memberPay();
        assertEquals("应付金额：¥365", text(pay, R.id.mpay_fee));
        click(pay, R.id.mpay_fb_parent);
        click(pay, R.id.mpay_btn);
        View coin = popup();
        assertEquals("飞钻余额：400.0飞钻", text(coin, R.id.remaining_sum));
        coin.findViewById(R.id.dialog_engagement_lottery).performClick();   // 确认支付
        await("paid", pay::isFinishing);
        assertEquals("支付成功！", lastToast());
        // 400 granted minus the 365 membership fee leaves 35 fly-coins on the account.
        assertEquals(35, state().coins(me), 0.001);
        VipDetailActivity detail = launch(VipDetailActivity.class);
        assertEquals("进入会员中心", text(detail, R.id.vip_detail_go));
        click(detail, R.id.vip_detail_go);
        VipHomeActivity home = follow(detail, VipHomeActivity.class);
        // The member centre shows the same 35-coin balance, formatted with two decimals.
        assertEquals("35.00", text(home, R.id.vip_coin));
        java.util.ArrayList<View> stray = new java.util.ArrayList<>();
        // No view in the member centre may still show the placeholder text 标题 once the page has
        // loaded.
        home.getWindow().getDecorView().findViewsWithText(stray, "标题", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(stray.isEmpty());
    }

    @Test
    public void vipPaymentRules() {
        String me = newUser("13900000045");
        state().grantCoins(me, 100);
        signIn(me);
        MemberPayActivity pay = memberPay();
        click(pay, R.id.mpay_fb_parent);
        click(pay, R.id.mpay_btn);
        View coin = popup();
        // With 100 coins against a 365 fee, the confirm button of the coin popup turns into a
        // recharge link.
        assertEquals("飞钻余额不足 去充值", text(coin, R.id.dialog_engagement_lottery));
        coin.findViewById(R.id.dialog_engagement_lottery).performClick();   // too few coins: recharge
        follow(pay, RechargeActivity.class);
        click(pay, R.id.mpay_ali_parent);
        click(pay, R.id.mpay_btn);
        // The Alipay route reports failure here, so neither the membership flag nor the coin
        // balance may change.
        await("Alipay answers unpaid", () -> "支付失败！".equals(lastToast()));
        assertEquals(0, state().user(me).get("IsMember"));
        assertEquals(100, state().coins(me), 0.001);
        // A fee of 36500 opens the pay screen for the top tier, which hides the Alipay option and
        // preselects fly-coins.
        MemberPayActivity top = launch(MemberPayActivity.class, new Intent().putExtra("fee", "36500"));
        assertEquals(View.GONE, top.findViewById(R.id.mpay_ali_parent).getVisibility());   // coins only
        assertTrue(top.findViewById(R.id.fb_pay_radio).isSelected());
    }

    /**
     * Waits until the holder count starts with the full-width bracket. That marks that the wallet
     * answer has filled the screen, so callers can read its balances at once.
     */
    private static MySkyGoldActivity skyWallet() {
        WalletActivity w = launch(WalletActivity.class);
        click(w, R.id.goto_sky);
        MySkyGoldActivity sky = follow(w, MySkyGoldActivity.class);
        await("FEICOIN wallet", () -> text(sky, R.id.holder_count).startsWith("（"));
        return sky;
    }

    /**
     * Types the number of fly-coins into the exchange field and submits it; callers await the
     * resulting balance or toast themselves.
     */
    private static void exchange(MySkyGoldActivity sky, String flyCoins) {
        type(sky, R.id.et_out, flyCoins);
        click(sky, R.id.btn_conversion);
    }

    @Test
    public void skyCoinWalletExchangesFlyCoinsListsHoldersAndRecords() {
        String me = newUser("13900000042");
        state().grantCoins(me, 100);
        signIn(me);
        MySkyGoldActivity sky = skyWallet();
        assertEquals("0.0", text(sky, R.id.coin_total));
        exchange(sky, "80");
        // The received amount is shown before submitting, at a 1:1 rate, so 80 fly-coins give
        // 80.0.
        assertEquals("80.0", text(sky, R.id.tv_in));                        // at 1:1
        await("exchanged", () -> "80.0".equals(text(sky, R.id.coin_total)));
        assertEquals("兑换成功！", lastToast());
        // 100 granted minus the 80 exchanged leaves 20 fly-coins.
        assertEquals(20, state().coins(me), 0.001);

        click(sky, R.id.ll_holder);
        RecyclerView holders = follow(sky, CoinHolderActivity.class).findViewById(R.id.common_recycler);
        String name = (String) state().user(me).get("Name");
        await("holders", () -> count(holders) >= 1);
        boolean listed = false;
        // The holder list is scanned for the user's name rather than checked at a fixed row, since
        // users from other tests may also hold FEICOIN.
        for (int i = 0; i < count(holders); i++) listed |= name.equals(text(row(holders, i), R.id.item_more_name));
        assertTrue(name + " among the holders", listed);

        shadowOf(sky).clickMenuItem(R.id.common_text_menu_item);            // 明细
        RecyclerView records = follow(sky, BlueCoinRecordActivity.class).findViewById(R.id.common_recycler);
        // Only the single 80-coin exchange was made, so the record list holds exactly one row,
        // whose source is 飞钻.
        await("records", () -> count(records) == 1);
        assertEquals("飞钻", text(row(records, 0), R.id.out_coin));
        assertEquals("80.0", text(row(records, 0), R.id.in_count));
    }

    /** Sets the trade password from the wallet's 收款 button (no wallet yet), then reopens the wallet. */
    private static MySkyGoldActivity createWallet(MySkyGoldActivity sky, String password) {
        click(sky, R.id.btn_gathering);
        CreationPasswordActivity create = follow(sky, CreationPasswordActivity.class);
        type(create, R.id.et_wallet_address, password);
        type(create, R.id.et_amount, password);
        ((CheckBox) create.findViewById(R.id.cb_agree)).setChecked(true);
        click(create, R.id.btn_transfer_next);
        // Success shows as the password screen finishing; the toast is checked after that wait.
        await("wallet created", create::isFinishing);
        assertEquals("成功创建交易密码", lastToast());
        // The wallet is opened again so that the fresh screen loads the wallet that now exists.
        return skyWallet();
    }

    /** 转账: the amount confirmed, then the trade password. */
    private static void send(LTBTransferActivity send, String password) {
        // The first tap opens the amount confirmation popup. Its confirm opens the password popup,
        // which popup() then returns as the latest one.
        click(send, R.id.btn_transfer_next);
        popup().findViewById(R.id.btn_transfer_next).performClick();
        View pw = popup();
        ((EditText) pw.findViewById(R.id.et_password)).setText(password);
        pw.findViewById(R.id.btn_transfer_next).performClick();
    }

    @Test
    public void transferFeicoinByScanningTheReceiversCode() {
        String payer = newUser("13900000043"), payee = newUser("13900000044");
        state().grantCoins(payer, 100);
        signIn(payee);
        // The payee needs a wallet of its own before it has an address to show on the receipt
        // code.
        MySkyGoldActivity sky = createWallet(skyWallet(), "246810");
        click(sky, R.id.btn_gathering);
        ReceiptCodeActivity code = follow(sky, ReceiptCodeActivity.class);
        String address = text(code, R.id.tv_wallet);
        assertTrue(address.startsWith("0x"));
        click(code, R.id.btn_set_amount);
        SetSumActivity sum = follow(code, SetSumActivity.class);
        type(sum, R.id.et_wallet_address, "30");
        click(sum, R.id.btn_transfer_next);
        // Robolectric does not route activity results back by itself, so the amount screen's
        // result is handed to the receipt screen directly.
        shadowOf(code).receiveResult(new Intent(code, SetSumActivity.class), 0, shadowOf(sum).getResultIntent());
        assertEquals("30", text(code, R.id.tv_sum));
        // The QR model serialised with Gson is exactly the text the scanner is later given, so the
        // address and sum survive the round trip.
        String shown = new Gson().toJson(code.getQrCodeModel());             // what its QR code holds

        // Switching users; signIn waits until the payer, not the payee, is the stored login.
        signIn(payer);
        MySkyGoldActivity mine = createWallet(skyWallet(), "135790");
        // The payer exchanges all 100 granted fly-coins, so its FEICOIN balance starts at 100.0.
        exchange(mine, "100");
        await("exchanged", () -> "100.0".equals(text(mine, R.id.coin_total)));
        click(mine, R.id.btn_transfer);
        LTBTransferActivity transfer = follow(mine, LTBTransferActivity.class);
        shadowOf(transfer).clickMenuItem(R.id.common_icon_menu_item);       // 扫一扫
        ScanActivity scan = follow(transfer, ScanActivity.class);
        scan.onScanQRCodeSuccess(shown);                                     // the scanner read the code
        // The scan result reaches the transfer screen with result code 200, the same code that
        // scanned() uses.
        shadowOf(transfer).receiveResult(new Intent(transfer, ScanActivity.class), 200, shadowOf(scan).getResultIntent());
        assertEquals(address, text(transfer, R.id.et_wallet_address));
        assertEquals("30", text(transfer, R.id.et_amount));
        // The fee is 1% of the amount: 30 × 0.01 = 0.3.
        assertEquals("0.3", text(transfer, R.id.miner_sum));                // 1% fee
        send(transfer, "135790");
        await("sent", transfer::isFinishing);
        // The payer pays the amount plus the fee: 100 − (30 + 0.3) = 69.7, while the payee
        // receives the bare 30.
        assertEquals(69.7, state().blueCoins(payer), 0.001);
        assertEquals(30, state().blueCoins(payee), 0.001);

        TransferRecordActivity rec = launch(TransferRecordActivity.class);
        RecyclerView rv = rec.findViewById(R.id.common_recycler);
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = rec.findViewById(R.id.common_refresh);
        // Lets the first refresh of the record list start before its state is polled.
        idleFor(100);
        // idle again, not merely done refreshing: a tab tapped while the header closes is kept but not loaded
        await("transfers in loaded", () -> { idleFor(50); return refresh.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.None; });
        click(rec, R.id.common_tab_2);                                       // 转出记录
        await("transfer out", () -> { idleFor(50); return count(rv) == 1; });
        // The outgoing record shows the amount and the fee together as one debit: 30 + 0.30.
        assertEquals("-30.30", text(row(rv, 0), R.id.tv_fee));
    }

    /** 扫一扫 on the transfer screen, and the scanner reads text. */
    private static void scanned(LTBTransferActivity transfer, String text) {
        // Instead of running the scanner, the scanner's result is delivered directly: code 200
        // with the read text under the extra key coin.
        shadowOf(transfer).clickMenuItem(R.id.common_icon_menu_item);
        shadowOf(transfer).receiveResult(new Intent(transfer, ScanActivity.class), 200, new Intent().putExtra("coin", text));
    }

    @Test
    public void walletRules() {
        String me = newUser("13900000046");
        state().grantCoins(me, 10);
        signIn(me);
        MySkyGoldActivity sky = skyWallet();
        // 50 exceeds the 10 fly-coins granted, so the exchange is refused with a toast.
        exchange(sky, "50");
        await("refused", () -> "飞钻余额不足".equals(lastToast()));
        // Without a trade password, the transfer button leads to password creation instead of the
        // transfer screen.
        click(sky, R.id.btn_transfer);                                       // no wallet yet
        CreationPasswordActivity create = follow(sky, CreationPasswordActivity.class);
        type(create, R.id.et_wallet_address, "111111");
        type(create, R.id.et_amount, "222222");
        click(create, R.id.btn_transfer_next);
        // The mismatch is caught on the password screen itself, before any request is sent, so the
        // toast is checked without waiting.
        assertEquals("两次输入密码不一致，请重新输入", lastToast());
        sky = createWallet(sky, "111111");
        click(sky, R.id.btn_transfer);
        LTBTransferActivity transfer = follow(sky, LTBTransferActivity.class);
        click(transfer, R.id.btn_transfer_next);
        // With both fields empty, the address is the first thing checked.
        assertEquals("请输入收款人钱包地址", lastToast());
        // A code without a sum fills the address and leaves the amount field empty.
        scanned(transfer, "{\"walletAddress\":\"0x0123\"}");            // a code that names no sum
        assertEquals("0x0123", text(transfer, R.id.et_wallet_address));
        assertEquals("", text(transfer, R.id.et_amount));
        // A code that is not JSON is fed in, and the fields are then typed by hand for the next
        // step.
        scanned(transfer, "{0x0123");                                          // a code that is not JSON
        type(transfer, R.id.et_wallet_address, "0x0123");
        type(transfer, R.id.et_amount, "5");
        // The wallet was created with 111111, so 000000 is refused and the transfer screen must
        // stay open.
        send(transfer, "000000");
        await("wrong password", () -> "交易密码错误".equals(lastToast()));
        assertFalse(transfer.isFinishing());
    }

    @Test
    public void ethAddressApplicationIsListedUnderReview() {
        String me = newUser("13900000047"), eth = "0x52908400098527886E0F7030069857D2E4169EE7";
        signIn(me);
        MySkyGoldActivity sky = skyWallet();
        click(sky, R.id.eth_conversion);
        InputWalletActivity input = follow(sky, InputWalletActivity.class);
        shadowOf(input).clickMenuItem(R.id.common_text_menu_item);
        // Pressing next with an empty address is refused before any screen opens.
        assertEquals("请输入您的以太坊钱包地址！", lastToast());
        // The address is entered padded with spaces; the next screen must show it trimmed.
        type(input, R.id.et_add, " " + eth + " ");
        shadowOf(input).clickMenuItem(R.id.common_text_menu_item);           // 下一步
        WalletQRActivity qr = follow(input, WalletQRActivity.class);
        assertEquals(eth, text(qr, R.id.wallet_qr_address));
        click(qr, R.id.wallet_qr_commit);
        assertEquals("请输入兑换的ETH数量", lastToast());
        type(qr, R.id.wallet_qr_amount, "1.5");
        click(qr, R.id.wallet_qr_commit);
        await("submitted", qr::isFinishing);
        assertEquals("兑换申请已提交", lastToast());
        // param_which 2 opens the record screen on its ETH application list.
        BlueCoinRecordActivity rec = launch(BlueCoinRecordActivity.class, new Intent().putExtra("param_which", 2));
        RecyclerView rv = rec.findViewById(R.id.common_recycler);
        await("application", () -> count(rv) == 1);
        assertEquals("申请状态：审核中", text(row(rv, 0), R.id.application_status));
        assertEquals("转入钱包地址：" + eth, text(row(rv, 0), R.id.fromToken));
    }
}
