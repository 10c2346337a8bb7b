/*
 * Drives registration, password reset and the agreement screens under Robolectric, starting logged
 * out. Texts are checked through toasts, through the state's user records, and through shown,
 * which gathers the text of every TextView in a window. Each test that logs in afterwards does it
 * with loginWith, on the LoginActivity the finished screen starts, using a fresh SMS code.
 * wrongCode gives a code sure to differ from the issued one.
 */
package com.zaltaria.flightbible.account;

import static org.junit.Assert.*;

import android.app.*;
import android.view.*;
import android.widget.*;

import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.*;
import com.zaltaria.flightbible.manager.UserManager;

import org.junit.Before;
import org.junit.Test;

/** Register, reset the password, read the agreements. */
public class RegisterTest extends AppTestCase {

    @Before
    public void loggedOut() {
        // Runs before every test, so no session carries over.
        UserManager.Companion.getInstance().setCurrentUser(null);
    }

    /** All text shown in the activity's window. */
    private static String shown(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Walks the views depth-first, appending each TextView's text followed by a newline;
        // groups are searched child by child in order.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    private static void askCode(Activity a, String phone) {
        type(a, R.id.resign_et_phone, phone);
        click(a, R.id.tv_sign);
        await("code sent", () -> "验证码已发送".equals(lastToast()));
    }

    private static String wrongCode(String phone) {
        // For an issued "000000" this gives "111111"; for any other code it gives "000000".
        return "000000".equals(state().smsCode(phone)) ? "111111" : "000000";
    }

    /** Logs in on the LoginActivity the screen opened, with this password and a fresh SMS code. */
    private static void loginWith(Activity from, String phone, String password) {
        // The LoginActivity must have been started by `from`; the helper then requests a code and
        // logs in with it and the given password.
        LoginActivity login = follow(from, LoginActivity.class);
        type(login, R.id.login_phone, phone);
        click(login, R.id.login_get_code);
        await("login code", () -> "验证码已发送".equals(lastToast()));
        type(login, R.id.login_code, state().smsCode(phone));
        type(login, R.id.login_password, password);
        click(login, R.id.login_btn);
        await("login of " + phone, () -> UserManager.Companion.getInstance().isLoggedIn());
    }

    @Test
    public void registerFromLoginScreenThenLogIn() {
        LoginActivity start = launch(LoginActivity.class);
        click(start, R.id.resign_btn);
        ResignActivity reg = follow(start, ResignActivity.class);
        click(reg, R.id.user_agreement_tv);
        assertTrue(shown(follow(reg, UserResignAgreementActivity.class)).contains("【一、注册条件】"));
        String phone = "13700000011";
        askCode(reg, phone);
        // While the countdown runs, the code button's text ends with the seconds unit.
        assertTrue(text(reg, R.id.tv_sign).endsWith("秒"));
        type(reg, R.id.resign_et_sign, state().smsCode(phone));
        type(reg, R.id.resign_et_password, "newflyer88");
        ((CheckBox) reg.findViewById(R.id.resign_check)).setChecked(true);
        click(reg, R.id.bt_resign);
        await("registered", () -> "注册成功".equals(lastToast()));
        assertTrue(reg.isFinishing());
        loginWith(reg, phone, "newflyer88");
        assertEquals(phone, UserManager.Companion.getInstance().getUser().getMobile());
    }

    @Test
    public void registerRulesShowTheirMessages() {
        ResignActivity reg = launch(ResignActivity.class);
        type(reg, R.id.resign_et_phone, "1380000");
        click(reg, R.id.tv_sign);
        assertEquals("手机号格式错误", lastToast());
        click(reg, R.id.bt_resign);
        assertEquals("请阅读并同意《用户注册协议》", lastToast());
        ((CheckBox) reg.findViewById(R.id.resign_check)).setChecked(true);
        String phone = "13700000022";
        askCode(reg, phone);
        type(reg, R.id.resign_et_sign, state().smsCode(phone));
        type(reg, R.id.resign_et_password, "short");
        click(reg, R.id.bt_resign);
        await("short password", () -> "密码至少8位".equals(lastToast()));
        type(reg, R.id.resign_et_sign, wrongCode(phone));
        type(reg, R.id.resign_et_password, "longenough1");
        click(reg, R.id.bt_resign);
        await("wrong code", () -> "验证码错误".equals(lastToast()));
        // The failed attempts left no record for this phone in the state.
        assertNull(state().user(phone));
        askCode(reg, CLUB_PHONE);
        type(reg, R.id.resign_et_sign, state().smsCode(CLUB_PHONE));
        click(reg, R.id.bt_resign);
        await("taken", () -> "该手机号已注册".equals(lastToast()));
    }

    @Test
    public void resetPasswordBySmsCodeThenLogInWithIt() {
        LoginActivity start = launch(LoginActivity.class);
        click(start, R.id.tv_password);
        RePasswordActivity re = follow(start, RePasswordActivity.class);
        askCode(re, PILOT_PHONE);
        type(re, R.id.resign_et_sign, wrongCode(PILOT_PHONE));
        type(re, R.id.resign_et_password, "pilot-new-1");
        type(re, R.id.resign_et_passwords, "pilot-new-1");
        click(re, R.id.bt_resign);
        await("wrong code", () -> "验证码错误".equals(lastToast()));
        assertFalse(re.isFinishing());
        type(re, R.id.resign_et_sign, state().smsCode(PILOT_PHONE));
        type(re, R.id.resign_et_passwords, "pilot-new-2");            // the confirmation differs: nothing is sent
        click(re, R.id.bt_resign);
        assertEquals("两次输入的密码不一致", lastToast());
        type(re, R.id.resign_et_passwords, "pilot-new-1");
        click(re, R.id.bt_resign);
        await("reset", () -> "密码修改成功".equals(lastToast()));
        loginWith(re, PILOT_PHONE, "pilot-new-1");
        assertEquals("李机长", UserManager.Companion.getInstance().getUser().getName());
    }

    @Test
    public void agreementAndPrivacyOpenFromLoginScreen() {
        LoginActivity start = launch(LoginActivity.class);
        click(start, R.id.login_agreement);
        assertTrue(shown(follow(start, UserAgreementActivity.class)).contains("【一、协议范围】"));
        click(start, R.id.login_privacy);
        assertTrue(shown(follow(start, UserPrivacyActivity.class)).contains("【一、我们收集的信息】"));
    }
}
