/*
 * Keeps the chat side's copy of the signed-in user and forwards user lookups to ChatUserStore.
 * init must run first, because it prepares the store and creates the listener list that
 * notifyWidgets walks. The current user is built lazily from the chat client's username and the
 * nickname and avatar saved in ChatPrefs. refreshSelf overwrites the nickname and avatar, both in
 * memory and in ChatPrefs, from the app's own user record.
 */
package com.zaltaria.flightbible.chat.user;

import android.content.Context;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import com.zaltaria.flightbible.chat.prefs.ChatPrefs;
import com.zaltaria.flightbible.chat.widget.ChatHelper;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * chat user manager
 */
public class ChatUserManager{

    private List<ChatHelper.WidgetListener> widgets;

    protected Context context = null;
    private boolean initialized = false;

    private EaseUser currentUser;
    private boolean fetching = false;

    /**
     * A repeat call returns true without setting up the store again or replacing the listener
     * list.
     */
    public synchronized boolean init(Context context) {
        if (initialized) {
            return true;
        }
        ChatUserStore.getInstance().init(context);

        widgets = new ArrayList<ChatHelper.WidgetListener>();

        initialized = true;
        return true;
    }

    public void fetchUsers(List<String> usernames, final EMValueCallBack<List<EaseUser>> callback) {
        // A call made while another fetch is in flight is dropped, and its callback is never
        // invoked.
        if (fetching) {
            return;
        }
        fetching = true;
        ChatUserStore.getInstance().fetchUsers(usernames, new EMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((List<EaseUser>) o);
            }

            public void handleSuccess(List<EaseUser> easeUsers) {
                // The flag is cleared before the login check so the next fetch can start, but
                // after logout the callback is skipped.
                fetching = false;

                if (!ChatHelper.getInstance().isLoggedIn()) {
                    return;
                }

                if(callback != null){
                    callback.onSuccess(easeUsers);
                }

            }

            @Override
            public void onError(final int error, final String errorMsg) {
                fetching = false;
                if(callback != null){
                    callback.onError(error, errorMsg);
                }

            }
        });
    }

    public void notifyWidgets(boolean forced) {
        for (ChatHelper.WidgetListener l : widgets) {
            l.onUpdate(forced);
        }
    }

    /**
     * Returns the current user, built from the stored nick and avatar on first use.
     */
    public synchronized EaseUser getCurrentUser2() {
        // Built only once, so later changes reach it only through updateNickname and updateAvatar.
        if (currentUser == null) {
            String username = EMClient.getInstance().getCurrentUser();
            currentUser = new EaseUser(username);
            String nick = loadNickname();
            // Falls back to the username when no nickname is stored.
            currentUser.setNick(nick != null ? nick : username);
            currentUser.setAvatar(loadAvatar());
        }
        return currentUser;
    }

    public void refreshSelf() {
        // Throws NullPointerException if AppHelper has no current user.
        updateNickname(Objects.requireNonNull(AppHelper.getCurrentUser()).getName());
        // The stored avatar value is a path that is appended to a fixed image host to make a full
        // URL.
        updateAvatar("http://img.service.example/"+ Objects.requireNonNull(AppHelper.getCurrentUser()).getAvatar());
    }

    private void updateNickname(String nickname) {
        getCurrentUser2().setNickname(nickname);
        // Written to both the cached user and ChatPrefs so the two stay in step.
        ChatPrefs.getInstance().setNickname(nickname);
    }

    private void updateAvatar(String url) {
        getCurrentUser2().setAvatar(url);
        ChatPrefs.getInstance().setAvatar(url);
    }

    private String loadNickname() {
        return ChatPrefs.getInstance().getNickname();
    }

    private String loadAvatar() {
        return ChatPrefs.getInstance().getAvatar();
    }

}
