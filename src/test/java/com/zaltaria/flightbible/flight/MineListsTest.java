/*
 * Tests the Mine tab's entries: activity orders, favourites and the card pack. Each test first
 * creates its data through the detail screen (a sign-up or a collect), then reaches the list
 * through fromMine, which launches the main screen, switches to the Mine tab and follows the
 * entry's click. Lists are read once awaitRows has seen enough rows.
 */
package com.zaltaria.flightbible.flight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.ActDetailActivity;
import com.zaltaria.flightbible.activity.CardPackActivity;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.activity.MyFavsActivity;
import com.zaltaria.flightbible.activity.MyOrdersActivity;
import com.zaltaria.flightbible.activity.MyTicketActivity;
import com.zaltaria.flightbible.view.SignUpSuccessDialog;

import org.junit.Test;

import java.util.List;

/** The Mine tab's activity orders, favourites and card pack. */
public class MineListsTest extends FlightTestCase {

    /** The launcher screen on its Mine tab, then the entry `id`. */
    private static <T extends android.app.Activity> T fromMine(int id, Class<T> cls) {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.mine_button);
        // The tab's content arrives after the click, so the entry view is awaited before being
        // clicked.
        await("mine tab", () -> main.findViewById(id) != null);
        click(main, id);
        return follow(main, cls);
    }

    @Test
    public void ordersShowTheSignUpAndOpenItsDetail() {
        String phone = newUser("订单用户");
        ActDetailActivity detail = openDetail("航空研学开放日");
        chooseTicket(detail, 0);
        fillForm("周订单", phone);
        // The order list is opened only after the sign-up succeeded, so the new order is there to
        // be listed.
        await("signed up", () -> detail.getSupportFragmentManager().findFragmentByTag("") instanceof SignUpSuccessDialog);
        MyOrdersActivity orders = fromMine(R.id.tv_my_order, MyOrdersActivity.class);
        assertEquals(List.of("航空研学开放日"), awaitRows(orders, R.id.common_recycler, R.id.cell_order_title, 1));
        // The one order's state label must read as signed up.
        assertEquals(List.of("已报名"), rows(orders.findViewById(R.id.common_recycler), R.id.cell_order_state));
        // Tapping the order opens the detail of the same activity.
        clickRow(orders, R.id.common_recycler, 0);
        ActDetailActivity again = follow(orders, ActDetailActivity.class);
        await("detail", () -> "航空研学开放日".equals(text(again, R.id.mainTitle)));
    }

    @Test
    public void favouritesOngoingAndEnded() {
        newUser("收藏用户");
        ActDetailActivity detail = openDetail("固定翼体验飞行");
        click(detail, R.id.tv_collect);
        await("collected", () -> "已收藏".equals(text(detail, R.id.tv_collect)));
        MyFavsActivity favs = fromMine(R.id.tv_my_collect, MyFavsActivity.class);
        assertEquals(List.of("固定翼体验飞行"), awaitRows(favs, R.id.common_recycler, R.id.title, 1));
        idleFor(2000);  // the pull-down header closes
        click(favs, R.id.common_tab_2);  // ended: none, the empty view shows
        await("no ended favourites", () -> favs.findViewById(R.id.common_tab_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cardPackListsTheNewcomerVoucher() {
        newUser("卡包用户");
        CardPackActivity pack = fromMine(R.id.cv_ka_quan, CardPackActivity.class);
        // The voucher count shows in full-width brackets, one for a new user.
        assertEquals("（1）", text(pack, R.id.ticket_c));
        click(pack, R.id.ll_ticket);
        MyTicketActivity tickets = follow(pack, MyTicketActivity.class);
        assertEquals(List.of("新人活动体验券"), awaitRows(tickets, R.id.common_recycler, R.id.title, 1));
        shadowOf(pack).clickMenuItem(R.id.common_text_menu_item);  // 使用记录: nothing used yet
        MyTicketActivity used = follow(pack, MyTicketActivity.class);
        // The use record reuses the ticket screen, and with nothing used its no_list view shows.
        await("empty use record", () -> used.findViewById(R.id.no_list).getVisibility() == View.VISIBLE);
    }
}
