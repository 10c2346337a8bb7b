package com.zaltaria.flightbible.me;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.ActivateClubActivity;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.fragment.MineFragmentNew;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.toast.AppHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Shared set-up of the Me / club / messages tests. */
abstract class MeCase extends AppTestCase {
    /** The club tree of these tests: ROOT <- A <- B <- C; B bought a membership with coins (A's commission). */
    static final String ROOT = "13915000001", A = "13915000002", B = "13915000003", C = "13915000004";
    private static boolean treeBuilt;

    @Before
    public void freshApp() {
        AppHelper.getPrefsEditor().clear().commit();  // AppHelper keeps the first test's preferences object
        UserManager.Companion.getInstance().setUser(null);
    }

    /** A new account of the stand-in named name, real-name verified if asked. */
    static String newUser(String phone, String name, boolean verified) {
        state().addUser(phone, PASSWORD, name);
        if (verified) state().approveRealName(phone);
        return phone;
    }

    static String inviteCode(String phone) {
        return String.valueOf(state().user(phone).get("Commend"));
    }

    /** Logs in and waits until this user (not an earlier test's) is in and network2's id is stored. */
    static void signIn(String phone) {
        login(phone);
        String id = String.valueOf(state().userId(phone));
        await("login of " + phone + " stored", () -> {
            User u = UserManager.Companion.getInstance().getUser();
            return u != null && phone.equals(u.getMobile())
                    && id.equals(RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("id", ""));
        });
    }

    /** Builds the club tree once per run through the app's activation screen. */
    static void tree() throws Exception {
        if (treeBuilt) return;
        newUser(ROOT, "根飞友", true);
        newUser(A, "甲飞友", true);
        newUser(B, "乙飞友", true);
        newUser(C, "丙飞友", true);
        activate(A, inviteCode(ROOT));
        activate(B, inviteCode(A));
        activate(C, inviteCode(B));
        state().grantCoins(B, 365);
        post("/api/mine/bemember", "cid=" + state().userId(B) + "&totalfee=365&paychannel=2");
        treeBuilt = true;
    }

    /** Activates phone's club with code on ActivateClubActivity. */
    static void activate(String phone, String code) {
        signIn(phone);
        ActivateClubActivity act = launch(ActivateClubActivity.class);
        type(act, R.id.et_code, code);
        click(act, R.id.tv_join);
        await("club of " + phone + " activated", act::isFinishing);
    }

    /** A request to the stand-in as another device of the user would send it (set-up only). */
    static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"Success\":true"));
    }

    /** Logs phone in, opens the main screen on the Me tab and waits for /api/mine/get. */
    static MineFragmentNew mineTab(String phone, MainActivity[] out) {
        signIn(phone);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.mine_button);
        out[0] = main;
        MineFragmentNew[] mine = new MineFragmentNew[1];
        await("mine info", () -> {
            for (Fragment f : main.getFragment().getChildFragmentManager().getFragments()) {
                if (f instanceof MineFragmentNew && f.getView() != null) mine[0] = (MineFragmentNew) f;
            }
            return mine[0] != null && !text(mine[0].getView(), R.id.tv_diamond_count).isEmpty();
        });
        return mine[0];
    }

    static RecyclerView awaitList(Activity a, int id, int n) {
        RecyclerView rv = a.findViewById(id);
        await(n + " rows in " + a.getClass().getSimpleName(), () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n);
        return rv;
    }


    /** Waits for a showing MaterialDialog with this message (an earlier test's screens may show others). */
    static MaterialDialog awaitDialog(String content) {
        MaterialDialog[] found = new MaterialDialog[1];
        await("dialog " + content, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof MaterialDialog && d.isShowing() && ((MaterialDialog) d).getContentView() != null
                        && content.equals(((MaterialDialog) d).getContentView().getText().toString())) {
                    found[0] = (MaterialDialog) d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The latest Intent with this action that `from` started. */
    static android.content.Intent nextStarted(Activity from, String action) {
        android.content.Intent found = null;
        for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
            if (action.equals(i.getAction())) found = i;
        }
        assertNotNull(from.getClass().getSimpleName() + " started no " + action, found);
        return found;
    }

    static void grant(String... permissions) {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }
}
