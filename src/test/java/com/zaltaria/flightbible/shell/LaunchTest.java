/*
 * Drives the launcher the way a person does and checks what it shows and stores. The @Before hook
 * clears the shared preferences, so every test starts as a fresh install. The app and the
 * assertions then meet in that one preference store, which holds the splash version and the stored
 * ad. throughWalkthrough is shared by two tests to get from the splash to a running MainActivity.
 * The first test launches the splash twice in a row so that the second launch sees what the first
 * one stored.
 */
package com.zaltaria.flightbible.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.activity.SplashActivity;
import com.zaltaria.flightbible.activity.SplashActivity2;
import com.zaltaria.flightbible.activity.WebViewActivity;
import com.zaltaria.flightbible.fragment.HomeFragment;
import com.zaltaria.flightbible.toast.AppHelper;

import org.junit.Before;
import org.junit.Test;

/** Launch jobs: the launcher screen (walkthrough, splash ad, banner for the next launch) and launch links. */
public class LaunchTest extends AppTestCase {
    /**
     * The app writes to this same AppHelper store, so tests read the app's saved state straight
     * from it.
     */
    private static SharedPreferences prefs() {
        return AppHelper.getPrefs();
    }

    /** A freshly installed app: no stored splash version, no stored ad. */
    @Before
    public void freshInstall() {
        // commit writes at once, so the cleared state is in place before the test's first launch
        // reads it.
        prefs().edit().clear().commit();
    }

    /** Waits out the splash's 2 s, then taps the walkthrough as a person does; returns the main screen it starts. */
    private static MainActivity throughWalkthrough(SplashActivity splash) {
        // 2100 ms is the splash's 2 s wait plus a 100 ms margin.
        idleFor(2100);
        ViewPager pager = splash.findViewById(R.id.splash_view_pager);
        // The tap goes to the pager's first child, as a touch would, rather than changing the page
        // from code.
        pager.getChildAt(0).performClick();
        return follow(splash, MainActivity.class);
    }

    @Test
    public void firstLaunchShowsWalkthroughAndStoresTheAdTheNextLaunchShows() {
        SplashActivity splash = launch(SplashActivity.class);
        // The banner arrives without a fixed delay, so the test waits on the preference itself
        // rather than a fixed time.
        await("splash banner (type 7) stored", () -> !prefs().getString("advertising_url", "").isEmpty());
        assertEquals("https://img.service.example/splash/2020summer.jpg", prefs().getString("advertising_url", ""));
        idleFor(2100);
        // The splash version key is only checked after the 2 s wait has run.
        assertEquals("20200713", prefs().getString("key_splash", ""));
        assertEquals(5, ((ViewPager) splash.findViewById(R.id.splash_view_pager)).getAdapter().getCount());
        MainActivity main = throughWalkthrough(splash);
        // The extra 100 ms lets the main screen's fragment transactions run before its first child
        // fragment is inspected.
        idleFor(100);
        assertTrue(main.getFragment().getChildFragmentManager().getFragments().get(0) instanceof HomeFragment);

        // A second launch in the same test, with the splash version and banner now stored, shows a
        // countdown on R.id.time instead of the walkthrough.
        SplashActivity next = launch(SplashActivity.class);
        idleFor(2100);
        // After 2100 ms the label reads 6 and one second later 5, so it drops by one each second.
        assertEquals("6跳过", text(next, R.id.time));
        idleFor(1000);
        assertEquals("5跳过", text(next, R.id.time));
        // Tapping the countdown skips the rest of it; the splash starts MainActivity and finishes
        // itself.
        click(next, R.id.time);
        follow(next, MainActivity.class);
        assertTrue(next.isFinishing());
    }

    @Test
    public void secondSplashScreenStartsAndStoresTheBanner() {
        // SplashActivity2 fetches and stores the same type 7 banner; the test passes once
        // advertising_url is non-empty.
        launch(SplashActivity2.class);
        await("splash banner (type 7) stored", () -> !prefs().getString("advertising_url", "").isEmpty());
    }

    @Test
    public void launchLinkOpensItsTargetOnceMainIsUp() {
        String page = "http://m.app.example/assist";
        // Uri.encode keeps the page's ':' and '/' inside the single id query value, so the app
        // reads back the page unchanged.
        Uri link = Uri.parse("flightbible://open?target=0&id=" + Uri.encode(page));
        MainActivity main = throughWalkthrough(launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link)));
        // 600 ms after the main screen comes up, it has started WebViewActivity with the page in
        // param_url.
        idleFor(600);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("param_url"));
    }
}
