package com.zaltaria.flightbible.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.ImagePickActivity;
import com.zaltaria.flightbible.activity.MomentActivity;
import com.zaltaria.flightbible.activity.PhotoPreviewActivity;
import com.zaltaria.flightbible.activity.PublishActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MomentsTest extends AppTestCase {

    /** The view of the adapter position, after the list has laid out its rows. */
    static View cell(Activity a, int position) {
        return cell((RecyclerView) a.findViewById(R.id.common_recycler), position);
    }

    static View cell(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, h != null);
        return h.itemView;
    }

    static int rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.common_recycler);
        return rv.getAdapter().getItemCount();
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps item i of the list dialog on screen. */
    static void pick(int i) {
        MaterialDialog d = dialog();
        d.onItemSelected(d, new View(d.getContext()), i, d.getItems().get(i), false);
    }

    static String content(View row) {
        return ((android.widget.TextView) row.findViewById(R.id.collapse_content)).getText().toString();
    }

    static String label(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private final java.util.Map<Activity, android.content.Intent> requests = new java.util.HashMap<>();

    /** The screen `from` started for a result, started as the system would. */
    <T extends Activity> T open(Activity from, Class<T> cls) {
        android.content.Intent i = shadowOf(from).peekNextStartedActivity();
        T child = follow(from, cls);
        requests.put(child, i);
        return child;
    }

    /** Hands the result `child` finished with back to `parent`. */
    void back(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(requests.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
    }

    @Test
    public void publishWithTextAndPhotosShowsInFeed() throws Exception {
        DeviceMedia media = DeviceMedia.install();
        String p1 = media.addPhoto("Camera", "IMG_1.jpg", 640, 480);
        String p2 = media.addPhoto("Camera", "IMG_2.jpg", 480, 640);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        login(PILOT_PHONE);
        MomentActivity feed = launch(MomentActivity.class);
        await("feed", () -> rows(feed) == 4);
        menu(feed, R.id.common_icon_menu_item);
        PublishActivity publish = open(feed, PublishActivity.class);
        type(publish, R.id.publish_content_input, "机场日落，云层很美");
        assertEquals("9/200", text(publish, R.id.publish_text_count));
        click(publish, R.id.publish_add_image);
        pick(1);
        ImagePickActivity album = open(publish, ImagePickActivity.class);
        RecyclerView grid = album.findViewById(R.id.album_recycler);
        await("album", () -> grid.getAdapter().getItemCount() == 2);
        cell(grid, 0).performClick();
        cell(grid, 1).performClick();
        menu(album, R.id.common_text_menu_item);
        back(album, publish);
        android.widget.GridView images = publish.findViewById(R.id.publish_image_grid);
        assertEquals(3, images.getAdapter().getCount()); // two photos and the add cell

        // preview the first photo and delete it
        images.performItemClick(null, 0, 0);
        PhotoPreviewActivity preview = open(publish, PhotoPreviewActivity.class);
        assertEquals("1/2", text(preview, R.id.preview_title));
        menu(preview, R.id.common_icon_menu_item);
        assertEquals("1/1", text(preview, R.id.preview_title));
        preview.onBackPressed();
        back(preview, publish);
        assertEquals(2, images.getAdapter().getCount());

        click(publish, R.id.publish_check);
        menu(publish, R.id.common_text_menu_item);
        await("published", publish::isFinishing);
        back(publish, feed);
        await("new moment", () -> rows(feed) == 5);
        View row = cell(feed, 1);
        assertEquals("机场日落，云层很美", content(row));
        assertEquals("李机长", label(row, R.id.moment_cell_name));
        System.out.println("img=" + ((com.zaltaria.flightbible.view.FeedPictureView) row.findViewById(R.id.moment_cell_image)).getChildCount());
    }

    @Test
    public void feedLikeReportDeleteOwn() {
        login(RICH_PHONE);
        MomentActivity feed = launch(MomentActivity.class);
        await("feed", () -> rows(feed) == 4);
        View mine = cell(feed, 1);
        assertEquals("热气球日出，值得早起", content(mine));
        assertEquals("张飞行", label(mine, R.id.moment_cell_name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.moment_cell_delete).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.moment_cell_report).getVisibility());
        View pilots = cell(feed, 3);
        assertEquals("李机长", label(pilots, R.id.moment_cell_name));
        assertEquals(View.GONE, pilots.findViewById(R.id.moment_cell_delete).getVisibility());
        assertEquals(View.VISIBLE, pilots.findViewById(R.id.moment_cell_report).getVisibility());
        assertEquals("1", label(pilots, R.id.moment_cell_favorite));

        // like the second moment
        cell(feed, 2).findViewById(R.id.moment_cell_favorite).performClick();
        await("like", () -> "1".equals(label(cell(feed, 2), R.id.moment_cell_favorite)));
        assertTrue(cell(feed, 2).findViewById(R.id.moment_cell_favorite).isSelected());

        // report the pilot's moment
        cell(feed, 3).findViewById(R.id.moment_cell_report).performClick();
        pick(1);
        await("report", () -> "举报成功".equals(lastToast()));

        // delete my newest moment
        cell(feed, 1).findViewById(R.id.moment_cell_delete).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await("delete", () -> rows(feed) == 3);
        assertEquals("第一次跳伞，4000米自由落体太刺激了", content(cell(feed, 1)));
    }
}
