package com.zaltaria.flightbible.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.LoginActivity;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.manager.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestCase {

    private static MainActivity mineTab() {
        MainActivity main = launch(MainActivity.class);
        idleFor(600);
        click(main, R.id.mine_button);
        return main;
    }

    @Test
    public void loginWithPasswordFromMineTabShowsUser() {
        MainActivity main = mineTab();
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.login_phone, RICH_PHONE);
        click(login, R.id.login_get_code);
        await("code", () -> state().smsCode(RICH_PHONE) != null);
        type(login, R.id.login_code, state().smsCode(RICH_PHONE));
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_btn);
        await("login", () -> UserManager.Companion.getInstance().isLoggedIn());
        await("mine shows name", () -> "张飞行".equals(text(main, R.id.mine_name)));
        assertEquals(RICH_PHONE, UserManager.Companion.getInstance().getUser().getMobile());
        assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null));
        assertTrue(login.isFinishing());
    }
}
