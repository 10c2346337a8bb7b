/*
 * Drives login, phone binding and logout under Robolectric, checking the UserManager session, the
 * local User table and the user records of the test state. Each test starts logged out through the
 * @Before hook. askCode requests an SMS code and waits for the app's sent message, and each test
 * then types the code the state issued for that phone. wechatAccount calls the login request
 * directly to get an account with no phone. commitMobile opens the binding screen for that
 * account.
 */
package com.zaltaria.flightbible.account;

import static org.junit.Assert.*;

import android.app.*;
import android.content.*;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orm.SugarRecord;
import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.*;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.LoginRequestManager;
import com.zaltaria.flightbible.network.model.BaseUserModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Log in (password + SMS code, WeChat), bind a phone / merge accounts, log out. */
public class LoginTest extends AppTestCase {

    @Before
    public void loggedOut() {
        // Runs before every test, so no session is left over from another test.
        UserManager.Companion.getInstance().setCurrentUser(null);
    }

    private static UserManager users() {
        return UserManager.Companion.getInstance();
    }

    private static MainActivity mineTab() {
        // Unlike the identity helper, this does not wait for the mine header, since a logged-out
        // tap on the tab leads to LoginActivity.
        MainActivity main = launch(MainActivity.class);
        idleFor(600);
        click(main, R.id.mine_button);
        return main;
    }

    private static void askCode(Activity a, int phoneField, int button, String phone) {
        type(a, phoneField, phone);
        click(a, button);
        // Compares with the app's own sent-success string, so the wait ends only when the code
        // request succeeded.
        await("sms code for " + phone, () -> a.getString(R.string.valid_send_success).equals(lastToast()));
    }

    private static void confirmDialog() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void loginWithPasswordFromMineTabShowsUser() {
        MainActivity main = mineTab();
        LoginActivity login = follow(main, LoginActivity.class);
        askCode(login, R.id.login_phone, R.id.login_get_code, RICH_PHONE);
        // The code typed is whatever the state issued for that phone, so the test does not depend
        // on a fixed value.
        type(login, R.id.login_code, state().smsCode(RICH_PHONE));
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_btn);
        await("login", () -> users().isLoggedIn());
        await("mine shows name", () -> "张飞行".equals(text(main, R.id.mine_name)));
        assertEquals(RICH_PHONE, users().getUser().getMobile());
        assertEquals(1, SugarRecord.count(User.class));
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null));
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsCodeCountsDownAndAWrongCodeIsRefused() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, "1234");
        click(login, R.id.login_get_code);
        assertEquals("请输入正确的手机号", lastToast());
        askCode(login, R.id.login_phone, R.id.login_get_code, PILOT_PHONE);
        assertFalse(login.findViewById(R.id.login_get_code).isEnabled());
        assertTrue(text(login, R.id.login_get_code).contains("60"));
        // Picks a code sure to differ from the issued one: "111111" if "000000" was issued,
        // otherwise "000000".
        type(login, R.id.login_code, "000000".equals(state().smsCode(PILOT_PHONE)) ? "111111" : "000000");
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_btn);
        await("wrong code", () -> "验证码错误".equals(lastToast()));
        assertFalse(users().isLoggedIn());
        // The right code is retyped without a new request, and the login then succeeds.
        type(login, R.id.login_code, state().smsCode(PILOT_PHONE));
        click(login, R.id.login_btn);
        await("login by code", () -> users().isLoggedIn());
        assertEquals("李机长", users().getUser().getName());
    }

    @Test
    public void wrongPasswordOrEmptyPasswordShowsTheMessage() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, CLUB_PHONE);
        click(login, R.id.login_btn);
        assertEquals("请输入正确的密码", lastToast());
        type(login, R.id.login_password, "wrong-password");
        click(login, R.id.login_btn);
        await("refused", () -> "账号或密码错误".equals(lastToast()));
        assertFalse(users().isLoggedIn());
    }

    @Test
    public void wechatLoginWithoutWechatAppSaysSo() {
        LoginFirstActivity first = launch(LoginFirstActivity.class);
        click(first, R.id.login_wx);
        await("no wechat", () -> first.getString(R.string.no_install_wx).equals(lastToast()));
        assertFalse(users().isLoggedIn());
        click(first, R.id.tv_goto_phone_login);
        follow(first, LoginActivity.class);
    }

    /** A WeChat account without phone, made as LoginFirstActivity does once WeChat handed over the profile. */
    private static BaseUserModel wechatAccount(Activity host, String unionid, String nick) {
        // The response is stored in a one-element array because the anonymous listener cannot
        // assign a local variable; it is awaited because the request completes later.
        BaseUserModel[] out = new BaseUserModel[1];
        new LoginRequestManager(host, new RequestListener() {
            @Override public void onSuccess(BaseApiRequest<?> r) { out[0] = ((LoginRequestManager) r).getResponseModel().getData(); }
            @Override public void onFailure(BaseApiRequest<?> r) { }
        }).setPhoneNumber("o-" + unionid).setValidCode("0").setUnionId(unionid).setLoginType("2").setNickname(nick).execute();
        await("wechat account", () -> out[0] != null);
        return out[0];
    }

    private static CommitMobileActivity commitMobile(BaseUserModel wx) {
        // Translates the response into a User to read the ids, then passes them in the extras the
        // binding screen takes.
        User u = new User().translate(wx);
        Intent i = new Intent().putExtra("cid", u.getUserId()).putExtra("sessionid", u.getSessionId())
                .putExtra("unionid", u.getUnionid()).putExtra("loginId", u.getLoginId());
        return launch(CommitMobileActivity.class, i);
    }

    @Test
    public void bindPhoneAfterWechatLoginThenKeepThePhoneAccount() {
        LoginActivity host = launch(LoginActivity.class);
        BaseUserModel wx = wechatAccount(host, "wx-union-merge", "微信飞友");
        assertNull(wx.getMobile());
        CommitMobileActivity bind = commitMobile(wx);
        askCode(bind, R.id.complete_input_phone_number, R.id.complete_valid_code, RICH_PHONE);
        type(bind, R.id.complete_valid_input, state().smsCode(RICH_PHONE));
        click(bind, R.id.complete_commit);
        await("choose dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        confirmDialog();
        ChooseUserActivity choose = follow(bind, ChooseUserActivity.class);
        await("accounts", () -> text(choose, R.id.account1).endsWith(RICH_PHONE));
        assertEquals("微信账号：微信飞友", text(choose, R.id.account2));
        assertEquals("我的飞钻：500.00", text(choose, R.id.fei_bi1));
        click(choose, R.id.choose1);
        click(choose, R.id.complete_commit);
        confirmDialog();
        await("merged", () -> users().isLoggedIn());
        assertEquals(RICH_PHONE, users().getUser().getMobile());
        Map<String, Object> kept = state().user(RICH_PHONE);
        assertEquals("wx-union-merge", kept.get("Unionid"));
        // The session's user id equals the phone account's id in the state, so the phone account,
        // not the WeChat one, survived the merge.
        assertEquals(String.valueOf(state().userId(RICH_PHONE)), users().getUser().getUserId());
    }

    @Test
    public void bindPhoneChecksNumberAndCodeThenBindsANewNumber() {
        LoginActivity host = launch(LoginActivity.class);
        CommitMobileActivity bind = commitMobile(wechatAccount(host, "wx-union-new", "新飞友"));
        type(bind, R.id.complete_input_phone_number, "12345");
        click(bind, R.id.complete_valid_code);
        assertEquals("请输入正确的手机号码", lastToast());
        String phone = "13900000077";
        askCode(bind, R.id.complete_input_phone_number, R.id.complete_valid_code, phone);
        type(bind, R.id.complete_valid_input, "123");
        click(bind, R.id.complete_commit);
        assertEquals("请输入正确的验证码", lastToast());
        type(bind, R.id.complete_valid_input, "000000".equals(state().smsCode(phone)) ? "111111" : "000000");
        click(bind, R.id.complete_commit);
        await("wrong code", () -> "验证码错误".equals(lastToast()));
        type(bind, R.id.complete_valid_input, state().smsCode(phone));
        click(bind, R.id.complete_commit);
        await("bound", () -> "绑定成功！".equals(lastToast()));
        assertEquals(phone, users().getUser().getMobile());
        assertEquals("wx-union-new", state().user(phone).get("Unionid"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void logoutFromSettingsForgetsTheUser() {
        login(CLUB_PHONE);
        MainActivity main = mineTab();
        await("mine shows name", () -> "蓝天通航俱乐部".equals(text(main, R.id.mine_name)));
        click(main, R.id.iv_setting);
        SettingActivity setting = follow(main, SettingActivity.class);
        click(setting, R.id.setting_logout);
        confirmDialog();
        assertFalse(users().isLoggedIn());
        assertEquals(0, SugarRecord.count(User.class));
        assertEquals(main.getString(R.string.login_immediately), text(main, R.id.mine_name));
        assertTrue(setting.isFinishing());
        click(main, R.id.mine_button);
        follow(main, LoginActivity.class);
    }
}
