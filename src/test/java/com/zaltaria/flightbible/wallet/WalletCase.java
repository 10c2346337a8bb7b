package com.zaltaria.flightbible.wallet;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Small helpers shared by the wallet / treasure / coin tests. */
abstract class WalletCase extends AppTestCase {

    /**
     * login(phone), then waits until this very user is in (an earlier test's user may still be
     * logged in) and LoginActivity has stored the network2 id and token.
     */
    static void signIn(String phone) {
        login(phone);
        String id = String.valueOf(state().userId(phone));
        await("login of " + phone + " stored", () -> {
            User u = UserManager.Companion.getInstance().getUser();
            return u != null && phone.equals(u.getMobile())
                    && u.getVerifyStatus() == (Integer) state().user(phone).get("VerifyStatus")  // the user info that follows the login
                    && id.equals(RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("id", ""));
        });
    }

    /** A user of its own for a test (the tests of a class share one stand-in), real-name verified. */
    static String newUser(String phone) {
        state().addUser(phone, PASSWORD, null);
        state().approveRealName(phone);
        return phone;
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** The content of the popup window showing last. */
    static View popup() {
        android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", p);
        return p.getContentView();
    }

    /** The first view of the given type under root (depth first). */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
