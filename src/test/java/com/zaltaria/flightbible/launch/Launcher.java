package com.zaltaria.flightbible.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubs.server.StubServer;

/**
 * The host's part of a launch, in place of a phone: starts the API stand-in (stubs/server), has
 * Robolectric create the app and the Activity its manifest names MAIN/LAUNCHER, lets time pass,
 * starts each Activity the app starts, taps the launcher screen as a person does while it shows
 * without moving on, and writes a PNG of every screen it reaches to the folder given as first argument
 * (default target/screens). Not a test: run by the README's start command.
 */
public final class Launcher {
    private static final String SCREENS = "launcher.screens";

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "target/screens");
        dir.mkdirs();
        System.setProperty(SCREENS, dir.getAbsolutePath());
        StubServer server = StubServer.start(0);
        System.setProperty("flightbible.api.base", server.url());
        Result result = new JUnitCore().run(Host.class);
        server.stop();
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("screens in " + dir);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric's runner is the phone: one run of it is one launch. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Host {
        private int shots;

        @Test
        public void launch() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            Activity first = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            Activity screen = first;
            shoot(screen);
            for (int step = 0; step < 8; step++) {
                View before = content(screen);
                run(2500);
                Activity next = followStarted(screen);
                if (next != null) {
                    screen = next;
                    run(6000);
                    shoot(screen);
                } else if (screen != first) {
                    return; // past the launcher screen, and nothing else starts
                } else {
                    if (content(screen) != before) {
                        shoot(screen);
                    }
                    tap(screen);
                }
            }
            throw new AssertionError(screen.getClass().getName() + " does not settle");
        }

        private static Activity start(Intent intent) throws ClassNotFoundException {
            System.out.println("start " + intent.getComponent().getClassName());
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        }

        /** The last Activity of this app that `from` started, started as the system would. */
        private static Activity followStarted(Activity from) throws ClassNotFoundException {
            Intent found = null;
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && from.getPackageName().equals(i.getComponent().getPackageName())) {
                    found = i;
                }
            }
            return found == null ? null : start(found);
        }

        /** Lets the phone run for about `millis`: the clock moves on and the app's network answers come in. */
        private static void run(long millis) throws InterruptedException {
            for (long t = 0; t < millis; t += 50) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
        }

        private static View content(Activity a) {
            return ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        }

        /** A finger on the middle of the screen. */
        private static void tap(Activity a) throws InterruptedException {
            View root = a.getWindow().getDecorView();
            float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
            run(100);
        }

        private void shoot(Activity a) throws Exception {
            View root = a.getWindow().getDecorView();
            DisplayMetrics dm = a.getResources().getDisplayMetrics();
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, dm.widthPixels, dm.heightPixels);
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String name = String.format("%d-%s.png", ++shots, a.getClass().getSimpleName());
            File file = new File(System.getProperty(SCREENS), name);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + file);
        }
    }
}
