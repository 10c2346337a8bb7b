/*
 * Exercises the main screen: its tab fragments, tab switches driven by EventBus strings, the login
 * gate on the mine tab, exit on a second back press, the red-dot poll, the update check and the
 * first-login dialog. The private helpers read state from the live view tree. shownTab picks the
 * visible tab fragment, and shows walks visible views for text. tabShows and tabLists combine the
 * two checks. until wraps await so that the clock moves one frame per poll, and each test waits
 * through it until the screen catches up.
 */
package com.zaltaria.flightbible.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.activity.GoldTaskActivity;
import com.zaltaria.flightbible.activity.LoginActivity;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.activity.SettingActivity;
import com.zaltaria.flightbible.fragment.DiscoverFragment;
import com.zaltaria.flightbible.fragment.ExamFragment;
import com.zaltaria.flightbible.fragment.HomeFragment;
import com.zaltaria.flightbible.fragment.MineFragmentNew;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.NewYearDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Shell jobs: the main screen's tabs, the red-dot poll, the update check, the first-login dialog. */
public class MainShellTest extends AppTestCase {
    /** await, letting the clock move on a frame each round so lists lay out. */
    private static void until(String what, BooleanSupplier cond) {
        // Each round moves the clock 16 ms, about one frame, before testing cond, so layout passes
        // and delayed callbacks get to run between checks.
        await(what, () -> {
            idleFor(16);
            return cond.getAsBoolean();
        });
    }

    /** The tab fragment MainFragment shows now. */
    private static Fragment shownTab(MainActivity main) {
        // Several tab fragments can be added at once, so the first one that is added and not
        // hidden counts as the shown tab.
        for (Fragment f : main.getFragment().getChildFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) return f;
        }
        // Returns null when no tab is up yet; tabShows and tabLists then report false through
        // isInstance(null).
        return null;
    }

    /** A visible TextView under v shows text. */
    private static boolean shows(View v, String text) {
        // Invisible or gone views and everything under them are skipped, so hidden text never
        // counts as shown.
        if (v == null || v.getVisibility() != View.VISIBLE) return false;
        // Matches with contains, so a user name inside a longer label such as a greeting still
        // counts.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static boolean tabShows(MainActivity main, Class<?> tab, String text) {
        Fragment f = shownTab(main);
        // A null text checks only the tab's class.
        return tab.isInstance(f) && (text == null || shows(f.getView(), text));
    }

    /** The shown tab is of class tab and its list holds items. */
    private static boolean tabLists(MainActivity main, Class<?> tab, int listId) {
        Fragment f = shownTab(main);
        RecyclerView list = tab.isInstance(f) ? f.getView().findViewById(listId) : null;
        // Succeeds only when the list exists, has an adapter and holds at least one item; for a
        // tab of another class the list is null.
        return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
    }

    @Test
    public void tabsOpenOnTapLoadFromTheStandInAndSwitchOnEvents() {
        // Logging in before the launch lets the home, discover and mine tabs load this user's
        // data.
        login(CLUB_PHONE);
        MainActivity main = launch(MainActivity.class);
        until("home tab", () -> tabLists(main, HomeFragment.class, R.id.recyclerView));
        click(main, R.id.exam_button);
        until("exam tab", () -> tabShows(main, ExamFragment.class, null));
        click(main, R.id.discover_button);
        until("discover tab", () -> tabLists(main, DiscoverFragment.class, R.id.common_t_recycler));
        click(main, R.id.mine_button);
        // The expected name comes from the server state for this phone, so the mine tab must show
        // what the server holds.
        String name = (String) state().user(CLUB_PHONE).get("Name");
        until("mine tab", () -> tabShows(main, MineFragmentNew.class, name));
        // Plain strings posted on the default EventBus switch the tab without any tap.
        EventBus.getDefault().post("action.goto.exame");
        until("exam tab by event", () -> tabShows(main, ExamFragment.class, null));
        EventBus.getDefault().post("action.goto.fly");
        until("home tab by event", () -> tabShows(main, HomeFragment.class, null));
    }

    @Test
    public void mineTabAsksForLoginAndDoubleBackExits() {
        // Logging out first makes the mine button start LoginActivity instead of showing the tab.
        if (UserManager.Companion.getInstance().isLoggedIn()) UserManager.Companion.getInstance().logout();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.mine_button);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The first back press only shows the toast and keeps the screen; the second press
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出应用", lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pollForNewsShowsTheRedDot() {
        login(RICH_PHONE);
        MainActivity main = launch(MainActivity.class);
        // RICH_PHONE's data makes the poll light the mine tab's dot and set the application-wide
        // new-message flag.
        until("red dot on mine tab", () -> main.findViewById(R.id.tab_mine_new).getVisibility() == View.VISIBLE);
        assertTrue(FBApplication.Companion.getInstance().hasNewMsg());
    }

    @Test
    public void updateDialogOnlyForANewerRelease() {
        // This release is not newer than the running app, so neither the start-up check nor the
        // first settings tap shows a dialog.
        state().publishRelease(20200713, "1.9.9", "");
        // key_act_cities is removed so that its return marks the moment the start-up work has run.
        AppHelper.getPrefs().edit().remove("key_act_cities").commit();
        launch(MainActivity.class);
        idleFor(600);
        until("update check on start", () -> AppHelper.getPrefs().contains("key_act_cities"));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(FBApplication.Companion.getInstance().isInitialized());

        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.setting_update);
        until("no newer version", () -> "当前已经是最新版了".equals(lastToast()));
        // A higher version code makes the second tap on the same settings screen open the update
        // dialog.
        state().publishRelease(20210101, "2.0.0", "新增飞行日志");
        click(settings, R.id.setting_update);
        // The dialog is only accepted once it holds update_version, so another dialog cannot pass
        // the wait.
        until("update dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.update_version) != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("2.0.0", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
        assertEquals("新增飞行日志", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
        assertTrue(FBApplication.Companion.getInstance().isInitialized());
    }

    @Test
    public void firstLoginWelcomeLeadsToCoinTasks() {
        // A phone number the server state does not know yet is registered here, so this login is
        // the user's first.
        String phone = "13900000071";
        state().addUser(phone, PASSWORD, "新飞友");
        MainActivity main = launch(MainActivity.class);
        // Logging in after the main screen is up lets that screen react and show the welcome
        // dialog.
        login(phone);
        until("welcome dialog", () -> welcome(main) != null);
        // Tapping the dialog's background starts GoldTaskActivity.
        welcome(main).getDialog().findViewById(R.id.newyear_bg).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GoldTaskActivity.class.getName(), next.getComponent().getClassName());
    }

    private static NewYearDialog welcome(MainActivity main) {
        // The welcome dialog lives in the activity's own fragment manager, not under the tab
        // fragment, and counts only once its Dialog exists.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewYearDialog && ((NewYearDialog) f).getDialog() != null) return (NewYearDialog) f;
        }
        return null;
    }
}
