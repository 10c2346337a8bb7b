/*
 * Handles the response of the periodic new-message check. When the response carries data, it
 * copies the message text, tour count and coin count into the application object, and refreshes
 * the unread-chat flag if chat is initialized. It then posts one EventBus string for each kind of
 * new item the application reports. A missing model or missing data is routed to onFailure, which
 * only writes a log line.
 */
package com.zaltaria.flightbible.activity;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.CheckNewReqManager;
import com.zaltaria.flightbible.utils.Logger;

import org.greenrobot.eventbus.EventBus;

public final class NewMsgCallback implements RequestListener {

    /**
     * Package-private so that it is created from within this package, as MainActivity does when it
     * builds its CheckNewReqManager.
     */
    NewMsgCallback() {
    }

    @Override
    public void onSuccess(BaseApiRequest<?> requestManager) {
        // The cast relies on this listener being attached to a CheckNewReqManager.
        CheckNewReqManager.CheckMsgResponseModel model = ((CheckNewReqManager) requestManager).getResponseModel();
        CheckNewReqManager.CheckMsgResponseModel.MsgInfo data;
        if (model != null) {
            data = model.getData();
        } else {
            data = null;
        }

        if (data != null) {
            FBApplication application = FBApplication.companion.getInstance();
            application.setMsgText(data.getMsg());
            application = FBApplication.companion.getInstance();
            application.setTourCount(data.getTour());
            application = FBApplication.companion.getInstance();
            application.setFcoinCount(data.getFcoin());
            application = FBApplication.companion.getInstance();
            // The chat client is only queried once chat is initialized. Any unread count above 0
            // sets the flag.
            if (application.isChatInitialized()) {
                application = FBApplication.companion.getInstance();
                EMChatManager chatManager = EMClient.getInstance().chatManager();
                application.setHasUnreadMessages(chatManager.getUnreadMessageCount() > 0);
            }

            application = FBApplication.companion.getInstance();
            // The three checks are independent and run after the new values are stored, so a
            // single response can post up to three events.
            if (application.hasNewMsg()) {
                EventBus.getDefault().post("action.new.msg");
            }

            application = FBApplication.companion.getInstance();
            if (application.hasNewTour()) {
                EventBus.getDefault().post("action.new.tour");
            }

            application = FBApplication.companion.getInstance();
            if (application.hasNewCoin()) {
                EventBus.getDefault().post("action.new.coin");
            }
        } else {
            // A response without data is handled as a failure, so it is only logged.
            this.onFailure(requestManager);
        }

    }

    @Override
    public void onFailure(BaseApiRequest<?> requestManager) {
        Logger.Companion.error("check new msg failed ...");
    }
}
