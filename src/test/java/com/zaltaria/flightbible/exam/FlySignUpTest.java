/*
 * Robolectric tests for the flight training sign-up form and its deposit payment. account() seeds
 * a user with a name, an approved real-name ID and optional coins through the fake server state.
 * fill() then completes the form the way a user would, through pickers, text fields and check
 * boxes. Committing stores a sign-up with paid "0". Paying by coins in the confirmation popup sets
 * paid to "1" and takes coins off the balance, or sends the user to recharge when the balance is
 * short.
 */
package com.zaltaria.flightbible.exam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class FlySignUpTest extends ExamCase {

    /**
     * Returns the phone so it can be used in line. A coin grant is made only for a positive
     * amount, so 0 leaves the account empty.
     */
    static String account(String phone, double coins) {
        state().addUser(phone, PASSWORD, "王小飞");
        state().approveRealName(phone, "王小飞", "11010519491231002X");
        if (coins > 0) state().grantCoins(phone, coins);
        return phone;
    }

    /** Fills the form as a user does: pickers for education and graduation, the fields, one choice per row, the agreement. */
    static void fill(FlySignUpActivity s, String tel) {
        // Education is chosen by clicking the row in the picker dialog. Graduation keeps the
        // picker's default and just confirms it.
        click(s, R.id.fly_signup_diploma);
        clickRow(shownDialog().getWindow().getDecorView(), "本科");
        click(s, R.id.fly_signup_graduate);
        withText(shownDialog().getWindow().getDecorView(), "确定").performClick();
        type(s, R.id.fly_signup_major, "飞行技术");
        type(s, R.id.fly_signup_tel, tel);
        type(s, R.id.fly_signup_height, "175");
        type(s, R.id.fly_signup_weight, "65");
        type(s, R.id.fly_signup_sight_l, "5.0");
        type(s, R.id.fly_signup_sight_r, "4.9");
        // Clicks one option in each choice row, then the agreement. A commit without these would
        // fail the form's checks.
        for (int choice : new int[]{R.id.fly_signup_cb_n, R.id.fly_signup_ill_n, R.id.fly_signup_si_1, R.id.fly_signup_gi_1, R.id.fly_signup_agree})
            click(s, choice);
    }

    /**
     * Returns the popup most recently shown anywhere in the application. The pay tests use it to
     * reach the confirm button in the payment popup.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void signUpForTrainingAndPayTheDepositWithCoins() {
        String phone = account("13912340021", 2500);
        login(phone);
        MainActivity main = examTab(R.id.question_type_1);
        FlySignUpActivity form = open(main, R.id.exam_sign, FlySignUpActivity.class);
        // Name and birthday are filled from the approved real-name data, before any typing.
        assertEquals("王小飞", text(form, R.id.fly_signup_name));
        assertEquals("1949年12月31日", text(form, R.id.fly_signup_birthday));
        fill(form, "13912340021");
        assertEquals("本科", text(form, R.id.fly_signup_diploma));
        click(form, R.id.fly_signup_commit);
        FlySignUpPayActivity pay = opened(form, FlySignUpPayActivity.class);
        // The sign-up exists on the server as soon as the form is committed, before any payment,
        // with paid still "0".
        Map<String, String> signup = state().flySignup(phone);
        assertEquals("飞行技术", signup.get("profession"));
        assertEquals("0", signup.get("sex"));   // female, from the id number
        assertEquals("私照", signup.get("willlearn"));
        assertEquals("0", signup.get("paid"));

        // Selects the mpay_fb_parent payment option and presses pay, then confirms in the popup.
        click(pay, R.id.mpay_fb_parent);
        click(pay, R.id.mpay_btn);
        popup().getContentView().findViewById(R.id.dialog_engagement_lottery).performClick();
        // Payment completes asynchronously, hence the awaits. The coin balance drops from 2500 to
        // 500, so the deposit costs 2000 coins.
        await("deposit paid", () -> "1".equals(state().flySignup(phone).get("paid")));
        assertEquals(500, state().coins(phone), 0.001);
        await("success dialog", () -> dialogMessage().startsWith("恭喜您报名成功！"));
        // Accepting the success dialog finishes the payment screen with RESULT_OK.
        dialogButton(DialogAction.POSITIVE);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void signUpChecksRealNameAndTheForm() {
        String phone = "13912340022";
        state().addUser(phone, PASSWORD, "王小飞");
        login(phone);   // no real-name check yet
        MainActivity main = examTab(R.id.question_type_1);
        click(main, R.id.exam_sign);
        // Without real-name approval the sign-up entry only asks to certify and opens no form.
        assertEquals("飞行驾照报名需实名认证，现在去填写认证资料？", dialogMessage());
        dialogButton(DialogAction.POSITIVE);
        // getBooleanExtra defaults to true here, so reading false proves the extra "three" was set
        // to false.
        assertEquals(false, opened(main, CertificationActivity.class).getIntent().getBooleanExtra("three", true));

        // Approving the real name and logging in again makes the new name reach the user manager.
        // The form reads the name from there, hence the await.
        account(phone, 0);
        login(phone);
        await("user with real name", () -> "王小飞".equals(com.zaltaria.flightbible.manager.UserManager.Companion.getInstance().getUser().getRealName()));
        FlySignUpActivity form = launch(FlySignUpActivity.class);
        // A 7-digit phone is refused even though the rest of the form is valid.
        fill(form, "1391234");
        click(form, R.id.fly_signup_commit);
        assertEquals("手机号输入有误", lastToast());
        type(form, R.id.fly_signup_tel, "13912340022");
        // A major of only a space is refused like an empty one. Neither failed commit stores a
        // sign-up.
        type(form, R.id.fly_signup_major, " ");
        click(form, R.id.fly_signup_commit);
        assertEquals("请输入专业", lastToast());
        assertNull(state().flySignup(phone));

        // a deposit in coins the account does not hold sends the user to recharge, and nothing is paid
        FlySignUpPayActivity pay = launch(FlySignUpPayActivity.class);
        click(pay, R.id.mpay_fb_parent);
        click(pay, R.id.mpay_btn);
        popup().getContentView().findViewById(R.id.dialog_engagement_lottery).performClick();
        opened(pay, RechargeActivity.class);
        // With no coins the confirm goes to recharge, and the balance stays at 0.
        assertEquals(0, state().coins(phone), 0.001);
    }
}
