/*
 * Exercises the moments feed (like, report, delete), publishing text with album photos, a person's
 * page, the photo browser and the detail screen, along with the rules for publishing and for
 * logged-out users. cell lays a RecyclerView out on a tall canvas so any row can be read, and find
 * and row locate a moment by its text. open and back work as a pair through the instance's
 * requests map: open records the intent that started a child screen, and back hands the child's
 * result to its parent with that intent, as the system would. post chains the feed, the publish
 * screen and the image picker through that pair. album installs DeviceMedia with generated photos,
 * and signIn and signOut reset who is logged in before a test starts.
 */
package com.zaltaria.flightbible.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.account.IdentityTest;
import com.zaltaria.flightbible.activity.ImagePickActivity;
import com.zaltaria.flightbible.activity.LoginActivity;
import com.zaltaria.flightbible.activity.MomentActivity;
import com.zaltaria.flightbible.activity.MomentDetailActivity;
import com.zaltaria.flightbible.activity.PersonMomentActivity;
import com.zaltaria.flightbible.activity.PhotoBrowserActivity;
import com.zaltaria.flightbible.activity.PhotoPreviewActivity;
import com.zaltaria.flightbible.activity.PublishActivity;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.toast.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Moments jobs: the feed (like, report, delete), publishing with photos, a person's page, the photo browser, the detail screen. */
public class MomentsTest extends AppTestCase {
    /**
     * A moment posted by the pilot account that several tests read, like and report.
     */
    private static final String PILOT_MOMENT = "今天的长城航线能见度超好！";

    /** The device plays sounds (the reward popup plays one). */
    @Before
    public void deviceSounds() {
        // Every data source is reported as 500 ms long with no preparation delay, so the reward
        // popup's sound can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    // ---------------------------------------------------------------- helpers

    /** The row at adapter position `position` of the screen's list, after the list laid it out. */
    static View cell(Activity a, int position) {
        return cell((RecyclerView) a.findViewById(R.id.common_recycler), position);
    }

    static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.common_recycler)).getAdapter().getItemCount();
    }

    /** The adapter position of the moment with this text, or -1. */
    static int find(Activity a, String text) {
        // The loop starts at 1 because position 0 is the header row; rows without a
        // collapse_content view are skipped.
        for (int i = 1; i < rows(a); i++) {
            TextView t = cell(a, i).findViewById(R.id.collapse_content);
            if (t != null && text.equals(t.getText().toString())) return i;
        }
        return -1;
    }

    static View row(Activity a, String text) {
        int i = find(a, text);
        // Fails with the moment's text in the message when find returns -1.
        assertTrue("no moment " + text, i > 0);
        return cell(a, i);
    }

    static int count(View row, int id) {
        String s = text(row, id);
        // Empty counter text counts as 0, and any other text must parse as an integer.
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps item i of the list dialog on screen. */
    static void pick(int i) {
        MaterialDialog d = dialog();
        // Calls the dialog's item-selected callback directly with a throwaway view, as a tap on
        // item i would.
        d.onItemSelected(d, new View(d.getContext()), i, d.getItems().get(i), false);
    }

    static void menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
    }

    /** Whether the toolbar's action item is enabled now. */
    static boolean actionEnabled(Activity a) {
        idleFor(50);
        // idleFor(50) lets the toolbar menu pick up the enabled state set after the last text
        // change.
        return ((android.support.v7.widget.Toolbar) a.findViewById(R.id.nav_tool_bar)).getMenu().getItem(0).isEnabled();
    }

    /**
     * Per-test map from each child screen to the intent that started it. receiveResult matches a
     * result to its startActivityForResult call by this intent.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();

    /** The screen `from` started for a result, started as the system would. */
    <T extends Activity> T open(Activity from, Class<T> cls) {
        // The intent is peeked, not taken, so the start is still there for follow to open the
        // child.
        Intent i = shadowOf(from).peekNextStartedActivity();
        T child = follow(from, cls);
        requests.put(child, i);
        return child;
    }

    /** Hands the result `child` finished with back to `parent`. */
    void back(Activity child, Activity parent) {
        // The child must already be finishing, after its menu action or a back press, before its
        // result is delivered.
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        shadowOf(parent).receiveResult(requests.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A new account, logged in through the login screen. */
    static void newUser(String phone, String name) {
        state().addUser(phone, PASSWORD, name);
        signIn(phone);
    }

    /** Logs in through the login screen as `phone`, first signing out whoever a previous test left signed in. */
    static void signIn(String phone) {
        signOut();
        login(phone);
    }

    static void signOut() {
        if (UserManager.Companion.getInstance().isLoggedIn()) UserManager.Companion.getInstance().logout();
    }

    static DeviceMedia album(int photos) throws Exception {
        DeviceMedia media = DeviceMedia.install();
        // Photo i is 640 wide and 480 - 40 * i tall: IMG_1 is 640x440 and IMG_2 is 640x400.
        for (int i = 1; i <= photos; i++) media.addPhoto("Camera", "IMG_" + i + ".jpg", 640, 480 - 40 * i);
        // Storage permissions are granted so the picker can read the album and screens can save
        // into it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return media;
    }

    /** On the feed: the camera menu, text, `photos` photos picked from the album, `beforeSend`, the agreement, send. */
    PublishActivity post(MomentActivity feed, String text, int photos, Consumer<PublishActivity> beforeSend) {
        // The camera icon on the feed opens the publish screen for a result.
        menu(feed, R.id.common_icon_menu_item);
        PublishActivity publish = open(feed, PublishActivity.class);
        type(publish, R.id.publish_content_input, text);
        click(publish, R.id.publish_add_image);
        pick(1); // 从相册选择
        ImagePickActivity picker = open(publish, ImagePickActivity.class);
        RecyclerView grid = picker.findViewById(R.id.album_recycler);
        // The picker's grid loads from DeviceMedia, so the test waits until it has rows.
        await("album", () -> grid.getAdapter().getItemCount() > 0);
        // The first `photos` cells are tapped in grid order, newest first.
        for (int i = 0; i < photos; i++) cell(grid, i).performClick();
        // The text menu item confirms the selection and finishes the picker, and back then
        // delivers the chosen paths to the publish screen.
        menu(picker, R.id.common_text_menu_item);
        back(picker, publish);
        beforeSend.accept(publish);
        // publish_check ticks the agreement; without it, sending only toasts, as
        // publishNeedsTheAgreementAndSomeContent shows.
        click(publish, R.id.publish_check);
        menu(publish, R.id.common_text_menu_item);
        await("published", publish::isFinishing);
        back(publish, feed);
        // The feed is expected to show the new moment after it receives the publish result.
        await("new moment in feed", () -> find(feed, text) > 0);
        return publish;
    }

    static View cell(RecyclerView rv, int position) {
        // Measured exactly 1080 wide and 20000 tall so that rows far down the list are laid out.
        // findViewHolderForAdapterPosition returns null for a row that was not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, h != null);
        return h.itemView;
    }

    static MomentActivity feed() {
        MomentActivity feed = launch(MomentActivity.class);
        await("feed", () -> rows(feed) > 1);
        // Measured in wall-clock time, not looper time, because the second reply is real
        // background work.
        long settled = System.currentTimeMillis() + 400;  // a second answer to the first page may still be on its way
        await("feed settles", () -> System.currentTimeMillis() > settled);
        return feed;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void feedLikeReportAndDeleteOwn() {
        signIn(RICH_PHONE);
        MomentActivity feed = feed();
        View mine = row(feed, "热气球日出，值得早起");
        assertEquals("张飞行", text(mine, R.id.moment_cell_name));
        // Your own moment offers delete and hides report, while another user's moment hides
        // delete.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.moment_cell_delete).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.moment_cell_report).getVisibility());
        View pilots = row(feed, PILOT_MOMENT);
        assertEquals("李机长", text(pilots, R.id.moment_cell_name));
        assertEquals(View.GONE, pilots.findViewById(R.id.moment_cell_delete).getVisibility());

        String jump = "第一次跳伞，4000米自由落体太刺激了";
        // The like count is read first; after the tap the count must rise by one and the heart be
        // selected.
        int likes = count(row(feed, jump), R.id.moment_cell_favorite);
        row(feed, jump).findViewById(R.id.moment_cell_favorite).performClick();
        await("like", () -> count(row(feed, jump), R.id.moment_cell_favorite) == likes + 1);
        assertTrue(row(feed, jump).findViewById(R.id.moment_cell_favorite).isSelected());

        row(feed, PILOT_MOMENT).findViewById(R.id.moment_cell_report).performClick();
        pick(1); // 广告骚扰
        await("report", () -> "举报成功".equals(lastToast()));

        // The row count is taken before deleting, and confirming the dialog must remove exactly
        // one row.
        int before = rows(feed);
        row(feed, "热气球日出，值得早起").findViewById(R.id.moment_cell_delete).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await("delete", () -> rows(feed) == before - 1);
        assertEquals(-1, find(feed(), "热气球日出，值得早起")); // gone on the stand-in too
    }

    @Test
    public void publishTextAndPhotosThenItShowsInFeed() throws Exception {
        DeviceMedia media = album(2);
        newUser("13900000021", "陈飞友");
        // Coins are read before publishing so the reward of 10 can be checked afterwards.
        double coins = state().coins("13900000021");
        MomentActivity feed = feed();
        post(feed, "机场日落，云层很美", 2, publish -> {
            // "机场日落，云层很美" is nine characters, counted against the 200 limit.
            assertEquals("9/200", text(publish, R.id.publish_text_count));
            GridView images = publish.findViewById(R.id.publish_image_grid);
            assertEquals(3, images.getAdapter().getCount()); // two photos and the add cell
            // Tapping grid position 0 opens the preview on the first of two photos.
            images.performItemClick(null, 0, 0);
            PhotoPreviewActivity preview = open(publish, PhotoPreviewActivity.class);
            assertEquals("1/2", text(preview, R.id.preview_title));
            menu(preview, R.id.common_icon_menu_item); // delete the newest photo
            assertEquals("1/1", text(preview, R.id.preview_title));
            // The back press finishes the preview with its result, and back() hands the remaining
            // list to the publish screen, which leaves one photo and the add cell.
            preview.onBackPressed();
            back(preview, publish);
            assertEquals(2, images.getAdapter().getCount());
            // The remaining photo is paths().get(1), the older of the two album photos.
            assertEquals(media.paths().get(1), images.getAdapter().getItem(0));
        });
        View row = row(feed, "机场日落，云层很美");
        assertEquals("陈飞友", text(row, R.id.moment_cell_name));
        // One image view in the row, because one photo was left after the deletion.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.moment_cell_image)).getChildCount());
        // The first publish earns a reward shown in a popup that AppHelper holds.
        View reward = AppHelper.INSTANCE.getPopupWindow().getContentView();
        assertEquals("首次发布飞友圈", text(reward, R.id.title));
        assertEquals("获得现金飞钻10", text(reward, R.id.award));
        assertEquals(coins + 10, state().coins("13900000021"), 0.001);
    }

    @Test
    public void newCoverIsSavedAsTheCoverAndTheAvatarStays() throws Exception {
        newUser("13900000027", "周飞友");
        // The avatar is read before changing the cover, so the test can show that the upload
        // filled BackGroundimg and left CloudHeadimg as it was.
        Object avatar = state().user("13900000027").get("CloudHeadimg");
        MomentActivity feed = feed();
        IdentityTest.albumPhoto(feed, R.id.moment_header_cover);
        await("cover saved", () -> !"".equals(state().user("13900000027").get("BackGroundimg")));
        assertEquals(avatar, state().user("13900000027").get("CloudHeadimg"));
    }

    @Test
    public void personPageShowsTheirMomentsAndLikesReachTheFeed() {
        newUser("13900000023", "赵飞友");
        MomentActivity feed = feed();
        // The like count is read on the feed before the person page opens, so both screens can be
        // compared to it afterwards.
        int likes = count(row(feed, PILOT_MOMENT), R.id.moment_cell_favorite);
        row(feed, PILOT_MOMENT).findViewById(R.id.moment_cell_avatar).performClick();
        PersonMomentActivity page = follow(feed, PersonMomentActivity.class);
        await("person page", () -> "李机长".equals(text(page, R.id.nav_title)) && rows(page) > 1);
        assertEquals("李机长", text(cell(page, 0), R.id.moment_header_name));
        for (int i = 1; i < rows(page); i++) assertNotEquals("张飞行", text(cell(page, i), R.id.collapse_content));
        View mine = row(page, PILOT_MOMENT);
        // Someone else's moment on their page shows no delete button.
        assertEquals(View.GONE, mine.findViewById(R.id.cell_moment_delete).getVisibility());
        mine.findViewById(R.id.cell_moment_like).performClick();
        await("like", () -> count(row(page, PILOT_MOMENT), R.id.cell_moment_like) == likes + 1);
        // The feed, still open underneath, must show the same raised count.
        assertEquals(likes + 1, count(row(feed, PILOT_MOMENT), R.id.moment_cell_favorite));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the album's insert decodes the saved picture
    public void photoFullScreenAndSaveToAlbum() throws Exception {
        DeviceMedia media = album(2);
        newUser("13900000024", "孙飞友");
        MomentActivity feed = feed();
        post(feed, "两张航拍", 2, publish -> { });
        ViewGroup photos = row(feed, "两张航拍").findViewById(R.id.moment_cell_image);
        photos.getChildAt(1).performClick();
        PhotoBrowserActivity browser = follow(feed, PhotoBrowserActivity.class);
        assertEquals("2/2", text(browser, R.id.photo_browser_indicator));
        ViewPager pager = browser.findViewById(R.id.photo_browser_pager);
        ImageView shown = (ImageView) pager.getChildAt(pager.getChildCount() - 1);
        await("photo", () -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight() == 400);
        shown.performLongClick();
        pick(0); // 保存
        await("saved", () -> "保存成功".equals(lastToast()));
        List<String> album = media.paths();
        assertEquals(3, album.size());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(album.get(0), o);
        assertEquals(640, o.outWidth);
    }

    @Test
    public void momentDetailOpensByItsIntent() {
        // Opens the detail screen straight from its intent, with moment id 7 in the "qid" extra.
        MomentDetailActivity detail = launch(MomentDetailActivity.class, new Intent().putExtra("qid", 7));
        assertEquals("详情", text(detail, R.id.nav_title));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void likeTogglesBackAndPagingEnds() {
        signIn(PILOT_PHONE);
        MomentActivity feed = feed();
        String jump = "第一次跳伞，4000米自由落体太刺激了";
        int likes = count(row(feed, jump), R.id.moment_cell_favorite);
        row(feed, jump).findViewById(R.id.moment_cell_favorite).performClick();
        await("like", () -> count(row(feed, jump), R.id.moment_cell_favorite) == likes + 1);
        row(feed, jump).findViewById(R.id.moment_cell_favorite).performClick();
        await("unlike", () -> count(row(feed, jump), R.id.moment_cell_favorite) == likes);
        assertFalse(row(feed, jump).findViewById(R.id.moment_cell_favorite).isSelected());
        // A freshly launched feed shows the original count, so the unlike reached the server.
        assertEquals(likes, count(row(feed(), jump), R.id.moment_cell_favorite));

        ((SmartRefreshLayout) feed.findViewById(R.id.common_refresh)).autoLoadmore();
        await("last page", () -> feed.getString(R.string.no_more_data).equals(lastToast()));
    }

    @Test
    public void publishNeedsTheAgreementAndSomeContent() {
        newUser("13900000025", "周飞友");
        MomentActivity feed = feed();
        menu(feed, R.id.common_icon_menu_item);
        PublishActivity publish = open(feed, PublishActivity.class);
        type(publish, R.id.publish_content_input, "未勾选规范");
        // Sending without the agreement ticked toasts that it is required, and the screen stays
        // open.
        menu(publish, R.id.common_text_menu_item);
        assertEquals("同意《飞友圈使用规范》后才可以发布内容到飞友圈", lastToast());
        assertFalse(publish.isFinishing());
        StringBuilder tooLong = new StringBuilder();
        // 201 characters give "201/200" in red and disable the send item; empty text disables it
        // as well.
        for (int i = 0; i < 201; i++) tooLong.append('字');
        type(publish, R.id.publish_content_input, tooLong.toString());
        assertEquals("201/200", text(publish, R.id.publish_text_count));
        assertEquals(android.graphics.Color.RED, ((TextView) publish.findViewById(R.id.publish_text_count)).getCurrentTextColor());
        assertFalse(actionEnabled(publish));
        type(publish, R.id.publish_content_input, "");
        assertFalse(actionEnabled(publish));
    }

    @Test
    public void loggedOutUsersAreSentToLogin() {
        signOut();
        MomentActivity feed = feed();
        menu(feed, R.id.common_icon_menu_item);
        // While logged out, both publishing and liking start LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        row(feed, PILOT_MOMENT).findViewById(R.id.moment_cell_favorite).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownPageOffersPublishAndNeedsAnId() {
        newUser("13900000026", "吴飞友");
        MomentActivity feed = feed();
        click(feed, R.id.moment_header_avatar);
        PersonMomentActivity own = follow(feed, PersonMomentActivity.class);
        // A new user's own page has two rows: the header and a "today" row offering publish.
        await("own page", () -> rows(own) == 2);
        View today = cell(own, 1);
        assertEquals(View.VISIBLE, today.findViewById(R.id.cell_moment_publish).getVisibility());
        today.findViewById(R.id.cell_moment_publish).performClick();
        assertEquals(PublishActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());

        // An empty cid toasts a parameter error and closes the screen at once.
        PersonMomentActivity noId = launch(PersonMomentActivity.class, new Intent().putExtra(PersonMomentActivity.PARAM_CID, ""));
        assertEquals("参数错误，请刷新后重试", lastToast());
        assertTrue(noId.isFinishing());
    }
}
