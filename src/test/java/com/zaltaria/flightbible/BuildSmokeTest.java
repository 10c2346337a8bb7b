/*
 * Checks under Robolectric that the app's resources load, by reading the app_name string and
 * comparing it with the expected name.
 */
package com.zaltaria.flightbible;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void appResourcesLoad() {
        assertEquals("飞行宝典", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
