/*
 * Drives the account identity screens under Robolectric as a user would, then checks both what the
 * screens show and the user record held in the shared test state. Each test creates its own user
 * with newUser under a distinct phone number, so no test reads another's record. The static
 * helpers stand in for the apps the screens hand off to. albumPhoto answers the gallery pick and
 * the crop request with a real JPEG file. pick runs a screen started for a result and returns that
 * result to its caller. clickRow lays a list out so its rows can be tapped.
 */
package com.zaltaria.flightbible.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;
import android.widget.TextView;

import com.afollestad.materialdialogs.*;
import com.zaltaria.flightbible.AppTestCase;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.*;
import com.zaltaria.flightbible.manager.UserManager;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.*;
import java.nio.file.Files;
import java.util.function.Consumer;

/** Real-name verification, bank card, company verification, my profile, completing the basic profile. */
public class IdentityTest extends AppTestCase {

    /**
     * Clears the current user first so the login that follows starts from a logged-out session;
     * the account is created with the shared test PASSWORD.
     */
    static void newUser(String phone, String name) {
        UserManager.Companion.getInstance().setCurrentUser(null);
        state().addUser(phone, PASSWORD, name);
        login(phone);
    }

    /**
     * Uses await rather than an immediate check because the confirm dialog may appear only after
     * the screen has handled the tap; then presses its positive button.
     */
    static void confirm() {
        await("dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Reads one field of that phone's user record from the test state, with keys such as
     * VerifyStatus, RealName, BankCard or CompanyVerifyStatus.
     */
    static Object field(String phone, String key) {
        return state().user(phone).get(key);
    }

    /** The phone's media store as it answers an app of target API 28: the picked photo is its row 1. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query, whatever the uri, projection or selection, with a one-column cursor
         * holding a single row whose _id is 1; the other operations store nothing and report no
         * rows.
         */
        @Override public Cursor query(Uri u, String[] c, String s, String[] a, String o) {
            MatrixCursor row = new MatrixCursor(new String[] {"_id"});
            row.addRow(new Object[] {1});
            return row;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Picks a photo from the album in the app's picture dialog, as the gallery and crop apps hand it back. */
    public static void albumPhoto(Activity a, int tapArea) throws Exception {
        // Registers the Gallery provider under the media store authority, so the app's lookup of
        // the picked photo gets Gallery's one-row answer.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Both storage permissions are granted before the tap, so any permission check the app
        // makes on the way to the album passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(a, tapArea);
        // Row 1 of the picture dialog's list is the album choice this helper means to pick.
        clickRow(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView(), 1);
        // Writes a real 8x8 JPEG into the cache dir, so the file the pick result points at exists
        // and decodes.
        File photo = File.createTempFile("album", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The first screen started for a result is the gallery pick; it is answered with RESULT_OK
        // and a file uri of that photo.
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Idling lets the app process the pick result and start its crop request, which is read
        // next and must carry the crop action.
        idleFor(100);
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent names its output file in the "output" extra. The photo is copied there
        // so the app finds a cropped image. Parent dirs are made first because Files.copy fails
        // when they are missing, and without REPLACE_EXISTING it also throws if the target already
        // exists.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        cropped.getParentFile().mkdirs();
        Files.copy(photo.toPath(), cropped.toPath());
        // The crop result has no data intent; only the file written at the output path comes back.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void realNameFromExamSignUp() {
        String phone = "13610000001";
        newUser(phone, "实名飞友");
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.exam_button);
        // Gives the exam tab time to load before its sign-up button is tapped.
        idleFor(200);
        click(main, R.id.exam_sign);
        confirm();
        CertificationActivity cert = follow(main, CertificationActivity.class);
        type(cert, R.id.et_name, "王小飞");
        type(cert, R.id.et_id_card, " 110105199003071239");    // a space typed before it
        click(cert, R.id.complete_commit);
        confirm();
        await("verified", () -> cert.isFinishing());
        // After the submit, the stored record holds status 2, the typed name, and Sex "1" for this
        // ID number.
        assertEquals(2, field(phone, "VerifyStatus"));
        assertEquals("王小飞", field(phone, "RealName"));
        assertEquals("1", field(phone, "Sex"));
    }

    @Test
    public void badIdIsRefusedAndFaceCheckNeverPassesByItself() {
        String phone = "13610000002";
        newUser(phone, "刷脸飞友");
        CertificationActivity cert = launch(CertificationActivity.class);
        type(cert, R.id.et_name, "赵飞");
        type(cert, R.id.et_id_card, "110105199003071230");
        click(cert, R.id.complete_commit);
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        type(cert, R.id.et_name, " ");
        type(cert, R.id.et_id_card, "110105199003071239");
        click(cert, R.id.complete_commit);
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        MainActivity main = mineTab();
        click(main, R.id.cv_safe);
        AccountSafeActivity safe = follow(main, AccountSafeActivity.class);
        // Clears earlier toasts so the empty-text toast awaited next can only come from this tap.
        ShadowToast.reset();
        click(safe, R.id.ll_real_identify);
        await("SDK answer (not verified)", () -> "".equals(lastToast()));
        assertEquals("", text(safe, R.id.tv_real_name));
        // The arrow still shows and the name stays empty, so the row still offers verification.
        assertEquals(View.VISIBLE, safe.findViewById(R.id.iv_right_arrow).getVisibility());
        assertEquals(0, field(phone, "VerifyStatus"));
    }

    @Test
    public void bindBankCardAfterNameAndId() {
        String phone = "13610000003";
        newUser(phone, "提现飞友");
        // With the "three" extra set, a valid name and ID lead straight on to BankCardActivity
        // with no confirm dialog, which follow then expects.
        CertificationActivity cert = launch(CertificationActivity.class, new Intent().putExtra("three", true));
        type(cert, R.id.et_name, "钱多多");
        type(cert, R.id.et_id_card, "440304199208153212");
        click(cert, R.id.complete_commit);
        BankCardActivity bank = follow(cert, BankCardActivity.class);
        assertEquals("钱多多", text(bank, R.id.card_user_name));
        type(bank, R.id.bank_name, "招商银行");
        type(bank, R.id.bank_card_number, "6225880212345678");
        // The typed number is shown in groups of four: 6225880212345678 becomes "6225 8802 1234
        // 5678".
        assertEquals("6225 8802 1234 5678", text(bank, R.id.card));
        click(bank, R.id.bank_card_commit);
        // The bank name alone is refused before the card number is judged; the next try gives a
        // branch-level name but only 12 digits, and that is refused for the number.
        assertEquals("请输入正确开户行并精确到支行", lastToast());
        type(bank, R.id.bank_name, "招商银行北京分行");
        type(bank, R.id.bank_card_number, "622588021234");
        click(bank, R.id.bank_card_commit);
        assertEquals("请输入正确的卡号", lastToast());
        type(bank, R.id.bank_card_number, "6225880212345678");
        click(bank, R.id.bank_card_commit);
        confirm();
        await("bound", () -> "提交成功".equals(lastToast()));
        assertEquals("6225880212345678", field(phone, "BankCard"));
        assertEquals("招商银行北京分行", field(phone, "Bank"));
        // Binding leaves VerifyStatus at 2 and goes on to the withdraw screen.
        assertEquals(2, field(phone, "VerifyStatus"));
        follow(bank, WithDrawActivity.class);
    }

    /**
     * Passes the status in through the screen's own extra key; the tests pair 0, 1 and 2 with the
     * not-applied, waiting and passed texts they check.
     */
    private static AuditStatusActivity auditStatus(int status) {
        return launch(AuditStatusActivity.class, new Intent().putExtra(AuditStatusActivity.getStatusExtraKey(), status));
    }

    @Test
    public void companyVerificationWithLicenceAndIdPhotos() throws Exception {
        String phone = "13610000004";
        newUser(phone, "云端航空");
        AuditStatusActivity status = auditStatus(0);
        assertEquals("您还未进行企业号认证", text(status, R.id.tv_status));
        click(status, R.id.goto_audit);
        AuditActivity audit = follow(status, AuditActivity.class);
        click(audit, R.id.btn_audit);
        assertEquals("请输入企业名称！", lastToast());
        type(audit, R.id.et_name, "云端航空科技有限公司");
        type(audit, R.id.et_address, "北京市顺义区通航路1号");
        type(audit, R.id.et_phone, "010-88886666");
        type(audit, R.id.et_shortname, "云端航空");
        click(audit, R.id.btn_audit);
        assertEquals("请上传企业营业执照！", lastToast());
        albumPhoto(audit, R.id.rl_license);
        // Awaited, not asserted, because the path appears only once the app has handled the crop
        // result.
        await("licence", () -> audit.getLicensePath() != null);
        click(audit, R.id.btn_audit);
        assertEquals("请上传身份证正面照片！", lastToast());
        albumPhoto(audit, R.id.rl_idcard1);
        await("id front", () -> audit.getIdCardFrontPath() != null);
        albumPhoto(audit, R.id.rl_idcard2);
        await("id back", () -> audit.getIdCardBackPath() != null);
        click(audit, R.id.btn_audit);
        await("submitted", () -> "已成功提交申请，请耐心等待审核".equals(lastToast()));
        assertTrue(audit.isFinishing());
        assertEquals(1, field(phone, "CompanyVerifyStatus"));
        assertEquals("请耐心等待审核周期：1-3个工作日", text(auditStatus(1), R.id.tv_status_message));
        // Approval changes only the stored record; the status screen after it is given 2 directly
        // through its extra.
        state().approveCompany(phone);
        AuditStatusActivity passed = auditStatus(2);
        assertEquals("您的企业号认证已通过", text(passed, R.id.tv_status_message));
        click(passed, R.id.goto_audit);
        follow(passed, ReleaseActivity.class);
    }

    /** Opens the screen `from` started for a result, lets `act` work on it, and hands its result back. */
    static <T extends Activity> void pick(Activity from, Class<T> cls, Consumer<T> act) {
        // The next started-for-result intent must target cls; the class check fails the test if
        // the screen started for a result is a different one.
        IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
        // The screen is built from the very intent that was started, so its extras reach it.
        T screen = Robolectric.buildActivity(cls, asked.intent).setup().get();
        act.accept(screen);
        // The action must leave the screen finishing, since only then has it set the result that
        // is handed back.
        assertTrue(screen.isFinishing());
        // Forwards the screen's result code and data to `from` as the system would, then idles so
        // `from` can act on it.
        shadowOf(from).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idleFor(100);
    }

    static MainActivity mineTab() {
        MainActivity main = launch(MainActivity.class);
        // Lets the main screen settle before switching tabs, then waits until the mine header
        // exists.
        idleFor(600);
        click(main, R.id.mine_button);
        await("mine tab", () -> main.findViewById(R.id.mine_head) != null);
        return main;
    }

    static void clickRow(ViewGroup list, int i) {
        // Measures and lays the list out in a 1000x3000 box so its rows exist as children. The
        // index counts laid-out children, which matches adapter position only while the first row
        // is at the top.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(i).performClick();
    }

    static String flyValue(UserInfoCompleteActivity a, int row) {
        // Reads the value text of one row of the flying-info list; row is a child index in that
        // list.
        return ((TextView) ((ViewGroup) a.findViewById(R.id.uic_fly_info)).getChildAt(row).findViewById(R.id.uic_fly_value)).getText().toString();
    }

    @Test
    public void personInfoShowsCoinsAndChangesNicknameAndAvatar() throws Exception {
        String phone = "13610000011";
        newUser(phone, "旧昵称");
        state().grantCoins(phone, 88);
        PersonInfoActivity info = launch(PersonInfoActivity.class);
        // Compared by prefix, since the coin text may hold more after the number.
        await("coins", () -> text(info, R.id.fly_coin_total_value).startsWith("88"));
        assertEquals("旧昵称", text(info, R.id.user_name));
        click(info, R.id.user_name);
        pick(info, SimpleEditorActivity.class, ed -> {
            assertEquals("旧昵称", text(ed, R.id.simple_editor));
            type(ed, R.id.simple_editor, " ");
            click(ed, R.id.complete_commit);
            assertEquals("不能为空！", lastToast());
            type(ed, R.id.simple_editor, "云端飞友");
            click(ed, R.id.complete_commit);
        });
        // The name shows at once when the editor returns, while the saved field is awaited because
        // it arrives later.
        assertEquals("云端飞友", text(info, R.id.user_name));
        await("nickname saved", () -> "云端飞友".equals(field(phone, "Name")));
        albumPhoto(info, R.id.user_avatar);
        // String.valueOf turns a field not yet set into "null" rather than throwing while the wait
        // polls.
        await("avatar saved", () -> String.valueOf(field(phone, "CloudHeadimg")).contains("img/head/"));
    }

    @Test
    public void completeBasicProfileFromMineHeader() {
        String phone = "13610000012";
        newUser(phone, "资料飞友");
        MainActivity main = mineTab();
        click(main, R.id.mine_head);
        UserInfoCompleteActivity uic = follow(main, UserInfoCompleteActivity.class);
        ViewGroup fly = uic.findViewById(R.id.uic_fly_info);
        // The four flying rows must be present before clickRow can index them.
        await("profile", () -> fly.getChildCount() == 4);
        click(uic, R.id.uic_row_basic);
        pick(uic, BasicsUserInfoCompleteActivity.class, basic -> {
            type(basic, R.id.complete_name, "新昵称");
            click(basic, R.id.rl_gender);
            pick(basic, ChooseTabTwoActivity.class, c -> click(c, R.id.btn_two));
            assertEquals("女", text(basic, R.id.tv_sex));
            // A back press is what finishes the basic screen with its result, which pick requires
            // before handing it back.
            basic.onBackPressed();
        });
        click(uic, R.id.uic_row_constellation);
        // Row 2 of the constellation list is the sign the reloaded profile is expected to show.
        pick(uic, ChooseConstellationActivity.class, c -> clickRow(c.findViewById(R.id.common_recycler), 2));
        clickRow(fly, 0);
        pick(uic, ChooseTabTwoActivity.class, c -> click(c, R.id.btn_two));
        clickRow(fly, 3);
        pick(uic, ChooseLabelActivity.class, c -> {
            ViewGroup labels = c.findViewById(R.id.flowlayout);
            // Four labels must load first; tapping the third moves exactly one label into the
            // chosen list.
            await("labels", () -> labels.getChildCount() == 4);
            labels.getChildAt(2).performClick();
            assertEquals(1, ((ViewGroup) c.findViewById(R.id.choose_flowlayout)).getChildCount());
            c.onBackPressed();
        });
        click(uic, R.id.uic_commit);
        await("saved", () -> uic.isFinishing());
        assertEquals("提交成功", lastToast());

        // A fresh screen reads the profile back from the stored record, so what it shows proves
        // the submit was saved.
        UserInfoCompleteActivity again = launch(UserInfoCompleteActivity.class);
        ViewGroup shown = again.findViewById(R.id.uic_fly_info);
        await("reloaded", () -> shown.getChildCount() == 4);
        assertEquals("新昵称", text(again, R.id.uic_name));
        assertEquals("女", text(again, R.id.uic_sex));
        assertEquals("双子座", text(again, R.id.uic_constellation));
        assertEquals("非常喜欢", flyValue(again, 0));
        assertEquals("热气球", flyValue(again, 3));
    }
}
