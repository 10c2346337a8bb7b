/*
 * Covers the club screens end to end: activating with an invite code, the real-name gate on the Me
 * tab's club entry, the club home's counts and invite dialog, member lists on two levels,
 * commission records, the partner tree and the sales ranking. Most tests first call tree(), which
 * builds ROOT <- A <- B <- C once per run, including B's 365-coin membership. The expected counts,
 * names and amounts therefore all come from that shared state. Each test then signs in as one
 * member of the tree and either launches a screen or follows one the app starts, using await
 * wherever the screen waits on the stub server.
 */
package com.zaltaria.flightbible.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.ActivateClubActivity;
import com.zaltaria.flightbible.activity.ClubHomeActivity;
import com.zaltaria.flightbible.activity.ClubMemberActivity;
import com.zaltaria.flightbible.activity.CommissionRecordActivity;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.activity.MyPartnerActivity;
import com.zaltaria.flightbible.activity.SalesRankActivity;
import com.zaltaria.flightbible.dialog.RealIdentifyTipDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Club / partners: activation, club home, members, commission, partner tree, hero ranking. */
public class ClubTest extends MeCase {

    /** The Me tab's club entry of a logged-in phone; where it leads is the test's to follow. */
    private static MainActivity tapClub(String phone) {
        // One-element array so mineTab can hand back the MainActivity as well as returning the Me
        // fragment.
        MainActivity[] main = new MainActivity[1];
        // The entry's result depends on the user: an activation screen, the club home, or a
        // real-name dialog. Callers check which one.
        mineTab(phone, main).getView().findViewById(R.id.tv_my_club).performClick();
        return main[0];
    }

    /**
     * tree() runs first so that ROOT exists and has an invite code; the new user is verified, so
     * the club entry leads to activation.
     */
    @Test
    public void activateClubWithInviterCodeFromMeTab() throws Exception {
        tree();
        String me = newUser("13915000011", "戊飞友", true);
        ActivateClubActivity act = follow(tapClub(me), ActivateClubActivity.class);
        // The empty-code check gives its toast at once, so no await is used; the later codes wait
        // for the server's answer.
        click(act, R.id.tv_join);
        assertEquals("请输入邀请码", lastToast());
        type(act, R.id.et_code, inviteCode(me));
        click(act, R.id.tv_join);
        await("own code refused", () -> "不能使用自己的邀请码".equals(lastToast()));
        type(act, R.id.et_code, "NOSUCH1");
        click(act, R.id.tv_join);
        await("wrong code refused", () -> "邀请码无效".equals(lastToast()));
        type(act, R.id.et_code, inviteCode(ROOT));
        click(act, R.id.tv_join);
        // A successful activation finishes the screen; the club home is then followed from it.
        await("activated", act::isFinishing);
        ClubHomeActivity home = follow(act, ClubHomeActivity.class);
        await("club home names the inviter", () -> ("邀请人: " + ROOT).equals(text(home, R.id.tv_invite_by)));
    }

    /**
     * Unverified user: the club entry shows RealIdentifyTipDialog and starts no activity.
     */
    @Test
    public void clubNeedsRealNameFirst() {
        MainActivity main = tapClub(newUser("13915000012", "己飞友", false));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealIdentifyTipDialog);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void clubHomeShowsCountsInviteQrAndRules() throws Exception {
        // From tree(), A has one first-level member (B) and one second-level member (C). The 73 is
        // A's commission on B's 365 purchase, which is one fifth of it.
        tree();
        ClubHomeActivity home = follow(tapClub(A), ClubHomeActivity.class);
        await("club home loaded", () -> "1".equals(text(home, R.id.tv_one_level_num)));
        assertEquals("1", text(home, R.id.tv_two_level_num));
        assertEquals("邀请人: " + ROOT, text(home, R.id.tv_invite_by));
        assertEquals("73", text(home, R.id.tv_money));
        assertEquals("1", text(home, R.id.tv_new_msg));
        click(home, R.id.ll_add_member);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("甲飞友\n邀请您加入趣飞club", text(qr.findViewById(R.id.tv_invite_name), 0));
        // Copy puts A's invite code on the clipboard, shows a toast and closes the dialog, as the
        // next three assertions check.
        qr.findViewById(R.id.tv_copy).performClick();
        assertEquals("复制成功", lastToast());
        ClipboardManager cm = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(inviteCode(A), cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(qr.isShowing());
        // The rules tile opens a page whose bundled asset URL travels in the param_url extra.
        click(home, R.id.ll_about);
        Intent rules = shadowOf(home).getNextStartedActivity();
        assertEquals("file:///android_asset/html/partner_rule.html", rules.getStringExtra("param_url"));
    }

    /**
     * Opens the club home directly after signIn rather than through the Me tab.
     */
    @Test
    public void clubMembersOfBothLevels() throws Exception {
        tree();
        signIn(A);
        ClubHomeActivity home = launch(ClubHomeActivity.class);
        await("club home loaded", () -> "1".equals(text(home, R.id.tv_one_level_num)));
        click(home, R.id.ll_one_level);
        ClubMemberActivity one = follow(home, ClubMemberActivity.class);
        View b = row(awaitList(one, R.id.rv_club_member, 1), 0);
        assertEquals("乙飞友（" + B + "）", text(b, R.id.tv_user_name));
        assertEquals("¥73.00", text(b, R.id.tv_money));
        assertEquals("一级俱乐部（1）", titleOf(one));
        // Tapping B's row opens B's own members, C, under the second-level title.
        b.performClick();
        ClubMemberActivity his = follow(one, ClubMemberActivity.class);
        assertEquals("丙飞友（" + C + "）", text(row(awaitList(his, R.id.rv_club_member, 1), 0), R.id.tv_user_name));
        assertEquals("二级俱乐部（1）", titleOf(his));
        // The second-level tile on A's home lists C directly.
        click(home, R.id.ll_two_level);
        ClubMemberActivity two = follow(home, ClubMemberActivity.class);
        assertEquals("丙飞友（" + C + "）", text(row(awaitList(two, R.id.rv_club_member, 1), 0), R.id.tv_user_name));

        signIn(C);  // C has no members: the tiles say so instead of opening an empty list
        ClubHomeActivity empty = launch(ClubHomeActivity.class);
        // Waiting for B as inviter makes sure C's data, not A's, is on screen before the tile is
        // tapped.
        await("C's club home loaded", () -> ("邀请人: " + B).equals(text(empty, R.id.tv_invite_by)));
        click(empty, R.id.ll_one_level);
        assertEquals("无成员,赶紧去邀请吧", lastToast());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void commissionRecordsOfTheClub() throws Exception {
        tree();
        signIn(A);
        ClubHomeActivity home = launch(ClubHomeActivity.class);
        click(home, R.id.ll_my_commission);
        CommissionRecordActivity records = follow(home, CommissionRecordActivity.class);
        View r = row(awaitList(records, R.id.rv_commission_record, 1), 0);
        // The phone is masked as its first three digits, four stars, then everything from index 7;
        // for example 13915000003 becomes 139****0003.
        assertEquals("乙飞友（" + B.substring(0, 3) + "****" + B.substring(7) + "）", text(r, R.id.tv_user_name));
        assertEquals("一级成员返佣：", text(r, R.id.tv_rake_back_type));
        // This amount has a space after ¥, unlike the member list's ¥73.00.
        assertEquals("¥ 73.00", text(r, R.id.tv_commission_num));

        signIn(C);
        CommissionRecordActivity none = launch(CommissionRecordActivity.class);
        // C has no records: the test expects a toast and an empty adapter.
        await("no records", () -> "暂无佣金记录".equals(lastToast()));
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.rv_commission_record)).getAdapter().getItemCount());
    }

    /**
     * A's partner list shows B with B's 365 purchase and one person (C).
     */
    @Test
    public void partnerTreeAndChatWithOne() throws Exception {
        tree();
        signIn(A);
        MyPartnerActivity mine = launch(MyPartnerActivity.class);
        RecyclerView rv = awaitList(mine, R.id.common_recycler, 1);
        View b = row(rv, 0);
        assertEquals("乙飞友", text(b, R.id.cell_partner_name));
        assertEquals("365.00元", text(b, R.id.cell_partner_money));
        assertEquals("1人", text(b, R.id.cell_partner_people));

        // With the permission granted, the talk button reaches the chat start-up failure dialog.
        // Its negative action starts ACTION_DIAL to the number asserted below.
        grant(Manifest.permission.READ_PHONE_STATE);
        b.findViewById(R.id.cell_partner_talk).performClick();
        awaitDialog("飞聊系统启动失败，请检查软件所需权限是否授权，或联系客服解决").getActionButton(DialogAction.NEGATIVE).performClick();
        Intent dial = nextStarted(mine, Intent.ACTION_DIAL);
        assertEquals("tel:010-00000000", dial.getDataString());

        // Tapping B's row opens B's partner page, which lists C.
        row(rv, 0).performClick();
        MyPartnerActivity his = follow(mine, MyPartnerActivity.class);
        assertEquals("Ta的第一俱乐部", titleOf(his));
        assertEquals("丙飞友", text(row(awaitList(his, R.id.common_recycler, 1), 0), R.id.cell_partner_name));
    }

    /**
     * Needs neither tree() nor a login; it waits for at least three ranked rows.
     */
    @Test
    public void salesHeroRanking() {
        SalesRankActivity rank = launch(SalesRankActivity.class);
        RecyclerView rv = awaitList(rank, R.id.common_recycler, 3);
        View top = row(rv, 0);
        // Only the top row uses the no1 layout; later rows show NO.n.
        assertEquals(View.VISIBLE, top.findViewById(R.id.cell_sales_rank_layout_no1).getVisibility());
        assertTrue(text(top, R.id.cell_sales_rank_total_no1).endsWith("元"));
        assertEquals("NO.2", text(row(rv, 1), R.id.cell_sales_rank_no));
        // A tap while the first load is running only gets the wait toast, so the loop below keeps
        // tapping every 300 ms until totals change from 元 to 人.
        click(rank, R.id.sales_rank_partner);
        assertEquals("当前数据加载中，请稍候...", lastToast());
        await("ranked by partners", () -> {  // once the load is done and two seconds have passed
            idleFor(300);
            click(rank, R.id.sales_rank_partner);
            return text(row(rv, 0), R.id.cell_sales_rank_total_no1).endsWith("人");
        });
    }
}
