package com.zaltaria.flightbible.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orm.SugarRecord;
import com.zaltaria.flightbible.AppTestCase;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The native store: goods list, goods detail with cart and buy now, the cart, order confirmation, address. */
public class StoreShopTest extends AppTestCase {

    @Test
    public void browseGoodsShowsTheStoreListAndPagesToTheEnd() {
        StoreActivity store = launch(StoreActivity.class);
        View jacket = awaitText(store, "飞行夹克");
        assertEquals("¥899.00 元", text((View) jacket.getParent(), R.id.cell_store_price));
        // the stand-in holds 4 goods, all on page 1: loading the next page says there is no more
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = store.findViewById(R.id.common_refresh);
        await("refresh done", () -> refresh.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.None);
        assertTrue(refresh.autoLoadmore());
        await("no more data", () -> store.getString(R.string.no_more_data).equals(lastToast()));
    }

    @Test
    public void goodsDetailAddsToCartMergingCounts() {
        login(RICH_PHONE);
        StoreDetailActivity detail = openDetail("飞行员墨镜");
        assertEquals("¥299.00", text(detail, R.id.store_detail_price));
        assertEquals("飞行员墨镜", text(detail, R.id.store_detail_title));

        click(detail, R.id.store_detail_add_shop_cart);
        pickCount(2, detail.getString(R.string.add_shop_cart));
        assertEquals(detail.getString(R.string.add_shop_cart_success), lastToast());
        click(detail, R.id.store_detail_add_shop_cart);
        pickCount(1, null);
        List<StoreItem> rows = SugarRecord.listAll(StoreItem.class);
        assertEquals(1, rows.size());
        assertEquals("飞行员墨镜", rows.get(0).getTitle());
        assertEquals(4, rows.get(0).getCount());
    }

    @Test
    public void goodsDetailAsksForLoginFirst() {
        StoreDetailActivity detail = openDetail("飞行日志本");
        click(detail, R.id.store_detail_buy_now);
        assertNotNull(follow(detail, LoginActivity.class));
        // a detail started without its goods closes with the code's message
        StoreDetailActivity broken = launch(StoreDetailActivity.class);
        assertTrue(broken.isFinishing());
        assertEquals("打开商品详情失败，请稍后重试", lastToast());
    }

    @Test
    public void shopCartChangesCountsSettlesAndRemoves() {
        login(RICH_PHONE);
        StoreDetailActivity detail = openDetail("航空模型 波音737");
        click(detail, R.id.store_detail_add_shop_cart);
        pickCount(1, null);
        detail = openDetail("飞行日志本");
        click(detail, R.id.store_detail_add_shop_cart);
        pickCount(1, null);
        menu(detail, "购物车");
        ShopCartActivity cart = follow(detail, ShopCartActivity.class);
        cart.findViewById(R.id.shop_cart_list).layout(0, 0, 1080, 1920);

        click(cart, R.id.shop_cart_settle);
        assertEquals(cart.getString(R.string.shop_cart_choose), lastToast());
        View model = row(cart, "航空模型 波音737");
        model.performClick();
        assertEquals("合计：￥168.00", text(cart, R.id.shop_cart_total));
        row(cart, "航空模型 波音737").findViewById(R.id.increase).performClick();
        assertEquals("合计：￥336.00", text(cart, R.id.shop_cart_total));
        click(cart, R.id.shop_cart_select_all);
        assertEquals("合计：￥375.00", text(cart, R.id.shop_cart_total));
        click(cart, R.id.shop_cart_select_all);
        assertEquals("合计：￥0.00", text(cart, R.id.shop_cart_total));

        row(cart, "飞行日志本").performClick();
        click(cart, R.id.shop_cart_settle);
        Intent settle = shadowOf(cart).getNextStartedActivityForResult().intent;
        List<?> passed = (List<?>) settle.getSerializableExtra("param_data_source");
        assertEquals(1, passed.size());
        assertEquals("飞行日志本", ((StoreItem) passed.get(0)).getTitle());

        click(cart, R.id.shop_cart_delete);
        positive();
        assertEquals(1, SugarRecord.count(StoreItem.class));
        assertEquals("航空模型 波音737", SugarRecord.listAll(StoreItem.class).get(0).getTitle());
    }

    @Test
    public void buyNowConfirmsWithNewAddressAndLeavesAnUnpaidOrder() {
        login(RICH_PHONE);
        StoreDetailActivity detail = openDetail("飞行员墨镜");
        click(detail, R.id.store_detail_buy_now);
        pickCount(3, detail.getString(R.string.buy_now));
        ActivityController<ConfirmOrderActivity> confirmCtl = followCtl(detail, ConfirmOrderActivity.class);
        ConfirmOrderActivity confirm = confirmCtl.get();
        assertEquals("¥10.0", text(confirm, R.id.express_fee));
        assertEquals("¥907.0", text(confirm, R.id.order_total_fee));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.address_add).getVisibility());

        click(confirm, R.id.address_add);
        AddAddressActivity add = follow(confirm, AddAddressActivity.class);
        fillAddress(add, "张三", "科技路 1 号", "13900001111");
        click(add, R.id.consignee_save);
        positive();
        assertTrue(add.isFinishing());
        confirmCtl.pause().stop().restart().start().resume();
        assertEquals("张三", text(confirm, R.id.consignee_name));
        assertTrue(text(confirm, R.id.shipping_address).endsWith("科技路 1 号"));

        click(confirm, R.id.order_settlement);
        positive();
        RechargeActivity pay = awaitStarted(confirm, RechargeActivity.class);
        assertEquals("907.00", pay.getIntent().getStringExtra("totalFee"));
        String tradeNo = pay.getIntent().getStringExtra("trade_no");
        assertTrue(tradeNo.startsWith("SO"));
        // Alipay answers as its stand-in does: the order stays unpaid
        int unpaid = state().unpaidOrders().size();
        click(pay, R.id.ali_pay_parent);
        click(pay, R.id.recharge_now_pay);
        await("alipay order", () -> state().unpaidOrders().size() == unpaid + 1);
        idleFor(1000);
    }

    @Test
    public void addressAndSettlementRules() {
        login(RICH_PHONE);
        AddAddressActivity add = launch(AddAddressActivity.class);
        type(add, R.id.consignee_name_input, "李四");
        type(add, R.id.consignee_address_input, "人民路 2 号");
        type(add, R.id.consignee_phone_input, "12345");
        assertFalse("save waits for a location", add.findViewById(R.id.consignee_save).isEnabled());
        pickLocation(add);
        assertTrue(add.findViewById(R.id.consignee_save).isEnabled());
        click(add, R.id.consignee_save);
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

    private StoreDetailActivity openDetail(String title) {
        StoreActivity store = launch(StoreActivity.class);
        ((View) awaitText(store, title).getParent()).performClick();
        StoreDetailActivity detail = follow(store, StoreDetailActivity.class);
        await("detail of " + title, () -> title.equals(text(detail, R.id.store_detail_title)));
        return detail;
    }

    /** Sets the count on the popup the detail screen opened (from 1, with its + button) and confirms. */
    private static void pickCount(int count, String buttonText) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no count popup", popup);
        View content = popup.getContentView();
        TextView add = content.findViewById(R.id.action_shop_cart_add);
        if (buttonText != null) assertEquals(buttonText, add.getText().toString());
        for (int i = 1; i < count; i++) content.findViewById(R.id.increase).performClick();
        add.performClick();
        idleFor(100);
    }

    private static void fillAddress(AddAddressActivity add, String name, String address, String phone) {
        type(add, R.id.consignee_name_input, name);
        type(add, R.id.consignee_address_input, address);
        type(add, R.id.consignee_phone_input, phone);
        pickLocation(add);
    }

    /** Opens the province / city picker (the plist is read in the background) and takes the second city of the first province. */
    private static void pickLocation(AddAddressActivity add) {
        click(add, R.id.location_parent);
        await("location picker", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        idleFor(100);
        assertFalse(text(add, R.id.consignee_location).isEmpty());
    }

    /** Presses the positive button of the latest MaterialDialog. */
    private static void positive() {
        idleFor(100);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idleFor(100);
    }

    /** Opens the screen's action-bar menu (the ExamActionProvider) and taps the entry of that title. */
    static void menu(Activity a, String entry) {
        idleFor(200);
        View icon = a.getWindow().getDecorView().findViewById(R.id.action_provider_icon);
        assertNotNull("no menu on " + a.getClass().getSimpleName(), icon);
        ((View) icon.getParent()).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = find(popup.getContentView(), entry);
        assertNotNull("no menu entry " + entry, item);
        item.performClick();
    }

    private static View row(Activity a, String title) {
        idleFor(100);
        View v = find(a.getWindow().getDecorView(), title);
        assertNotNull("no row " + title, v);
        while (v.getParent() != a.findViewById(R.id.shop_cart_list)) v = (View) v.getParent();
        return v;
    }

    private static View awaitText(Activity a, String text) {
        await("'" + text + "' shown", () -> find(a.getWindow().getDecorView(), text) != null);
        return find(a.getWindow().getDecorView(), text);
    }

    private static <T extends Activity> T awaitStarted(Activity from, Class<T> cls) {
        await(cls.getSimpleName() + " started", () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(cls.getName());
        });
        return follow(from, cls);
    }

    private static <T extends Activity> ActivityController<T> followCtl(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly this text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
