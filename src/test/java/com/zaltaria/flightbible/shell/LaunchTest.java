package com.zaltaria.flightbible.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.activity.SplashActivity;
import com.zaltaria.flightbible.fragment.HomeFragment;
import com.zaltaria.flightbible.toast.AppHelper;

import org.junit.Test;

public class LaunchTest extends AppTestCase {
    @Test
    public void firstLaunchShowsWalkthroughThenMain() {
        SplashActivity splash = launch(SplashActivity.class);
        idleFor(2100);
        assertEquals("20200713", AppHelper.getPrefs().getString("key_splash", ""));
        ViewPager pager = splash.findViewById(R.id.splash_view_pager);
        assertNotNull(pager);
        pager.getChildAt(0).performClick();
        MainActivity main = follow(splash, MainActivity.class);
        idleFor(600);
        await("home tab", () -> main.getSupportFragmentManager().getFragments().size() > 0);
        System.out.println("fragments=" + main.getSupportFragmentManager().getFragments());
    }
}
