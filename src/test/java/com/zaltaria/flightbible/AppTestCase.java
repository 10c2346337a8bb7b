package com.zaltaria.flightbible;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltaria.flightbible.activity.LoginActivity;
import com.zaltaria.flightbible.manager.UserManager;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.State;
import stubs.server.StubServer;

/**
 * Runs the app under Robolectric against the API stand-in (stubs/server) on a loopback port, which
 * the app reaches through its one setting, the system property flightbible.api.base.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("flightbible.api.base", server.url());
        }
    }

    /** AppHelper keeps the preferences of the JVM's first app (saved settings, cached answers): each test starts from none. */
    @org.junit.Before
    public void clearPrefs() {
        com.zaltaria.flightbible.toast.AppHelper.getPrefsEditor().clear().commit();
    }

    @org.junit.Before
    public void showLog() {
        if (Boolean.parseBoolean(System.getenv("FB_TEST_LOG"))) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
    }

    protected static State state() {
        return server.state();
    }

    /** Runs the main looper (and the app's network and background callbacks) until cond holds. */
    protected static void await(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what + " (last toast: " + lastToast() + ")", cond.getAsBoolean());
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent());
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** Starts, as the system would, the Activity of the given class that `from` asked for (the latest such start). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent found = null;
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName())) {
                found = next;
            }
        }
        assertTrue(from.getClass().getSimpleName() + " started no " + expected.getSimpleName(), found != null);
        return (T) Robolectric.buildActivity(expected, found).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the view id under root (id 0: root itself). */
    protected static String text(View root, int id) {
        return ((TextView) (id == 0 ? root : root.findViewById(id))).getText().toString();
    }

    /** The title the screen's navigation bar shows. */
    protected static String titleOf(Activity a) {
        return text(a.findViewById(R.id.nav_title), 0);
    }

    /** Lays a list out on a phone-sized screen and returns the row at adapter position pos. */
    protected static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        assertTrue("no row " + pos, h != null);
        return h.itemView;
    }

    protected static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** A seeded account of the stand-in (a company-verified club that may publish), password flyer12345. */
    protected static final String CLUB_PHONE = "13800000001";
    /** A seeded account holding 500 fly-coins. */
    protected static final String RICH_PHONE = "13800000002";
    /** A seeded certified pilot. */
    protected static final String PILOT_PHONE = "13800000003";
    protected static final String PASSWORD = "flyer12345";

    /**
     * Logs in as a person does on LoginActivity: phone, the SMS code the stand-in sent, the
     * password, then the login button; returns once UserManager holds the user.
     */
    protected static void login(String phone) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, phone);
        click(login, R.id.login_get_code);
        String sent = login.getString(R.string.valid_send_success);
        await("sms code for " + phone, () -> sent.equals(lastToast()));
        type(login, R.id.login_code, state().smsCode(phone));
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_btn);
        await("login of " + phone, () -> UserManager.Companion.getInstance().isLoggedIn());
    }
}
