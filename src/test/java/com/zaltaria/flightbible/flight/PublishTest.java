/*
 * Tests publishing an activity through the release form and the sponsors list. The publish test
 * fills the form step by step, from the head picture and its crop through time, place, type and
 * fees, and checks the validation toast shown at each gap. It then publishes and finds the new
 * activity in its city's list. Pictures and map search answers that Robolectric cannot produce are
 * supplied by the test: the album and crop results are written as files and delivered with
 * receiveResult, and a place search result is passed straight to the screen's callback.
 */
package com.zaltaria.flightbible.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.ActChildActivity;
import com.zaltaria.flightbible.activity.ActDetailActivity;
import com.zaltaria.flightbible.activity.ChooseActTypeActivity;
import com.zaltaria.flightbible.activity.EditTicketActivity;
import com.zaltaria.flightbible.activity.EntryfeeActivity;
import com.zaltaria.flightbible.activity.LocationActivity;
import com.zaltaria.flightbible.activity.ReleaseActivity;
import com.zaltaria.flightbible.activity.SponsorListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Publishing an activity (an ISLAND screen, started by its Intent) and the sponsors list. */
public class PublishTest extends FlightTestCase {

    /** The time picker showing: `years` later than it starts at, then 确定. */
    private static void pickTime(int years) {
        // Walks the dialog's view tree breadth first; the list grows while the loop runs, so every
        // descendant ends up in it.
        List<View> views = new ArrayList<>(List.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++)
            if (views.get(i) instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) views.get(i)).getChildCount(); c++) views.add(((ViewGroup) views.get(i)).getChildAt(c));
        // The first NumberPicker found is taken as the year and moved forward by years.
        NumberPicker year = (NumberPicker) views.stream().filter(v -> v instanceof NumberPicker).findFirst().get();
        year.setValue(year.getValue() + years);
        // The confirm button is found by its text, not by an id.
        views.stream().filter(v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).findFirst().get().performClick();
    }

    private static void jpeg(OutputStream out) throws Exception {
        try (OutputStream o = out) {
            // Writes a blank 750x400 JPEG at quality 80; the try block closes the stream, which
            // the content provider and file writes need.
            Bitmap.createBitmap(750, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, o);
        }
    }

    private static void ticket(Activity fees, boolean add, String name, String price, String perPerson, String count, boolean members) {
        // add creates a new ticket; otherwise the first existing ticket row is edited.
        if (add) click(fees, R.id.add);
        else ((ListView) fees.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        EditTicketActivity t = follow(fees, EditTicketActivity.class);
        type(t, R.id.ticket_type, name);
        type(t, R.id.et_name_activity, price);
        type(t, R.id.et_singe_sum, perPerson);
        type(t, R.id.et_sum_ticket, count);
        if (members) click(t, R.id.radio_yes);
        // The text menu item saves the ticket and returns to the fee list.
        shadowOf(t).clickMenuItem(R.id.common_text_menu_item);
    }

    @Test
    public void publishedActivityShowsInItsCityList() throws Exception {
        String phone = newUser("西湖飞行营地");
        ReleaseActivity release = launch(ReleaseActivity.class);
        // Releasing before any picture is chosen must be refused first.
        shadowOf(release).clickMenuItem(R.id.common_release);
        assertEquals("请上传活动头图！", lastToast());
        // head picture: from the album, then the crop app writes its output
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(release, R.id.relative_img);
        RecyclerView choices = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        rows(choices, View.NO_ID);
        // Choice 1 of the dialog is the album.
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pick = shadowOf(release).getNextStartedActivity();
        // A MediaStore row is created and filled with a real JPEG so the screen can read the
        // picked photo.
        ContentValues row = new ContentValues();  // the album's photo, a MediaStore row
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "album.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri photo = release.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        jpeg(release.getContentResolver().openOutputStream(photo));
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The pick result starts a crop, whose output extra is the file the screen then reads, so
        // the test writes the cropped JPEG there.
        Intent crop = shadowOf(release).getNextStartedActivity();
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        cropped.getParentFile().mkdirs();
        jpeg(new FileOutputStream(cropped));
        shadowOf(release).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload finishes asynchronously, so release is pressed repeatedly until the check
        // moves on to the missing title, meaning the picture is set.
        await("uploaded", () -> {
            shadowOf(release).clickMenuItem(R.id.common_release);
            return "活动标题不能为空！".equals(lastToast());
        });
        type(release, R.id.et_activity, "西湖热气球节");
        // An end time is refused until a start time is set.
        click(release, R.id.end_time);
        assertEquals("请先设置开始时间", lastToast());
        click(release, R.id.start_time);
        pickTime(0);
        click(release, R.id.end_time);
        // The end time is set one year after the picker's initial year.
        pickTime(1);
        // the place: AMap's POI search answers the typed name with one place
        click(release, R.id.location);
        LocationActivity place = follow(release, LocationActivity.class);
        PoiItem poi = new PoiItem("B0", new LatLonPoint(30.2590, 120.1480), "西湖", "北山街1号");
        poi.setAdName("西湖区");
        poi.setCityName("杭州市");
        poi.setProvinceName("浙江省");
        ArrayList<PoiItem> pois = new ArrayList<>(List.of(poi));
        // The search result is passed directly to the screen's callback, bypassing the real
        // search.
        place.onPoiSearched(PoiResult.createPagedResult(null, null, null, null, 10, 1, pois), 1000);
        ((ListView) place.findViewById(R.id.lv_address)).performItemClick(null, 0, 0);
        // The chosen place shows as district followed by street address.
        assertEquals("西湖区北山街1号", text(release, R.id.setting));
        // This view opens the activity type chooser.
        click(release, R.id.login_get_code);
        ChooseActTypeActivity types = follow(release, ChooseActTypeActivity.class);
        List<String> names = awaitRows(types, R.id.common_recycler, R.id.item_more_name, 4);
        // lastIndexOf picks the last row with that name.
        clickRow(types, R.id.common_recycler, names.lastIndexOf("热气球"));
        shadowOf(release).receiveResult(new Intent(release, ChooseActTypeActivity.class), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("热气球", text(release, R.id.login_get_code));
        // fees: the default ticket edited, an empty one refused, a members-only one added
        click(release, R.id.entryfee);
        EntryfeeActivity fees = follow(release, EntryfeeActivity.class);
        // The default ticket is edited to 880 for 30 tickets.
        ticket(fees, false, "成人票", "880", "2", "30", false);
        // A ticket with every field empty is refused.
        ticket(fees, true, "", "", "", "", false);
        assertEquals("不能为空", lastToast());
        // A members-only ticket at 680 is added.
        ticket(fees, true, "会员票", "680", "1", "10", true);
        shadowOf(fees).clickMenuItem(R.id.common_text_menu_item);
        // The fee shows as the lowest and highest price, 680-880.
        assertEquals("680-880", text(release, R.id.set_fee));
        // the server refuses an account without company verification, and the form stays
        shadowOf(release).clickMenuItem(R.id.common_release);
        // The account is not yet verified as a company, so publishing is refused and the form
        // stays open.
        await("refused", () -> "请先完成企业认证".equals(lastToast()));
        assertTrue(!release.isFinishing());
        state().approveCompany(phone);
        shadowOf(release).clickMenuItem(R.id.common_release);
        await("published", () -> "提交成功！".equals(lastToast()));
        assertTrue(release.isFinishing());

        // The new activity is looked up in city 5 with type 3.
        ActChildActivity hangzhou = launch(ActChildActivity.class, new Intent()
                .putExtra(ActChildActivity.getCityIdKey(), 5).putExtra(ActChildActivity.getTypeKey(), "3"));
        assertEquals(List.of("西湖热气球节"), awaitRows(hangzhou, R.id.common_recycler, R.id.act_title, 1));
        clickRow(hangzhou, R.id.common_recycler, 0);
        ActDetailActivity detail = follow(hangzhou, ActDetailActivity.class);
        await("detail", () -> "西湖热气球节".equals(text(detail, R.id.mainTitle)));
        assertEquals("40", text(detail, R.id.maxPeople));  // 30 + 10 tickets
    }

    @Test
    public void sponsorsListFollowsOneAndOpensItsActivities() {
        newUser("赞助粉丝");
        SponsorListActivity sponsors = launch(SponsorListActivity.class, new Intent().putExtra(SponsorListActivity.getCityIdKey(), 1));
        // The club's position in the sponsors list is taken from the first loaded rows.
        int club = awaitRows(sponsors, R.id.common_recycler, R.id.title, 1).indexOf("蓝天通航俱乐部");
        RecyclerView list = sponsors.findViewById(R.id.common_recycler);
        TextView follow = list.findViewHolderForAdapterPosition(club).itemView.findViewById(R.id.btn_attention);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        await("followed", () -> "已关注".equals(follow.getText().toString()));
        // Rebinding the row checks that the followed label comes from the data and survives a
        // redraw.
        list.getAdapter().notifyItemChanged(club);
        idleFor(100);
        assertEquals("已关注", text(list.findViewHolderForAdapterPosition(club).itemView, R.id.btn_attention));
        clickRow(sponsors, R.id.common_recycler, club);
        ActChildActivity acts = follow(sponsors, ActChildActivity.class);
        List<String> shown = awaitRows(acts, R.id.common_recycler, R.id.act_title, 1);
        // The club's activity list must show the helicopter activity and only the club's own
        // titles.
        assertTrue(shown.contains("直升机环飞长城") && state().activityTitles(CLUB_PHONE).containsAll(shown));
    }
}
