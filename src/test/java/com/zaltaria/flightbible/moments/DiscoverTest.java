/*
 * Exercises the discover tab and the content screens reached from it: article web pages, flight
 * headlines, buying a plane, the certificate poster and the native article page, including how
 * each screen handles bad input. Screens that fill their lists after a delay are polled with
 * until, which advances the looper a frame before each check. discover finds the loaded
 * DiscoverFragment list inside MainActivity, and entry taps one of its header items and follows
 * the screen that item starts. webView and loaded dig the first WebView out of a window and read
 * the URL it last loaded. article turns an article title into the id recorded by state().
 */
package com.zaltaria.flightbible.moments;

import static com.zaltaria.flightbible.moments.MomentsTest.album;
import static com.zaltaria.flightbible.moments.MomentsTest.cell;
import static com.zaltaria.flightbible.moments.MomentsTest.signIn;
import static com.zaltaria.flightbible.moments.MomentsTest.signOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.BuyActivity;
import com.zaltaria.flightbible.activity.BuyDetailActivity;
import com.zaltaria.flightbible.activity.DiscoverDetailActivity;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.activity.SynthesisImageActivity;
import com.zaltaria.flightbible.activity.TouTiaoActivity;
import com.zaltaria.flightbible.activity.WebViewActivity;
import com.zaltaria.flightbible.fragment.DiscoverFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

/** Discover & content jobs: the discover feed, flight headlines, buying a plane, the certificate poster, the native article page, the shared web page. */
public class DiscoverTest extends AppTestCase {

    /** await, letting the clock move on a frame each round (the lists refresh after a short delay). */
    static void until(String what, BooleanSupplier cond) {
        // Without advancing the looper clock, messages posted with a delay would never run and the
        // condition would never turn true; 16 ms is one frame at 60 Hz.
        await(what, () -> {
            idleFor(16);
            return cond.getAsBoolean();
        });
    }

    /** The main screen's discover tab, its list loaded. */
    static RecyclerView discover(MainActivity main) {
        // The tab button is clicked first, and the child fragments of the main fragment are then
        // searched for a DiscoverFragment whose view exists.
        click(main, R.id.discover_button);
        // One-element array, because the lambda cannot assign a local variable.
        RecyclerView[] list = {null};
        until("discover list", () -> {
            for (Fragment f : main.getFragment().getChildFragmentManager().getFragments()) {
                if (f instanceof DiscoverFragment && f.getView() != null) list[0] = f.getView().findViewById(R.id.common_t_recycler);
            }
            // More than one item is required because position 0 is the header row whose entries
            // entry() taps, and articles start at position 1.
            return list[0] != null && list[0].getAdapter().getItemCount() > 1;
        });
        return list[0];
    }

    /** Taps an entry of the discover header and returns the screen it starts. */
    static <T extends Activity> T entry(int id, Class<T> cls) {
        // Launches a fresh main screen on each call; follow returns the activity of class cls that
        // the tap started.
        MainActivity main = launch(MainActivity.class);
        cell(discover(main), 0).findViewById(id).performClick();
        return follow(main, cls);
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when there
     * is none.
     */
    static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    static String loaded(Activity a) {
        // The decor view covers the whole window, so the WebView is found wherever the layout
        // places it.
        return shadowOf(webView(a.getWindow().getDecorView())).getLastLoadedUrl();
    }

    static String article(String title) {
        // Element 0 of the recorded article is its id and element 1 is its view count;
        // String.valueOf gives the id as text for intents and URLs.
        return String.valueOf(state().article(title)[0]);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void discoverFeedOpensArticlesAsWebPages() {
        // While signed out, the article URL carries no sid parameter, unlike the headlines URL
        // opened by a signed-in reader.
        signOut();
        MainActivity main = launch(MainActivity.class);
        RecyclerView list = discover(main);
        View first = cell(list, 1), second = cell(list, 2);
        assertEquals("国内通航产业发展报告", text(first, R.id.cell_discover_title_l));
        // Row 1 shows its article on the left with the right half hidden, while row 2 fills the
        // right-hand "_r" views.
        assertEquals(View.GONE, first.findViewById(R.id.cell_disc_parent_right).getVisibility());
        assertEquals("学飞行需要多少钱", text(second, R.id.cell_discover_title_r));
        // The count text is the recorded view count followed by " 次浏览".
        assertEquals(state().article("学飞行需要多少钱")[1] + " 次浏览", text(second, R.id.cell_disc_count_r));
        second.performClick();
        WebViewActivity page = follow(main, WebViewActivity.class);
        assertEquals("http://www.travelhub.example/hypertext/h5?source=13&whatid=" + article("学飞行需要多少钱"), loaded(page));
        // The title shows a loading text until the page reports its own title.
        assertEquals("正在加载...", text(page, R.id.nav_title));
    }

    @Test
    public void headlinesOpenWithTheReadersId() {
        signIn(RICH_PHONE);
        TouTiaoActivity news = entry(R.id.discover_item_5, TouTiaoActivity.class);
        assertEquals("飞行头条", text(news, R.id.nav_title));
        RecyclerView list = news.findViewById(R.id.common_recycler);
        // Four headline rows are expected, and the later paging must leave that number unchanged.
        until("headlines", () -> list.getAdapter().getItemCount() == 4);
        View jump = cell(list, 2);
        assertEquals("跳伞安全须知", text(jump, R.id.cell_discover_title_l));
        jump.performClick();
        WebViewActivity page = follow(news, WebViewActivity.class);
        // For a signed-in reader, "&sid=" and the user's id are appended after the article id.
        assertEquals("http://www.newsportal.example/hypertext/h5?source=13&whatid=" + article("跳伞安全须知")
                + "&sid=" + state().userId(RICH_PHONE), loaded(page));

        SmartRefreshLayout refresh = news.findViewById(R.id.common_refresh);
        // autoLoadmore is retried each frame until it reports that a load-more has started, while
        // an earlier refresh may still be busy.
        until("refresh settled", refresh::autoLoadmore);
        until("last page", () -> news.getString(R.string.no_more_data).equals(lastToast()));
        // The next page adds nothing, so the count stays at four.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void buyAPlaneFromTheListToItsDetail() {
        BuyActivity buy = entry(R.id.discover_item_2, BuyActivity.class);
        assertEquals("买飞机", text(buy, R.id.common_t_title));
        RecyclerView list = buy.findViewById(R.id.common_t_recycler);
        until("planes", () -> list.getAdapter().getItemCount() == 4); // the banner row and three planes
        View r44 = cell(list, 2);
        assertEquals(View.VISIBLE, r44.findViewById(R.id.rl_right).getVisibility());
        assertFalse(r44.findViewById(R.id.cell_buy_title).isShown());   // one plane a row
        assertEquals("罗宾逊R44", text(r44, R.id.cell_buy_title2));
        r44.performClick();
        BuyDetailActivity detail = follow(buy, BuyDetailActivity.class);
        // The detail's title arrives only after its request answers, so it is waited for before
        // the other fields are read.
        until("plane detail", () -> "罗宾逊R44".equals(text(detail, R.id.nav_title)));
        assertEquals("飞机名称: 罗宾逊R44", text(detail, R.id.buy_detail_title));
        assertEquals("生产厂家: 四座轻型直升机", text(detail, R.id.buy_detail_subtitle));
    }

    @Test
    public void certificatePosterIsMadeSavedAndShared() {
        SynthesisImageActivity poster = entry(R.id.discover_item_7, SynthesisImageActivity.class);
        assertEquals("合成海报", text(poster, R.id.nav_title));
        // A name padded with spaces still makes the poster, while a name of only spaces is refused
        // in the later rule test.
        type(poster, R.id.synthesis_name_input, " 李飞飞 ");
        click(poster, R.id.synthesis_button);
        // Making the poster hides the input area and shows the save and share area, with a bitmap
        // in the image view.
        assertEquals(View.GONE, poster.findViewById(R.id.synthesis_input_parent).getVisibility());
        assertEquals(View.VISIBLE, poster.findViewById(R.id.synthesis_share_parent).getVisibility());
        assertTrue(((ImageView) poster.findViewById(R.id.synthesis_image)).getDrawable() instanceof BitmapDrawable);
        click(poster, R.id.save_to_album);
        assertEquals("保存成功", lastToast());
        click(poster, R.id.share_to_qq);
        assertEquals("您还没有安装QQ", lastToast());
    }

    @Test
    public void nativeArticlePageOpensByItsIntent() {
        // The view count is read before the page opens, because opening it must add exactly one.
        int views = state().article("热气球的原理")[1];
        DiscoverDetailActivity page = launch(DiscoverDetailActivity.class, new Intent().putExtra("discover_id", article("热气球的原理")));
        until("article", () -> "热气球的原理".equals(text(page, R.id.nav_title)));
        String html = shadowOf((WebView) page.findViewById(R.id.discover_detail_web)).getLastLoadData().data;
        // The page body is loaded as HTML data: the article text comes first and a script follows.
        assertTrue(html, html.startsWith("<p>热气球的原理。为什么热气球能飞。</p><script"));
        assertEquals(views + 1, state().article("热气球的原理")[1]);
    }

    @Test
    public void webPageSharesItsAddressAndShowsInlinePages() {
        MainActivity main = launch(MainActivity.class);
        cell(discover(main), 1).performClick();
        WebViewActivity page = follow(main, WebViewActivity.class);
        // A page loaded from a URL shows the share item, while inline HTML leaves it hidden.
        assertTrue(shareShown(page));
        shadowOf(page).clickMenuItem(R.id.common_icon_menu_item);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.share_action_qq).performClick();
        assertEquals("您还没有安装QQ", lastToast());

        WebViewActivity inline = launch(WebViewActivity.class, new Intent()
                .putExtra("param_web_data", "<p>考飞照流程</p>").putExtra("param_title", "考试流程"));
        assertEquals("考试流程", text(inline, R.id.nav_title));
        assertEquals("<p>考飞照流程</p>", shadowOf(webView(inline.getWindow().getDecorView())).getLastLoadData().data);
        assertFalse(shareShown(inline));
        assertTrue(launch(WebViewActivity.class).isFinishing()); // nothing to show
    }

    static boolean shareShown(Activity a) {
        // idleFor(50) lets the toolbar menu be inflated and updated before item 0 is read.
        idleFor(50);
        return ((Toolbar) a.findViewById(R.id.nav_tool_bar)).getMenu().getItem(0).isVisible();
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the name is drawn and the album's insert decodes the poster
    public void posterNeedsANameOfAtMostSixCharactersDrawnOnTheCertificate() throws Exception {
        // album(0) installs an empty media store, so a saved poster becomes its only entry.
        DeviceMedia media = album(0);
        SynthesisImageActivity poster = launch(SynthesisImageActivity.class);
        type(poster, R.id.synthesis_name_input, "   ");
        click(poster, R.id.synthesis_button);
        assertEquals("请输入名字", lastToast());
        // "欧阳飞行员小李" has seven characters, one more than allowed, whereas "欧阳小李" below has four.
        type(poster, R.id.synthesis_name_input, "欧阳飞行员小李");
        click(poster, R.id.synthesis_button);
        assertEquals("最多输入6个字", lastToast());
        assertEquals(View.GONE, poster.findViewById(R.id.synthesis_share_parent).getVisibility());
        click(poster, R.id.save_to_album); // nothing drawn: nothing is written
        assertEquals(0, media.paths().size());

        type(poster, R.id.synthesis_name_input, "欧阳小李");
        click(poster, R.id.synthesis_button);
        Bitmap made = ((BitmapDrawable) ((ImageView) poster.findViewById(R.id.synthesis_image)).getDrawable()).getBitmap();
        Bitmap blank = BitmapFactory.decodeResource(poster.getResources(), R.drawable.fly_certificate);
        // The poster has the width of the blank certificate drawable, yet its pixels differ
        // because the name is drawn on it.
        assertEquals(blank.getWidth(), made.getWidth());
        assertFalse("the name is drawn on the certificate", made.sameAs(blank));
        click(poster, R.id.save_to_album);
        // inJustDecodeBounds reads only the saved file's size. Its height equals the drawn
        // bitmap's height, showing that the whole poster was written.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(media.paths().get(0), o);
        assertEquals(made.getHeight(), o.outHeight);
    }

    @Test
    public void detailPagesCloseOnAMissingOrUnknownArticle() {
        // An unknown id toasts a request failure and closes the screen once the answer comes,
        // while a missing id closes it at once.
        BuyDetailActivity unknown = launch(BuyDetailActivity.class, new Intent().putExtra("param_id", "999999"));
        until("refused", unknown::isFinishing);
        assertEquals("数据请求失败，请稍后重试", lastToast());
        assertTrue(launch(BuyDetailActivity.class).isFinishing());

        // The native article page closes the same way on an unknown or missing discover_id.
        DiscoverDetailActivity gone = launch(DiscoverDetailActivity.class, new Intent().putExtra("discover_id", "999999"));
        until("refused", gone::isFinishing);
        assertTrue(launch(DiscoverDetailActivity.class).isFinishing());
    }
}
