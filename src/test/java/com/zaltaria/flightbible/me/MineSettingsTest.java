/*
 * Exercises the Me tab, the settings screen and the account-security screen by clicking real views
 * and checking text, visibility, toasts, dialogs, started intents and the stored user data read
 * through state(). Each test first creates or signs in a user with the MeCase helpers and then
 * opens the screen under test. mineTab fills a one-element MainActivity array with the activity
 * that hosts the tab, and the test later reads the intents that activity started. Responses that
 * arrive asynchronously, such as the feedback reply or the face-verification answer, are waited
 * for with await or idleFor instead of being asserted at once.
 */
package com.zaltaria.flightbible.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.AccountSafeActivity;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.activity.MyOrdersActivity;
import com.zaltaria.flightbible.activity.SettingActivity;
import com.zaltaria.flightbible.activity.UserAgreementActivity;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.FeedbackDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Me tab, settings, feedback, calling customer service, account security. */
public class MineSettingsTest extends MeCase {

    @Test
    public void meTabShowsBalancesEntriesAndRedDot() throws Exception {
        tree();
        // One-element array used as an out-parameter: mineTab stores the MainActivity it launched
        // here, and main[0] is then passed to shadowOf to read the next activity it started.
        MainActivity[] main = new MainActivity[1];
        View v = mineTab(A, main).getView();
        assertEquals("甲飞友", text(v, R.id.mine_name));
        assertEquals(A, text(v, R.id.tv_phone));
        // The diamond balance is shown in a double's string form, so an integer balance of 5
        // appears as "5.0"; the expected text is built the same way.
        assertEquals(String.valueOf((double) state().diamonds(A)), text(v, R.id.tv_diamond_count));
        // Partner count and income are checked in shared preferences rather than on screen, and
        // only the income's leading digits are pinned.
        assertEquals("2", AppHelper.getPrefs().getString("key_parter_num", null));
        assertTrue(AppHelper.getPrefs().getString("key_my_income", "").startsWith("73"));
        // VIP shows as a text label with its icon hidden, and tapping it only toasts a coming-soon
        // message.
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_vip).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.iv_vip).getVisibility());
        v.findViewById(R.id.tv_vip).performClick();
        assertEquals("功能即将上线，敬请期待", lastToast());
        v.findViewById(R.id.tv_my_order).performClick();
        assertEquals(MyOrdersActivity.class.getName(), shadowOf(main[0]).getNextStartedActivity().getComponent().getClassName());

        // The red dot follows the chat-ready flag at the time "action.has.update" is posted. The
        // flag is set before each post, so each visibility check reflects the value that was
        // current when that event arrived.
        FBApplication.Companion.getInstance().setChatReady(true);
        EventBus.getDefault().post("action.has.update");
        assertEquals(View.VISIBLE, v.findViewById(R.id.mine_has_update).getVisibility());
        FBApplication.Companion.getInstance().setChatReady(false);
        EventBus.getDefault().post("action.has.update");
        assertEquals(View.GONE, v.findViewById(R.id.mine_has_update).getVisibility());

        // idleFor(100) lets the UI update that follows logout run before the name is read, and the
        // name then falls back to the login prompt.
        UserManager.Companion.getInstance().logout();
        idleFor(100);
        assertEquals("立即登录", text(v, R.id.mine_name));
    }

    @Test
    public void customerServiceFromMeTabShowsTheChatFailureThenDials() {
        String me = newUser("13915000021", "客服飞友", false);
        MainActivity[] main = new MainActivity[1];
        View v = mineTab(me, main).getView();
        // The permission is granted before the tap. The dialog that follows reports that the chat
        // system failed to start, and its negative button falls back to dialing customer service.
        grant(Manifest.permission.READ_PHONE_STATE);
        v.findViewById(R.id.cv_service).performClick();
        awaitDialog("飞聊系统启动失败，请检查软件所需权限是否授权、手机存储空间是否已满，或联系客服解决")
                .getActionButton(DialogAction.NEGATIVE).performClick();
        // The Me tab and the settings screen dial different numbers. Both are checked as tel: data
        // on ACTION_DIAL intents, which only open the dialer and place no call.
        assertEquals("tel:010-55550100", nextStarted(main[0], Intent.ACTION_DIAL).getDataString());

        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.setting_call);
        assertEquals("tel:555-0100", nextStarted(settings, Intent.ACTION_DIAL).getDataString());
    }

    @Test
    public void settingsVersionAgreementFeedbackAndLogout() {
        signIn(newUser("13915000022", "设置飞友", false));
        SettingActivity s = launch(SettingActivity.class);
        // The version label is pinned exactly, including its leading "v".
        assertEquals("v1.9.9", text(s, R.id.setting_version));
        assertEquals(View.VISIBLE, s.findViewById(R.id.setting_logout).getVisibility());
        click(s, R.id.setting_agreement);
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        click(s, R.id.setting_feedback);
        // idleFor(10) lets the fragment transaction that shows the feedback dialog complete before
        // the fragment manager is searched.
        idleFor(10);
        FeedbackDialog feedback = (FeedbackDialog) s.getSupportFragmentManager().findFragmentByTag("");
        View form = feedback.getView();
        // Submitting empty content toasts a prompt and keeps the dialog open. After text is typed,
        // the success toast arrives asynchronously, so it is awaited.
        form.findViewById(R.id.dialog_feedback_commit).performClick();
        assertEquals("请输入反馈内容", lastToast());
        assertTrue(feedback.getDialog().isShowing());
        ((android.widget.EditText) form.findViewById(R.id.dialog_feedback_input)).setText("希望增加夜航活动");
        form.findViewById(R.id.dialog_feedback_commit).performClick();
        await("feedback sent", () -> "提交反馈成功".equals(lastToast()));

        // Logout must be confirmed in a dialog. Its positive button both clears the login and
        // finishes the settings screen.
        click(s, R.id.setting_logout);
        awaitDialog("确定要退出登录吗？").getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(UserManager.Companion.getInstance().isLoggedIn());
        assertTrue(s.isFinishing());
    }

    @Test
    public void accountSecurityShowsTheRealNameStatus() throws Exception {
        String named = newUser("13915000023", "实名飞友", false);
        // The real-name check is posted straight to the API for this user's id before the screen
        // opens, so AccountSafeActivity finds the user verified: the name is shown and the arrow
        // is hidden.
        post("/api/user/newrealcheck", "cid=" + state().userId(named) + "&real_name=王飞行&id_number=11010119900101123X");
        MainActivity[] main = new MainActivity[1];
        mineTab(named, main).getView().findViewById(R.id.cv_safe).performClick();
        AccountSafeActivity safe = follow(main[0], AccountSafeActivity.class);
        assertEquals("王飞行", text(safe, R.id.tv_real_name));
        assertEquals(View.GONE, safe.findViewById(R.id.iv_right_arrow).getVisibility());

        // An unverified user gets an empty name and a visible arrow, and the identify row stays
        // tappable.
        signIn(newUser("13915000024", "未实名飞友", false));
        AccountSafeActivity open = launch(AccountSafeActivity.class);
        assertEquals("", text(open, R.id.tv_real_name));
        assertEquals(View.VISIBLE, open.findViewById(R.id.iv_right_arrow).getVisibility());
        // The toast count is taken before the tap so the await waits for any new toast whatever
        // its text. The arrow stays visible afterwards because verification did not succeed.
        int toasts = ShadowToast.shownToastCount();
        click(open, R.id.ll_real_identify);
        await("face verification answered", () -> ShadowToast.shownToastCount() > toasts);  // the SDK stand-in never passes
        assertEquals(View.VISIBLE, open.findViewById(R.id.iv_right_arrow).getVisibility());
        // String.valueOf lets the comparison with "2" work whether VerifyStatus is stored as a
        // number, a string or null.
        assertFalse("2".equals(String.valueOf(state().user("13915000024").get("VerifyStatus"))));
    }
}
