/*
 * Drives the in-app store end to end under Robolectric. It covers listing and paging goods, the
 * goods detail's login gate, the shopping cart, order confirmation with a new address, and address
 * validation. Each test launches real activities, clicks their views and follows the intents they
 * start, then reads results from toasts, view texts and the SugarRecord tables. Cart and address
 * data are kept as SugarRecord rows, so later assertions query StoreItem and Address directly
 * rather than going through the screens. Shared steps such as launch, click, follow, await and
 * state come from StoreCase. The two private helpers here pick a location in the address picker
 * and find a cart row by its title.
 */
package com.zaltaria.flightbible.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.orm.SugarRecord;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.AddAddressActivity;
import com.zaltaria.flightbible.activity.ConfirmOrderActivity;
import com.zaltaria.flightbible.activity.LoginActivity;
import com.zaltaria.flightbible.activity.RechargeActivity;
import com.zaltaria.flightbible.activity.ShopCartActivity;
import com.zaltaria.flightbible.activity.StoreActivity;
import com.zaltaria.flightbible.activity.StoreDetailActivity;
import com.zaltaria.flightbible.database.Address;
import com.zaltaria.flightbible.database.StoreItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The native store: goods list, goods detail with cart and buy now, the cart, order confirmation, address. */
public class StoreShopTest extends StoreCase {

    @Test
    public void browseGoodsShowsTheStoreListAndPagesToTheEnd() {
        StoreActivity store = launch(StoreActivity.class);
        // The jacket's price sits in the same cell as its title, so the title view's parent limits
        // the price lookup to that one cell.
        View jacket = awaitText(store, "飞行夹克");
        assertEquals("¥899.00 元", text((View) jacket.getParent(), R.id.cell_store_price));
        // the stand-in holds 4 goods, all on page 1: loading the next page says there is no more
        SmartRefreshLayout refresh = store.findViewById(R.id.common_refresh);
        // The assertion expects autoLoadmore to report that it started a load, so the test first
        // waits for the initial refresh to go idle.
        await("refresh done", () -> refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadmore());
        // The end of the list shows as the no_more_data string arriving as the latest toast.
        await("no more data", () -> store.getString(R.string.no_more_data).equals(lastToast()));
    }

    @Test
    public void goodsDetailAsksForLoginFirst() {
        StoreDetailActivity detail = openDetail("飞行日志本");
        // Buying with nobody logged in must lead to LoginActivity rather than to the count picker.
        click(detail, R.id.store_detail_buy_now);
        assertNotNull(follow(detail, LoginActivity.class));
        // a detail started without its goods closes with the code's message
        StoreDetailActivity broken = launch(StoreDetailActivity.class);
        assertTrue(broken.isFinishing());
        assertEquals("打开商品详情失败，请稍后重试", lastToast());
    }

    @Test
    public void cartMergesAddedGoodsChangesCountsSettlesAndRemoves() {
        // Logging in first keeps the detail's buttons from redirecting to login, as
        // goodsDetailAsksForLoginFirst shows they do otherwise.
        login(RICH_PHONE);
        StoreDetailActivity detail = openDetail("航空模型 波音737");
        click(detail, R.id.store_detail_add_shop_cart);
        // Picks a count of one; the first add reports add_shop_cart_success.
        pickCount(1, detail.getString(R.string.add_shop_cart));
        assertEquals(detail.getString(R.string.add_shop_cart_success), lastToast());
        click(detail, R.id.store_detail_add_shop_cart);
        pickCount(1, null);
        // Adding the same goods twice merges into one StoreItem whose count becomes 2, with no
        // second row. get(0) is that merged row because no other goods are in the cart yet.
        assertEquals(2, SugarRecord.listAll(StoreItem.class).get(0).getCount());
        detail = openDetail("飞行日志本");
        click(detail, R.id.store_detail_add_shop_cart);
        pickCount(1, null);
        // Opens the cart from the detail's options menu entry.
        menu(detail, "购物车");
        ShopCartActivity cart = follow(detail, ShopCartActivity.class);
        // Gives the cart list a 1080×1920 frame so its rows get laid out and row() can find them
        // by title.
        cart.findViewById(R.id.shop_cart_list).layout(0, 0, 1080, 1920);

        // Settling with nothing selected is refused with the shop_cart_choose toast.
        click(cart, R.id.shop_cart_settle);
        assertEquals(cart.getString(R.string.shop_cart_choose), lastToast());
        // Selecting the model row at its count of 2 gives 336.00, so one model costs 168.00.
        row(cart, "航空模型 波音737").performClick();
        assertEquals("合计：￥336.00", text(cart, R.id.shop_cart_total));
        // Raising the count to 3 gives 3 × 168.00 = 504.00.
        row(cart, "航空模型 波音737").findViewById(R.id.increase).performClick();
        assertEquals("合计：￥504.00", text(cart, R.id.shop_cart_total));
        // Selecting all adds the logbook: 543.00 − 504.00 puts the logbook, at its count of 1, at
        // 39.00.
        click(cart, R.id.shop_cart_select_all);
        assertEquals("合计：￥543.00", text(cart, R.id.shop_cart_total));
        // A second press of select-all clears every selection, so the total falls to 0.00.
        click(cart, R.id.shop_cart_select_all);
        assertEquals("合计：￥0.00", text(cart, R.id.shop_cart_total));

        // Only the logbook is selected now, so settling must pass exactly that one item.
        row(cart, "飞行日志本").performClick();
        click(cart, R.id.shop_cart_settle);
        // Settlement starts the next screen for a result and hands the chosen StoreItems over as a
        // serialized list under param_data_source.
        Intent settle = shadowOf(cart).getNextStartedActivityForResult().intent;
        List<?> passed = (List<?>) settle.getSerializableExtra("param_data_source");
        assertEquals(1, passed.size());
        assertEquals("飞行日志本", ((StoreItem) passed.get(0)).getTitle());

        // Delete removes the still-selected logbook once the confirmation's positive button is
        // pressed, leaving only the model row in the table.
        click(cart, R.id.shop_cart_delete);
        positive();
        assertEquals(1, SugarRecord.count(StoreItem.class));
        assertEquals("航空模型 波音737", SugarRecord.listAll(StoreItem.class).get(0).getTitle());
    }

    @Test
    public void buyNowConfirmsWithNewAddressAndLeavesAnUnpaidOrder() {
        login(RICH_PHONE);
        StoreDetailActivity detail = openDetail("飞行员墨镜");
        // The detail shows the unit price: three at 299.00 plus the 10.0 express fee give the
        // 907.0 total checked below.
        assertEquals("¥299.00", text(detail, R.id.store_detail_price));
        click(detail, R.id.store_detail_buy_now);
        pickCount(3, detail.getString(R.string.buy_now));
        // The confirm screen is built from the detail's started intent through a controller kept
        // in confirmCtl, so its lifecycle can be driven again after the address screen closes.
        ActivityController<ConfirmOrderActivity> confirmCtl =
                Robolectric.buildActivity(ConfirmOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        ConfirmOrderActivity confirm = confirmCtl.get();
        assertEquals("¥10.0", text(confirm, R.id.express_fee));
        assertEquals("¥907.0", text(confirm, R.id.order_total_fee));
        // With no address saved yet, the add-address entry is visible.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.address_add).getVisibility());

        click(confirm, R.id.address_add);
        AddAddressActivity add = follow(confirm, AddAddressActivity.class);
        type(add, R.id.consignee_name_input, "张三");
        type(add, R.id.consignee_address_input, "科技路 1 号");
        type(add, R.id.consignee_phone_input, "13900001111");
        // A location must be picked or the save button stays disabled, as
        // addressAndSettlementRules shows.
        pickLocation(add);
        click(add, R.id.consignee_save);
        // Save asks for confirmation; the positive button stores the address and finishes the add
        // screen.
        positive();
        assertTrue(add.isFinishing());
        // Cycling the confirm screen through pause, stop, restart, start and resume replays a
        // return from the address screen, which is when it shows the newly saved consignee.
        confirmCtl.pause().stop().restart().start().resume();
        assertEquals("张三", text(confirm, R.id.consignee_name));
        assertTrue(text(confirm, R.id.shipping_address).endsWith("科技路 1 号"));

        click(confirm, R.id.order_settlement);
        positive();
        // Placing the order runs in the background, so the test waits until the confirm screen has
        // started its next activity.
        await("order placed", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        RechargeActivity pay = follow(confirm, RechargeActivity.class);
        // The payment screen receives the order total as a two-decimal string and the order number
        // under trade_no, which here begins with SO.
        assertEquals("907.00", pay.getIntent().getStringExtra("totalFee"));
        String tradeNo = pay.getIntent().getStringExtra("trade_no");
        assertTrue(tradeNo.startsWith("SO"));
        // Alipay answers as its stand-in does: the order stays unpaid
        int unpaid = state().unpaidOrders().size();
        click(pay, R.id.ali_pay_parent);
        click(pay, R.id.recharge_now_pay);
        await("alipay answer", () -> "支付失败".equals(lastToast()));
        assertEquals(unpaid + 1, state().unpaidOrders().size());
    }

    @Test
    public void addressAndSettlementRules() {
        login(RICH_PHONE);
        AddAddressActivity add = launch(AddAddressActivity.class);
        type(add, R.id.consignee_name_input, "李四");
        type(add, R.id.consignee_address_input, "人民路 2 号");
        // The phone number has only five digits, so save is expected to reject it.
        type(add, R.id.consignee_phone_input, "12345");
        assertFalse("save waits for a location", add.findViewById(R.id.consignee_save).isEnabled());
        pickLocation(add);
        assertTrue(add.findViewById(R.id.consignee_save).isEnabled());
        click(add, R.id.consignee_save);
        // The bad phone is caught at save time with a toast, and no Address row is written.
        assertEquals("请输入正确的手机号", lastToast());
        assertEquals(0, SugarRecord.count(Address.class));

        // settling without any address: the stand-in refuses, the screen asks for an address
        StoreDetailActivity detail = openDetail("飞行日志本");
        click(detail, R.id.store_detail_buy_now);
        pickCount(1, null);
        ConfirmOrderActivity confirm = follow(detail, ConfirmOrderActivity.class);
        click(confirm, R.id.order_settlement);
        positive();
        await("address asked", () -> "请添加收货地址".equals(lastToast()));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the province / city picker (the plist is read in the background) and takes the second city of the first province. */
    private static void pickLocation(AddAddressActivity add) {
        // Waits until the latest dialog carries its 确定 button, since the picker only appears once
        // its data has loaded, and then presses it.
        click(add, R.id.location_parent);
        await("location picker", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Gives the picker's choice time to reach the location field, which must then be
        // non-empty.
        idleFor(100);
        assertFalse(text(add, R.id.consignee_location).isEmpty());
    }

    /**
     * Finds a cart row by its title. After a short idle for layout, it locates the title text
     * anywhere in the window, then climbs parents until the view's parent is shop_cart_list,
     * returning that direct child. A missing title fails the assertion with the title in the
     * message.
     */
    private static View row(Activity a, String title) {
        idleFor(100);
        View v = find(a.getWindow().getDecorView(), title);
        assertNotNull("no row " + title, v);
        while (v.getParent() != a.findViewById(R.id.shop_cart_list)) v = (View) v.getParent();
        return v;
    }
}
