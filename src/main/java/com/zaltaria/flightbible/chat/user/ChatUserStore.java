package com.zaltaria.flightbible.chat.user;

import android.content.Context;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Where ChatUserManager gets the chat users' names and avatars: the IM server's user info of each
 * user name.
 */
public final class ChatUserStore {

    private static final ChatUserStore INSTANCE = new ChatUserStore();

    private Context context;

    private ChatUserStore() {
    }

    public static ChatUserStore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Fetches the users with the given IM user names. The callback gets one EaseUser per name the
     * server knows (nickname and avatar URL as stored there), in the order of usernames, or the
     * server's error.
     */
    public void fetchUsers(final List<String> usernames, final EMValueCallBack callback) {
        EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(
                usernames.toArray(new String[0]),
                new EMValueCallBack<Map<String, EMUserInfo>>() {
                    @Override
                    public void onSuccess(Map<String, EMUserInfo> infos) {
                        List<EaseUser> users = new ArrayList<EaseUser>();
                        for (String username : usernames) {
                            EMUserInfo info = infos != null ? infos.get(username) : null;
                            if (info == null) {
                                continue;
                            }
                            EaseUser user = new EaseUser(username);
                            user.setNickname(info.getNickname());
                            user.setAvatar(info.getAvatarUrl());
                            users.add(user);
                        }
                        if (callback != null) {
                            callback.onSuccess(users);
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        if (callback != null) {
                            callback.onError(error, errorMsg);
                        }
                    }
                });
    }
}
