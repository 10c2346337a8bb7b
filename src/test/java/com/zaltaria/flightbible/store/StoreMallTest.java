/*
 * Walks two shopping entry points and checks each screen the user reaches. The web mall is reached
 * from the home tab and gets the logged-in user pushed into its page. The fashion mall is checked
 * for its tab strip, its shortcut screens, each category page and search history. Screens started
 * from a screen are taken with follow, and lazily filled views are waited for with
 * StoreCase.await. The private helpers cover two jobs: search submits a query with Enter, and
 * findWeb locates the WebView inside a container.
 */
package com.zaltaria.flightbible.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.EasyShopActivity;
import com.zaltaria.flightbible.activity.FlowActivity;
import com.zaltaria.flightbible.activity.LittleTimeActivity;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.activity.NewGoodsActivity;
import com.zaltaria.flightbible.activity.QFShopCarActivity;
import com.zaltaria.flightbible.activity.StoreMainActivity;
import com.zaltaria.flightbible.manager.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The web mall of the home tab and the fashion mall (categories, new goods, flash sale, goods, search). */
public class StoreMallTest extends StoreCase {

    @Test
    public void webMallOpensWithTheUsersToken() {
        login(RICH_PHONE);
        MainActivity main = launch(MainActivity.class);
        // The home tab inflates its mall entry later than the activity starts, so the test waits
        // for the view to exist.
        await("home tab", () -> main.findViewById(R.id.fl_qfsc) != null);
        click(main, R.id.fl_qfsc);
        QFShopCarActivity mall = follow(main, QFShopCarActivity.class);
        // The WebView sits somewhere inside lin_web, so it is found by a depth-first walk.
        WebView web = findWeb(mall.findViewById(R.id.lin_web));
        assertEquals("https://mall.example/", shadowOf(web).getLastLoadedUrl());
        // The user reaches the page through evaluated JavaScript; the mobile field is an unquoted
        // number and the user id appears in the same call.
        await("user handed to the page", () -> shadowOf(web).getLastEvaluatedJavascript() != null);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:getDataAndroid("));
        assertTrue(js, js.contains("\"mobile\":" + RICH_PHONE));
        assertTrue(js, js.contains(UserManager.Companion.getInstance().getUser().getUserId()));
        click(mall, R.id.rl_btClose);
        assertTrue(mall.isFinishing());
    }

    @Test
    public void fashionMallShowsRecommendedActivitiesAndItsShortcuts() {
        StoreMainActivity mall = launch(StoreMainActivity.class);
        TabLayout tabs = mall.findViewById(R.id.tl_table);
        // Twelve category tabs: the first is the recommended tab and the last is index 11.
        assertEquals(12, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("箱包", tabs.getTabAt(11).getText().toString());
        await("recommended activities", () -> mall.findViewById(R.id.recycle4) != null
                && ((RecyclerView) mall.findViewById(R.id.recycle4)).getAdapter() != null);
        int shown = ((RecyclerView) mall.findViewById(R.id.recycle4)).getAdapter().getItemCount();
        // The recommended list shows at least one activity and at most two.
        assertTrue(shown > 0 && shown <= 2);

        click(mall, R.id.ll_newgood);
        NewGoodsActivity goods = follow(mall, NewGoodsActivity.class);
        // Tapping the price header makes the tv_h_price indicator visible.
        click(goods, R.id.tv_price);
        assertEquals(View.VISIBLE, goods.findViewById(R.id.tv_h_price).getVisibility());
        // The mall stays running after NewGoodsActivity starts, so its other shortcuts can still
        // be tapped; follow takes each started screen in turn.
        click(mall, R.id.ll_littletime);
        assertNotNull(follow(mall, LittleTimeActivity.class));
        click(mall, R.id.ll_ygyx);
        EasyShopActivity shop = follow(mall, EasyShopActivity.class);
        ViewPager pages = shop.findViewById(R.id.vp_showgoods);
        click(shop, R.id.ll_goods_info_detail);
        // Tapping the detail entry moves the pager to the page titled with the detail title.
        assertEquals("详情", pages.getAdapter().getPageTitle(pages.getCurrentItem()).toString());
        click(shop, R.id.ll_goods_config);
        idleFor(100);
        // The config text loads late, so it is polled for rather than read at once.
        await("goods config", () -> find(shop.getWindow().getDecorView(), "Letv/乐视") != null);

        // every category tab opens its page
        ViewPager categories = mall.findViewById(R.id.vp_content);
        // The loop starts at 1 because tab 0 is already selected, and selecting it again would not
        // move the pager.
        for (int i = 1; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            idleFor(50);
            assertEquals(i, categories.getCurrentItem());
            // A non-null view shows that the category page was created and inflated, not just
            // indexed.
            assertNotNull(((FragmentStatePagerAdapter) categories.getAdapter()).getItem(i).getView());
        }
    }

    @Test
    public void searchKeepsItsHistoryAndClearsIt() {
        StoreMainActivity mall = launch(StoreMainActivity.class);
        click(mall, R.id.rl_sousuo);
        FlowActivity search = follow(mall, FlowActivity.class);
        search(search, "飞行夹克");
        search(search, "墨镜");
        // A repeated query does not add a second entry, so three searches leave two history rows.
        search(search, "飞行夹克");
        // An empty box shows the history list under the history tip.
        type(search, R.id.et_search, "");
        ListView history = search.findViewById(R.id.listView);
        assertEquals("搜索历史", text(search, R.id.tv_tip));
        assertEquals(2, history.getAdapter().getCount());
        // Typing filters the same list to entries containing the text: one of the two here.
        type(search, R.id.et_search, "夹克");
        assertEquals("搜索结果", text(search, R.id.tv_tip));
        assertEquals(1, history.getAdapter().getCount());

        click(search, R.id.tv_clear);
        // The confirm button is found by its text in the latest dialog's window.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals(0, history.getAdapter().getCount());
    }

    private static void search(FlowActivity a, String text) {
        EditText input = a.findViewById(R.id.et_search);
        input.setText(text);
        input.requestFocus();
        shadowOf(a).setCurrentFocus(input); // Robolectric keeps the window's focus apart from the view's
        // Enter is sent as a down and up pair, as a key press delivers it.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static WebView findWeb(View v) {
        // Depth-first search returns the first WebView found, or null when none is under v.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWeb(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
