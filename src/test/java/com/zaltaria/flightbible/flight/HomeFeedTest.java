/*
 * Checks the home tab and the lists it leads to: the home feed, picking a city, category,
 * followed, weekend and nearby lists. Each test launches the screen it needs and polls with await
 * until the asynchronous loads have filled the views. Expected titles are computed from the data
 * state() reads, so they follow the data set instead of being fixed. Results between screens are
 * handed over by hand with receiveResult.
 */
package com.zaltaria.flightbible.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.ActAttentionActivity;
import com.zaltaria.flightbible.activity.ActChildActivity;
import com.zaltaria.flightbible.activity.ActNearByActivity;
import com.zaltaria.flightbible.activity.ActWeekendActivity;
import com.zaltaria.flightbible.activity.CityPickerActivity;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.toast.AppHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/** Home tab: feed, city pick, category / followed / weekend / nearby lists. */
public class HomeFeedTest extends FlightTestCase {

    /**
     * Idles 600 ms after launch so the first loads have started before a test clicks or reads.
     */
    private MainActivity home() {
        MainActivity main = launch(MainActivity.class);
        idleFor(600);
        return main;
    }

    @Test
    public void homeFeedShowsNewestCityActivitiesWeatherAndMarquee() {
        MainActivity main = home();
        // the 2 newest of Beijing (city 1)
        List<String> beijing = new ArrayList<>(state().activityStarts(1).keySet());
        Collections.reverse(beijing);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        await("the 2 newest of Beijing", () -> beijing.subList(0, 2).equals(rows(list, R.id.tv_active_name)));
        // The weather text holds a range joined by ~, so its presence means the forecast arrived.
        await("weather", () -> text(main, R.id.tv_weather).contains("~"));
        assertTrue(text(main, R.id.tv_week).endsWith("DAY"));
        ViewFlipper marquee = main.findViewById(R.id.marqueeView);
        await("marquee", () -> marquee.getChildCount() > 0);
        assertEquals("国内通航产业发展报告", ((TextView) marquee.getChildAt(0)).getText().toString());
    }

    @Test
    public void pickedCityShowsItsActivities() {
        MainActivity main = home();
        // The picker is opened only after the city list has been cached in preferences, since the
        // search runs against that cache.
        await("city list cached", () -> !AppHelper.getPrefs().getString("key_act_cities", "").isEmpty());
        click(main, R.id.main_location);
        CityPickerActivity picker = follow(main, CityPickerActivity.class);
        // Typing a pinyin prefix must show the search result list, and its first row is picked.
        type(picker, R.id.cp_search, "shang");
        ListView result = picker.findViewById(R.id.cp_search_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        result.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        // The picker's result is passed back to the home screen by hand.
        shadowOf(main).receiveResult(new Intent(main, CityPickerActivity.class), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("上海", text(main, R.id.main_location));
        await("Shanghai list", () -> rows(main.findViewById(R.id.recyclerView), R.id.tv_active_name).contains("滑翔伞初体验"));
        // The chosen city's id, 2 here, is stored in preferences.
        assertEquals(2, AppHelper.getPrefs().getInt("key_choosed_city_id", 0));
    }

    @Test
    public void categoryListPagesAndRefreshes() {
        MainActivity main = home();
        click(main, R.id.tv_gdy);  // category 1 of Beijing
        ActChildActivity child = follow(main, ActChildActivity.class);
        List<String> first = rows(child.findViewById(R.id.common_recycler), R.id.act_title);
        // Right after opening, the list is either empty or already shows the cached category,
        // before the network answer arrives.
        assertTrue("the home list's cache shown: " + first, first.isEmpty() || List.of("八达岭高空跳伞体验").equals(first));
        await("category 1", () -> List.of("八达岭高空跳伞体验").equals(rows(child.findViewById(R.id.common_recycler), R.id.act_title)));
        SmartRefreshLayout refresh = child.findViewById(R.id.common_refresh);
        // A load-more past the only page must show the no-more-data toast.
        refresh.autoLoadmore();
        String noMore = child.getString(R.string.no_more_data);
        await("no more toast", () -> noMore.equals(lastToast()));
        // A refresh must reload the same single activity.
        refresh.autoRefresh();
        idleFor(500);
        await("category 1", () -> List.of("八达岭高空跳伞体验").equals(rows(child.findViewById(R.id.common_recycler), R.id.act_title)));
    }

    @Test
    public void followedListShowsFollowedPublishersActivities() {
        // This account follows the club, so no follow is made in the test.
        login(RICH_PHONE);  // follows the club
        MainActivity main = home();
        click(main, R.id.tv_followed);
        ActAttentionActivity followed = follow(main, ActAttentionActivity.class);
        List<String> clubs = state().activityTitles(CLUB_PHONE);
        RecyclerView list = followed.findViewById(R.id.common_recycler);
        await("the club's activities", () -> clubs.subList(0, Math.min(10, clubs.size())).equals(rows(list, R.id.title)));
    }

    @Test
    public void weekendListShowsOnlyWeekendActivities() {
        Intent i = new Intent().putExtra(ActWeekendActivity.getCityIdKey(), 1);
        ActWeekendActivity weekend = launch(ActWeekendActivity.class, i);
        List<String> expected = new ArrayList<>();
        // Start times are seconds and are converted to milliseconds; weekdays are judged in the
        // Shanghai time zone, and add(0, …) reverses the iteration order of the titles.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        state().activityStarts(1).forEach((title, start) -> {
            c.setTimeInMillis(start * 1000);
            int day = c.get(Calendar.DAY_OF_WEEK);
            if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) expected.add(0, title);
        });
        // When no activity falls on a weekend, the empty view must show instead of rows.
        if (expected.isEmpty()) {
            await("empty view", () -> weekend.findViewById(R.id.rl_none).getVisibility() == View.VISIBLE);
        } else {
            assertEquals(expected, awaitRows(weekend, R.id.common_recycler, R.id.title, expected.size()));
        }
    }

    @Test
    public void nearbyAsksForTheLocation() {
        MainActivity main = home();
        click(main, R.id.tv_nearby);
        ActNearByActivity nearby = follow(main, ActNearByActivity.class);
        idleFor(1000);
        // AMap's location client does not run under Robolectric: no fix arrives, so no list is asked for
        assertEquals(nearby.getString(R.string.locating), text(nearby, R.id.location));
        // With no location, the list adapter stays empty.
        assertEquals(0, ((RecyclerView) nearby.findViewById(R.id.common_recycler)).getAdapter().getItemCount());
    }
}
