package com.zaltaria.flightbible.chat.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltaria.flightbible.activity.FBApplication;

/**
 * The chat profile of the signed-in user (nickname and avatar url), kept in the preferences file
 * "chat_prefs" so chat screens can show it before the server answers.
 */
public final class ChatPrefs {

    private static final String FILE_NAME = "chat_prefs";
    private static final String KEY_NICKNAME = "key_chat_nickname";
    private static final String KEY_AVATAR = "key_chat_avatar";

    private static ChatPrefs instance;

    private final SharedPreferences preferences;

    private ChatPrefs(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ChatPrefs getInstance() {
        if (instance == null) {
            instance = new ChatPrefs(FBApplication.Companion.getInstance());
        }
        return instance;
    }

    public void setNickname(String nickname) {
        preferences.edit().putString(KEY_NICKNAME, nickname).apply();
    }

    public String getNickname() {
        return preferences.getString(KEY_NICKNAME, null);
    }

    public void setAvatar(String avatar) {
        preferences.edit().putString(KEY_AVATAR, avatar).apply();
    }

    public String getAvatar() {
        return preferences.getString(KEY_AVATAR, null);
    }
}
