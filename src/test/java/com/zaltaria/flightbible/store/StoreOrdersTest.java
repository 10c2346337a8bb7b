/*
 * Places real orders through the store's purchase flow, then checks the screens that show them.
 * placeOrder is the shared path for each test. It saves an address, buys one piece, and pays
 * through Alipay by finding the new unpaid server order and marking it paid. It can also ship the
 * order by trade number. The tests then read rows from the four-tab order list, follow an order
 * into its detail and run a refund from it, or open the other order list. The tall-screen
 * qualifier keeps every row laid out, so rowOf can find rows by their order-number text.
 */
package com.zaltaria.flightbible.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.ConfirmOrderActivity;
import com.zaltaria.flightbible.activity.ImagePickActivity;
import com.zaltaria.flightbible.activity.MyOrderListActivity;
import com.zaltaria.flightbible.activity.ProductOrderDetailActivity;
import com.zaltaria.flightbible.activity.ProductOrderlistActivity;
import com.zaltaria.flightbible.activity.RechargeActivity;
import com.zaltaria.flightbible.activity.RefundActivity;
import com.zaltaria.flightbible.activity.StoreActivity;
import com.zaltaria.flightbible.activity.StoreDetailActivity;
import com.zaltaria.flightbible.database.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Payments;

/** Store orders (on a tall screen, so that the list shows every row): the four-tab list with confirm receipt, the detail, refunds, and the other order list. */
@Config(qualifiers = "h3000dp")
public class StoreOrdersTest extends StoreCase {

    @Test
    public void orderTabsListOrdersAndConfirmReceipt() {
        login(RICH_PHONE);
        // Two orders are placed so that one is shipped and one is only paid, and each tab's
        // filtering shows.
        String shipped = placeOrder("飞行日志本", true);
        String paid = placeOrder("飞行员墨镜", false);
        StoreActivity store = launch(StoreActivity.class);
        menu(store, "我的订单");
        ProductOrderlistActivity list = follow(store, ProductOrderlistActivity.class);
        View row = awaitRow(list, shipped);
        assertEquals("待收货", text(row, R.id.status));
        assertEquals("飞行日志本", text(row, R.id.title));
        assertEquals("买家已付款 待发货", text(awaitRow(list, paid), R.id.status));

        // The row's orderdeal button confirms receipt; the status text changes after the server
        // answers, so it is awaited.
        row.findViewById(R.id.orderdeal).performClick();
        await("receipt confirmed", () -> rowOf(list, shipped) != null && "已收货".equals(text(rowOf(list, shipped), R.id.status)));

        // tab 待付款 (status 1) holds the paid order only
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(1);
        await("tab 1", () -> rowOf(list, paid) != null);
        // The shipped order is not on the tab at index 1.
        assertEquals(null, rowOf(list, shipped));

        awaitRow(list, paid).performClick();
        ProductOrderDetailActivity detail = follow(list, ProductOrderDetailActivity.class);
        await("detail", () -> "买家已付款 待发货".equals(text(detail, R.id.order_state)));
        assertEquals("订单编号：" + paid, text(detail, R.id.order_id));
        // 309.0 is the amount paid for one piece of that title.
        assertEquals("实付款：¥309.0", text(detail, R.id.fcoin_amount));
    }

    @Test
    public void refundWithPhotoThenCancelIt() throws Exception {
        login(RICH_PHONE);
        String tradeNo = placeOrder("航空模型 波音737", false);
        ProductOrderDetailActivity detail = launch(ProductOrderDetailActivity.class, new Intent().putExtra("order_id", tradeNo));
        await("detail", () -> "买家已付款 待发货".equals(text(detail, R.id.order_state)));

        click(detail, R.id.btn_refund);
        // The refund screen is started for a result and is built from that exact intent, so the
        // same intent can hand the result back later.
        Intent toRefund = shadowOf(detail).getNextStartedActivityForResult().intent;
        RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, toRefund).setup().get();
        // The refund amount is prefilled with the model's price, 168.0.
        assertEquals("168.0", text(refund, R.id.refund_sum));
        // Validation runs in order: the goods-received choice first, then the amount, where 200
        // above 168 is refused.
        click(refund, R.id.btn_affirm);
        assertEquals("请选择是否收到货物！", lastToast());
        click(refund, R.id.rb1);
        type(refund, R.id.refund_sum, "200");
        click(refund, R.id.btn_affirm);
        assertEquals("退款金额不可大于商品价格！", lastToast());

        type(refund, R.id.refund_sum, "100");
        type(refund, R.id.refundDesc, "镜片有划痕");
        click(refund, R.id.ll_reason);
        View reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The reason popup is measured and laid out at 1080 px wide by hand so that its rows exist
        // before the text search.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        reasons.layout(0, 0, 1080, reasons.getMeasuredHeight());
        ((View) find(reasons, "做工粗糙/有瑕疵").getParent()).performClick();
        assertEquals("做工粗糙/有瑕疵", text(refund, R.id.reason));
        addPhoto(refund);
        click(refund, R.id.btn_affirm);
        await("refund sent", () -> refund.isFinishing());
        assertEquals("退款申请已提交！", lastToast());

        // The detail screen refreshes when the refund screen returns, here with RESULT_CANCELED
        // and no data, and then shows the refund.
        shadowOf(detail).receiveResult(toRefund, Activity.RESULT_CANCELED, null);
        await("refunding", () -> "退款中".equals(text(detail, R.id.order_state)));
        assertEquals("做工粗糙/有瑕疵", text(detail, R.id.reason));
        // The refund fee of 100 is shown with two decimals.
        assertEquals("¥100.00", text(detail, R.id.refund_fee));
        assertEquals("退款说明：镜片有划痕", text(detail, R.id.refund_desc));

        // Cancelling the refund returns the order to the paid, awaiting-shipment state.
        click(detail, R.id.off_refund);
        await("refund cancelled", () -> "买家已付款 待发货".equals(text(detail, R.id.order_state)));
    }

    @Test
    public void myOrderListShowsTheUsersOrders() {
        login(RICH_PHONE);
        placeOrder("飞行夹克", false);
        MyOrderListActivity orders = launch(MyOrderListActivity.class);
        View row = (View) awaitText(orders, "飞行夹克").getParent();
        // The fee is shown with a fullwidth yen sign and two decimals.
        assertEquals("￥899.00", text(row, R.id.cell_my_order_fee));
    }

    // ------------------------------------------------------------------ helpers

    /** Buys one piece with the saved address and Alipay; the store then marks it paid (and ships it). */
    private String placeOrder(String title, boolean shipped) {
        // An address is saved only when none exists, so repeated orders in one test reuse it and
        // the confirm screen has a consignee.
        if (Address.Companion.findFirst() == null) {
            Address a = new Address();
            a.setConsigneeName("王五");
            a.setConsigneePhone("13900002222");
            a.setConsigneeLocation("北京 北京");
            a.setConsigneeAddress("长安街 3 号");
            a.save();
        }
        StoreDetailActivity detail = openDetail(title);
        click(detail, R.id.store_detail_buy_now);
        // One piece is bought, and the popup's button text is not checked.
        pickCount(1, null);
        ConfirmOrderActivity confirm = follow(detail, ConfirmOrderActivity.class);
        click(confirm, R.id.order_settlement);
        // The positive button confirms the order dialog, and placing the order then starts the
        // payment screen.
        positive();
        await("order placed", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        RechargeActivity pay = follow(confirm, RechargeActivity.class);
        // The store's trade number comes from the payment intent; the Alipay order is a separate
        // server record.
        String tradeNo = pay.getIntent().getStringExtra("trade_no");
        // Unpaid orders are captured before the tap, so the difference afterwards is exactly the
        // Alipay order this tap created.
        List<String> before = state().unpaidOrders();
        click(pay, R.id.ali_pay_parent);
        click(pay, R.id.recharge_now_pay);
        await("alipay order", () -> state().unpaidOrders().size() > before.size());
        List<String> now = new ArrayList<>(state().unpaidOrders());
        now.removeAll(before);
        // Marking that order paid on the server stands for the Alipay callback and moves the store
        // order to paid.
        assertTrue(Payments.markPaid(state(), now.get(0)));
        // Shipping is keyed by the store trade number, not by the Alipay order.
        if (shipped) assertTrue(state().shipOrder(tradeNo));
        return tradeNo;
    }

    /** Hands the refund screen one picture as the album picker returns it. */
    private static void addPhoto(RefundActivity refund) throws Exception {
        // Storage permissions are granted up front so that the picker opens without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(refund, R.id.publish_add_image);
        MaterialDialog sources = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The source list is measured and laid out so that its rows exist; the row at index 1
        // starts ImagePickActivity.
        sources.getRecyclerView().measure(0, 0);
        sources.getRecyclerView().layout(0, 0, 1000, 1000);
        sources.getRecyclerView().getChildAt(1).performClick();
        Intent pick = shadowOf(refund).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scratch.jpg");
        // A few bytes are written so that the returned path names a real file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        ArrayList<String> images = new ArrayList<>();
        images.add(photo.getAbsolutePath());
        // The picker's answer is given back as a path list under result_image_list with result
        // code 10.
        shadowOf(refund).receiveResult(pick, 10, new Intent().putStringArrayListExtra("result_image_list", images));
    }

    /** The list row of the order with this trade number on the current tab, or null. */
    private static View rowOf(ProductOrderlistActivity list, String tradeNo) {
        ViewPager pager = list.findViewById(R.id.viewpager);
        // The row is looked up on the current tab's fragment, whose view is null until that page
        // is created.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        View id = page == null ? null : find(page, "订单编号：" + tradeNo);
        // The order-number label's parent is the whole row, which holds status, title and buttons.
        return id == null ? null : (View) id.getParent();
    }

    private static View awaitRow(ProductOrderlistActivity list, String tradeNo) {
        // Waits until the row appears, then looks it up again to return it.
        await("row of " + tradeNo, () -> rowOf(list, tradeNo) != null);
        return rowOf(list, tradeNo);
    }
}
