/*
 * Exercises the sign-up rounds screens under Robolectric by hosting SignUpFragment, or a concrete
 * subclass of the abstract SignUpSubFragment, in a bare FragmentActivity and driving it through
 * the RoundsTestCase helpers. Those helpers idle the looper and search popups and dialogs as well
 * as the activity window. Each test taps a view, follows the activity that tap starts, then
 * asserts on shown text, started intents or coin balances from state(). The enrol form is reached
 * through a date dialog, a city dialog and nested location picker and search activities, whose
 * results are handed back by hand from the innermost activity outwards.
 */
package com.zaltaria.flightbible.rounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.EngagementActionListActivity;
import com.zaltaria.flightbible.activity.LocationPickerActivity;
import com.zaltaria.flightbible.activity.LocationSearchActivity;
import com.zaltaria.flightbible.activity.LoginActivity;
import com.zaltaria.flightbible.activity.RechargeActivity;
import com.zaltaria.flightbible.activity.SignUpAllActivity;
import com.zaltaria.flightbible.activity.SignUpDetailActivity;
import com.zaltaria.flightbible.activity.SignUpDetailActivity2;
import com.zaltaria.flightbible.activity.SignUpFlyActivity;
import com.zaltaria.flightbible.fragment.EngagementNowFragment;
import com.zaltaria.flightbible.fragment.EngagementPastFragment;
import com.zaltaria.flightbible.fragment.SignUpFragment;
import com.zaltaria.flightbible.fragment.SignUpSubFragment;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.SignUpListRequestManager;
import com.zaltaria.flightbible.view.DrawProgressView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Sign-up rounds (报名飞): tab, sub-list, all rounds, detail + join, my rounds, enrol. */
public class SignUpRoundsTest extends RoundsTestCase {

    /** SignUpSubFragment is abstract: a host supplies the loading (the app's list request). */
    public static class RoundsSubFragment extends SignUpSubFragment {
        /**
         * Built at field initialisation with the application context, so the request exists before
         * the fragment attaches; its listener is the only place results reach the list.
         */
        private final SignUpListRequestManager request = new SignUpListRequestManager(com.zaltaria.flightbible.activity.FBApplication.Companion.app(), new RequestListener() {
            @Override
            public void onSuccess(BaseApiRequest<?> r) {
                SignUpListRequestManager m = (SignUpListRequestManager) r;
                // Page 1 replaces the list and any later page appends to it, so a reload after
                // invalidateData does not stack duplicate rows on top of old ones.
                if (m.getPage() == 1) refreshData(m.getResponseModel().getData());
                else appendData(m.getResponseModel().getData());
                // Load-more is ended on success and on failure alike, so a failed page does not
                // leave the list stuck in its loading state.
                endLoadMore();
            }

            @Override
            public void onFailure(BaseApiRequest<?> r) {
                endLoadMore();
            }
        });

        @Override
        public void invalidateData() {
            // Only rewinds the request's paging; nothing is fetched until loadMore runs.
            request.resetPage();
        }

        @Override
        public void loadMore() {
            request.loadNextPage();
        }
    }

    /** Hosts f in a FragmentActivity. */
    private static FragmentActivity host(Fragment f) {
        // setup() takes the activity through create, start and resume, so the fragment added next
        // lands in a resumed host.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously into the content frame, so its views exist
        // before the caller's first lookup.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    /** Taps the round cell showing text. */
    private static void tapCell(Activity a, String text) {
        // awaitText returns the innermost TextView holding the text; the loop climbs its parents
        // to the enclosing DrawProgressView cell, which is what gets clicked.
        View v = awaitText(a, text);
        while (!(v instanceof DrawProgressView)) v = (View) v.getParent();
        v.performClick();
    }

    /** Waits until the detail's pager page of that class shows text. */
    private static void awaitOnPage(FragmentActivity a, Class<? extends Fragment> page, String text) {
        // Searches fragments of one class through the fragment manager rather than the windows, so
        // text that also appears on another pager page cannot satisfy the wait; pages whose view
        // is not yet created are skipped.
        await(text + " on " + page.getSimpleName(), () -> {
            idleFor(20);
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (page.isInstance(f) && f.getView() != null && findText(f.getView(), text) != null) return true;
            return false;
        });
    }

    @Test
    public void browseRoundsTab() {
        FragmentActivity tab = host(new SignUpFragment());
        awaitText(tab, "已有");
        awaitText(tab, "5元飞照");
        // tapRow already clicks the whole row; the row's ll_item child is clicked as well because
        // that is the view this screen's detail navigation is tested through.
        tapRow(tab, "每份10飞钻").findViewById(R.id.ll_item).performClick();
        SignUpDetailActivity d = follow(tab, SignUpDetailActivity.class);
        awaitText(d, "10元飞行");
        // The sub-list is hosted in its own activity so its cells can be tapped without the tab
        // around it.
        FragmentActivity sub = host(new RoundsSubFragment());
        tapCell(sub, "单价5飞钻");
        // The started intent is inspected rather than followed: the test checks the target class
        // and that the publish-number extra ends with the expected suffix.
        Intent started = shadowOf(sub).getNextStartedActivity();
        assertEquals(SignUpDetailActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra(SignUpDetailActivity.PARAM_PUBLISH_NUMBER).endsWith("0003"));
    }

    @Test
    public void listAllRounds() {
        FragmentActivity tab = host(new SignUpFragment());
        // The total header opens the all-rounds list; later in the test the new header opens the
        // same activity under a different title.
        tap(tab, R.id.sign_up_top_total);
        SignUpAllActivity all = follow(tab, SignUpAllActivity.class);
        awaitText(all, "全部");
        tapCell(all, "5元飞照");
        // Different cells on one list open different detail activities, so both targets are
        // checked from the same SignUpAllActivity.
        SignUpDetailActivity2 rich = follow(all, SignUpDetailActivity2.class);
        awaitText(rich, "5元飞照");
        awaitText(rich, "第2期");
        tapCell(all, "每份1飞钻");
        awaitText(follow(all, SignUpDetailActivity.class), "1元飞行");
        tap(tab, R.id.sign_up_top_new);
        awaitText(follow(tab, SignUpAllActivity.class), "最新报名");
    }

    @Test
    public void roundDetailJoinWinnersAndHistory() {
        loginAs(RICH_PHONE);
        // The balance is read before joining so the drop can be checked: one share at 10 coins per
        // share means a balance of 100 must become 90.
        double before = state().coins(RICH_PHONE);
        FragmentActivity tab = host(new SignUpFragment());
        tapRow(tab, "每份10飞钻").findViewById(R.id.ll_item).performClick();
        SignUpDetailActivity d = follow(tab, SignUpDetailActivity.class);
        awaitOnPage(d, EngagementNowFragment.class, "李机长");
        // The history tab switches the pager to the past-rounds page, so the next wait looks only
        // at EngagementPastFragment.
        tap(d, R.id.engagement_history);
        awaitOnPage(d, EngagementPastFragment.class, "第2期");
        tap(d, R.id.sign_up_bottom);
        awaitText(d, "最多可参与8份");
        // dialog_engagement_lottery is the join dialog's confirm button; the same id goes to
        // recharge in joinRules.
        tap(d, R.id.dialog_engagement_lottery);
        await("joined", () -> state().coins(RICH_PHONE) == before - 10);
        tap(d, R.id.engagement_current);
        // Back on the current page, the joining user now appears among the participants.
        awaitOnPage(d, EngagementNowFragment.class, "张飞行");
    }

    @Test
    public void joinRules() {
        // A fresh user with no coins, and nobody logged in, so the join button first asks for
        // login and then hits the balance check.
        state().addUser("13900000031", PASSWORD, "赵无币");
        UserManager.Companion.getInstance().logout();
        FragmentActivity tab = host(new SignUpFragment());
        tapRow(tab, "每份1飞钻").findViewById(R.id.ll_item).performClick();
        SignUpDetailActivity d = follow(tab, SignUpDetailActivity.class);
        awaitText(d, "1元飞行");
        tap(d, R.id.sign_up_bottom);
        // Logged out, joining opens the login screen; logging in afterwards reuses the same detail
        // activity.
        follow(d, LoginActivity.class);
        loginAs("13900000031");
        tap(d, R.id.sign_up_bottom);
        awaitText(d, "飞钻余额不足");
        tap(d, R.id.dialog_engagement_lottery);
        // With too few coins the confirm button leads to recharge instead of joining.
        follow(d, RechargeActivity.class);
    }

    @Test
    public void myRoundsProcessingAndHistory() {
        loginAs(PILOT_PHONE);
        // One list activity serves both views, chosen by the status extra: processing shows rounds
        // still running, history shows finished ones at full progress.
        EngagementActionListActivity now = launch(EngagementActionListActivity.class, new Intent()
                .putExtra(EngagementActionListActivity.PARAM_TITLE, "参与中")
                .putExtra(EngagementActionListActivity.PARAM_STATUS, EngagementActionListActivity.STATUS_PROCESSING));
        awaitText(now, "每份5飞钻");
        tapRow(now, "每份10飞钻");
        awaitText(follow(now, SignUpDetailActivity.class), "10元飞行");
        EngagementActionListActivity past = launch(EngagementActionListActivity.class, new Intent()
                .putExtra(EngagementActionListActivity.PARAM_TITLE, "我的参与")
                .putExtra(EngagementActionListActivity.PARAM_STATUS, EngagementActionListActivity.STATUS_HISTORY));
        awaitText(past, "开奖进度: 100%");
    }

    /** Home › 报名飞 › 立即报名 (logged in): a date, a city, a place found by POI search. */
    private static SignUpFlyActivity openEnrolForm() {
        // The steps must run in this order, because each row's picker is opened from the form and
        // the form is returned at the end with every field filled.
        FragmentActivity tab = host(new SignUpFragment());
        tap(tab, R.id.sign_up_top_action);
        SignUpFlyActivity fly = follow(tab, SignUpFlyActivity.class);
        tap(fly, R.id.row_date_parent);
        // Picks the afternoon range before confirming; enrolToFly checks the date value ends with
        // that range's label.
        tap(fly, R.id.dialog_date_range_pm);
        tap(fly, R.id.dialog_date_picker_confirm);
        tap(fly, R.id.row_city_parent);
        // The city dialog's confirm button is found by its text and accepts the preselected city,
        // which enrolToFly then expects.
        awaitText(fly, "确定").performClick();
        tap(fly, R.id.row_from_parent);
        // The request intent is peeked before follow consumes it, because receiveResult must be
        // given that same intent later.
        Intent askedPlace = shadowOf(fly).peekNextStartedActivityForResult().intent;
        LocationPickerActivity picker = follow(fly, LocationPickerActivity.class);
        // The picker asks for location permission on start, which shows up as a started-for-result
        // intent; popping it lets the next peek return the search request.
        shadowOf(picker).getNextStartedActivityForResult(); // the location permission request
        ((View) awaitText(picker, "搜索地点").getParent()).performClick();
        Intent askedSearch = shadowOf(picker).peekNextStartedActivityForResult().intent;
        LocationSearchActivity search = follow(picker, LocationSearchActivity.class);
        type(search, R.id.location_search_input, "机场");
        tapRow(search, "首都国际机场");
        // Results go innermost first: the search's result reaches the picker, which sets its own
        // result, which is then delivered to the form; the other order would give the form
        // nothing.
        shadowOf(picker).receiveResult(askedSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(fly).receiveResult(askedPlace, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return fly;
    }

    @Test
    public void enrolToFly() {
        loginAs(PILOT_PHONE);
        SignUpFlyActivity fly = openEnrolForm();
        assertEquals("首都国际机场", text(fly, R.id.row_from_value));
        assertTrue(text(fly, R.id.row_date_value).endsWith("下午"));
        assertEquals("北京市", text(fly, R.id.row_city_value));
        type(fly, R.id.row_your_name_value, "李机长");
        type(fly, R.id.row_phone_number_value, "13800000003");
        type(fly, R.id.row_identity_value, "11010119900307451X");
        // With every field filled the commit button is enabled before it is tapped.
        assertTrue(fly.findViewById(R.id.sign_fly_commit).isEnabled());
        tap(fly, R.id.sign_fly_commit);
        awaitToast(fly.getString(R.string.sign_success));
        // On success the form shows the success toast and finishes.
        assertTrue(fly.isFinishing());
    }

    @Test
    public void enrolFormRules() {
        loginAs(PILOT_PHONE);
        SignUpFlyActivity fly = openEnrolForm();
        type(fly, R.id.row_your_name_value, "李机长");
        type(fly, R.id.row_phone_number_value, "12345");
        // Commit stays disabled while the identity field is empty.
        assertEquals(false, fly.findViewById(R.id.sign_fly_commit).isEnabled());
        type(fly, R.id.row_identity_value, "123");
        // Phone is validated before identity, so the bad phone's toast comes first; only after the
        // phone is fixed does the identity error show.
        tap(fly, R.id.sign_fly_commit);
        awaitToast("请输入正确的手机号");
        type(fly, R.id.row_phone_number_value, "13800000003");
        tap(fly, R.id.sign_fly_commit);
        awaitToast("请输入正确的身份证号");
        assertEquals(false, fly.isFinishing());

        // A separate, fresh form is driven through a controller so it can be recreated as on a
        // configuration change.
        ActivityController<SignUpFlyActivity> form = Robolectric.buildActivity(SignUpFlyActivity.class).setup();
        tap(form.get(), R.id.row_date_parent);
        SignUpFlyActivity turned = form.recreate().get();                  // turned with the date dialog open
        idleFor(20);
        // After recreation the date dialog's confirm button is not shown in any window.
        assertEquals(null, inWindows(turned, R.id.dialog_date_picker_confirm));   // closed: no listener to take the date
    }
}
