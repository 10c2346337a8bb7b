/*
 * Tests the message box, the chat screens, the friends list and chat groups. The chat SDK has no
 * server here, so its failure dialog is an expected part of the flow. The helper shows reports the
 * visible tab of MainActivity, and rowOf finds list rows by their text rather than their position.
 * Tests sign in either as a fresh user or as RICH_PHONE and then launch or follow screens.
 */
package com.zaltaria.flightbible.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.ContactActivity;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.activity.MainActivity;
import com.zaltaria.flightbible.activity.MessageBoxActivity;
import com.zaltaria.flightbible.activity.MyChatGroupActivity;
import com.zaltaria.flightbible.chat.ui.ChatActivity;
import com.zaltaria.flightbible.chat.ui.MainChatActivity;
import com.zaltaria.flightbible.fragment.ExamFragment;
import com.zaltaria.flightbible.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Message box, chat screens (the chat SDK has no server here), friends and groups. */
public class MessagesChatTest extends MeCase {
    /**
     * awaitDialog compares the whole message, so this must match the chat list's dialog exactly.
     */
    private static final String FAILURE = "飞聊系统启动失败，请检查软件所需权限是否授权、手机存储空间是否已满，或联系客服解决";

    /**
     * Decides by the first child fragment that is added and not hidden; returns false when there
     * is none.
     */
    private static boolean shows(MainActivity main, Class<?> tab) {
        for (Fragment f : main.getFragment().getChildFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) return tab.isInstance(f);
        }
        return false;
    }

    /** The row of the list whose view id shows text, or -1. */
    private static int rowOf(RecyclerView rv, int id, String text) {
        // Binds each row through row() and compares one view's text. A result of -1 passed on to
        // row() would fail the caller.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (text.equals(text(row(rv, i), id))) return i;
        }
        return -1;
    }

    @Test
    public void messageBoxFromHomeOpensTheMessageTarget() {
        signIn(newUser("13915000031", "消息飞友", false));
        MainActivity main = launch(MainActivity.class);
        // Sets the red-dot flag so the test can check that opening the box clears it.
        FBApplication.Companion.getInstance().setChatReady(true);
        main.findViewById(R.id.fl_logo).performClick();
        MessageBoxActivity box = follow(main, MessageBoxActivity.class);
        RecyclerView rv = awaitList(box, R.id.common_recycler, 2);
        assertFalse("red dot cleared", FBApplication.Companion.getInstance().isChatReady());
        // Rows are found by their type text because the list's order is not assumed.
        int welcome = rowOf(rv, R.id.cell_msg_type, "欢迎加入飞行宝典");
        assertEquals("完善资料即可领取飞钻奖励", text(row(rv, welcome), R.id.cell_msg_content));
        row(rv, welcome).performClick();  // target 0 without a page: nothing to open
        assertNull(shadowOf(box).getNextStartedActivity());

        // Switching to the exam tab first makes the target-1 message's jump back to the home tab
        // observable.
        click(main, R.id.exam_button);
        await("exam tab", () -> shows(main, ExamFragment.class));
        row(rv, rowOf(rv, R.id.cell_msg_type, "夏日飞行季")).performClick();  // target 1: the sign-up fly tab
        await("home tab", () -> shows(main, HomeFragment.class));
    }

    @Test
    public void chatScreensShowTheChatSdkFailure() {
        signIn(RICH_PHONE);
        MainChatActivity list = launch(MainChatActivity.class);
        // While the SDK is failing, the empty view shows and the refresh view is gone.
        awaitDialog(FAILURE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.chat_empty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.chat_refresh).getVisibility());

        ChatActivity chat = launch(ChatActivity.class, new Intent().putExtra("userId", "1")
                .putExtra("nickName", "蓝天通航俱乐部").putExtra("pic", ""));
        assertEquals("蓝天通航俱乐部", text(chat, R.id.chat_title));
        // Counts shown dialogs: blank input must add none, and real text adds exactly one.
        int shown = ShadowDialog.getShownDialogs().size();
        type(chat, R.id.chat_input, "   ");
        click(chat, R.id.chat_send);  // blank: nothing sent, nothing said
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        type(chat, R.id.chat_input, "请问周末有跳伞吗");
        click(chat, R.id.chat_send);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void friendsListOpensChatAndGroups() {
        signIn(RICH_PHONE);
        ContactActivity contacts = launch(ContactActivity.class);
        RecyclerView rv = awaitList(contacts, R.id.common_recycler, 2);
        // The club row's chat intent carries the club account's user id as a string.
        int club = rowOf(rv, R.id.item_contact_name, "蓝天通航俱乐部");
        assertTrue(rowOf(rv, R.id.item_contact_name, "李机长") >= 0);
        row(rv, club).performClick();
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(state().userId(CLUB_PHONE)), chat.getStringExtra("userId"));
        assertEquals("蓝天通航俱乐部", chat.getStringExtra("nickName"));

        // Mass texting opens the groups screen; tile ll_two starts a group chat named 二级合伙人.
        click(contacts, R.id.ll_mass_texting);
        MyChatGroupActivity groups = follow(contacts, MyChatGroupActivity.class);
        click(groups, R.id.ll_two);
        Intent group = shadowOf(groups).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("二级合伙人", group.getStringExtra("nickName"));
    }
}
