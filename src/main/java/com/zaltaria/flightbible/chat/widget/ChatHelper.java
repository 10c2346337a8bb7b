package com.zaltaria.flightbible.chat.widget;

import com.hyphenate.chat.EMClient;

/**
 * Chat state for the chat widgets: whether the IM client is signed in, and the listener through
 * which widgets are told to refresh.
 */
public final class ChatHelper {

    /** A chat widget that redraws when the chat user data changes. */
    public interface WidgetListener {
        /** forced: redraw even if nothing seems to have changed. */
        void onUpdate(boolean forced);
    }

    private static final ChatHelper INSTANCE = new ChatHelper();

    private ChatHelper() {
    }

    public static ChatHelper getInstance() {
        return INSTANCE;
    }

    /** True once the IM client has a signed-in user (it restores the last session itself). */
    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }
}
