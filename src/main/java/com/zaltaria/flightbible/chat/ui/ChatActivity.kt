/*
 * Runs one-to-one text chat on the Easemob SDK and supplies the shared helpers its screens use. On
 * create the activity reads the other user's id, name and avatar, builds a MessageAdapter over the
 * messages list, opens the conversation and registers itself as a message listener. Sent messages,
 * incoming ones that match userId, and earlier ones loaded by a pull-down are all added to that
 * one list, and each change is followed by notifyDataSetChanged. Any SDK failure ends in
 * showChatFailure, and the listener is removed on destroy only if it was added.
 */
package com.zaltaria.flightbible.chat.ui

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.chat.prefs.ChatPrefs
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.view.IRecyclerView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/** True when the chat SDK is initialised and signed in, so conversations can be opened. */
internal fun chatReady(): Boolean = FBApplication.getInstance()?.isChatInitialized() == true && try {
    // The SDK is queried only after the app reports it initialised, because of the short-circuit
    // &&.
    EMClient.getInstance().isLoggedInBefore
} catch (e: Throwable) {
    // Any throw from the SDK counts as not ready instead of crashing the caller.
    false
}

/** The app's message for a chat system that could not start (as MineFragmentNew shows it). */
internal fun showChatFailure(activity: Activity) {
    // Skips the dialog when the window is going away, since showing one there is not allowed.
    if (activity.isFinishing) {
        return
    }
    // The positive button opens the permission settings; the negative one only closes the dialog.
    MaterialDialog.Builder(activity)
            .positiveColor(ContextCompat.getColor(activity, R.color.tab_title_selected))
            .negativeColor(ContextCompat.getColor(activity, R.color.tab_title_selected))
            .content("飞聊系统启动失败，请检查软件所需权限是否授权、手机存储空间是否已满，或联系客服解决")
            .positiveText("检查权限")
            .onPositive { _, _ -> PermissionUtils.openPermissionSettings(activity) }
            .negativeText(R.string.cancel)
            .show()
}

/** Turns an app image path into a URL; relative paths live on the image host. */
internal fun chatImageUrl(path: String?): String? = when {
    // Null and "" both map to null, which the avatar options turn into the default head.
    path.isNullOrEmpty() -> null
    // "http" also matches "https"; any other value, for example "head/a.png", is passed to
    // buildImageUrl.
    path!!.startsWith("http") -> path
    else -> OssUploader.getInstance().buildImageUrl(path)
}

/**
 * A getter, so each read builds a new options object; RGB_565 uses half the memory of ARGB_8888
 * for avatars.
 */
internal val chatAvatarOptions: DisplayImageOptions
    get() = DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.head_default)
            .showImageOnFail(R.drawable.head_default)
            .showImageOnLoading(R.drawable.head_default)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .build()

/**
 * Formats epoch milliseconds in the device time zone, for example "03-05 14:07", with no year
 * shown; a new formatter is built per call because SimpleDateFormat is not thread-safe.
 */
internal fun chatTime(time: Long): String = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(time))

/** The text of a message; other kinds of message are named only. */
internal fun chatText(activity: Activity, message: EMMessage?): String {
    val body = message?.body
    // A null message or body is not an EMTextMessageBody, so it gets the unsupported-message text;
    // a text body with a null message gives "".
    return if (body is EMTextMessageBody) body.message ?: "" else activity.getString(R.string.chat_unsupported_message)
}

/**
 * One-to-one chat with another user of the app over the Easemob IM service. Extras: "userId" (the
 * other side's IM user name, their customer id), "nickName" and "pic" (their avatar).
 */
class ChatActivity : BaseChatActivity(), EMMessageListener {

    /**
     * Serves as the conversation id as well, both to open the chat and to filter incoming
     * messages.
     */
    private var userId: String? = null
    private var nickName: String? = null
    private var pic: String? = null

    /**
     * The one list that the adapter shows; every change to it is followed by a
     * notifyDataSetChanged.
     */
    private val messages: MutableList<EMMessage> = ArrayList()
    private var adapter: MessageAdapter? = null
    private var conversation: EMConversation? = null
    /**
     * Becomes true only after addMessageListener succeeds, so onDestroy removes only a listener
     * that was actually added.
     */
    private var listening = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        userId = intent.getStringExtra("userId")
        nickName = intent.getStringExtra("nickName")
        pic = intent.getStringExtra("pic")

        val toolbar = findViewById<Toolbar>(R.id.chat_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Falls back to the user id when no nickname was passed.
        findViewById<TextView>(R.id.chat_title).text = if (nickName.isNullOrEmpty()) userId else nickName

        // Both avatars are resolved once here, so a later avatar change shows only after the
        // screen is reopened.
        adapter = MessageAdapter(messages, chatImageUrl(pic), chatImageUrl(selfAvatar()))
        findViewById<IRecyclerView>(R.id.chat_messages).adapter = adapter

        val refresh = findViewById<SmartRefreshLayout>(R.id.chat_refresh)
        // Only pull-down is used; there is no load-more at the bottom.
        refresh.setEnableLoadmore(false)
        // Pulling down brings the earlier messages stored on the device.
        refresh.setOnRefreshListener { loadEarlier() }

        findViewById<TextView>(R.id.chat_send).setOnClickListener { send() }
        openConversation()
    }

    private fun selfAvatar(): String? {
        val stored = ChatPrefs.getInstance().avatar
        // A stored chat avatar wins; otherwise the signed-in user's avatar is used, and null leads
        // to the default head.
        return if (!stored.isNullOrEmpty()) stored else UserManager.getInstance().getUser()?.avatar
    }

    private fun openConversation() {
        if (userId.isNullOrEmpty() || !chatReady()) {
            // Pull-down is switched off so loadEarlier is never reached without a conversation.
            findViewById<SmartRefreshLayout>(R.id.chat_refresh).setEnableRefresh(false)
            showChatFailure(this)
            return
        }
        try {
            val chatManager = EMClient.getInstance().chatManager()
            // The true argument lets the SDK create an empty conversation when none exists yet.
            conversation = chatManager.getConversation(userId, EMConversation.EMConversationType.Chat, true)
            conversation?.markAllMessagesAsRead()
            // Clearing first means a second call replaces the list instead of adding duplicates.
            messages.clear()
            // Takes the messages the conversation holds now; older ones come in through
            // loadEarlier.
            conversation?.allMessages?.let { messages.addAll(it) }
            adapter?.notifyDataSetChanged()
            scrollToEnd()
            // Registered after the list is filled, and listening is set only after this line, so a
            // throw before it leaves listening false.
            chatManager.addMessageListener(this)
            listening = true
        } catch (e: Throwable) {
            Logger.error("open conversation failed: ${e.message}")
            // With the conversation null, both send and loadEarlier stop early.
            conversation = null
            showChatFailure(this)
        }
    }

    private fun loadEarlier() {
        val refresh = findViewById<SmartRefreshLayout>(R.id.chat_refresh)
        // A local copy so the null check holds for the rest of the method.
        val current = conversation
        if (current == null) {
            refresh.finishRefresh()
            return
        }
        try {
            // Loads up to 20 messages older than the first one shown; with an empty list the
            // anchor id is null. For example, with 40 stored and 20 shown, one pull adds 20, and
            // the next pull finds none and shows the toast.
            val earlier = current.loadMoreMsgFromDB(messages.firstOrNull()?.msgId, 20)
            if (earlier != null && earlier.isNotEmpty()) {
                // Inserting at index 0 keeps the list in oldest-first order.
                messages.addAll(0, earlier)
                adapter?.notifyDataSetChanged()
            } else {
                AppHelper.showToast(getString(R.string.no_more_data), Toast.LENGTH_SHORT)
            }
        } catch (e: Throwable) {
            Logger.error("load messages failed: ${e.message}")
        }
        // Reached after a caught error too, so the refresh spinner always stops.
        refresh.finishRefresh()
    }

    private fun send() {
        val input = findViewById<EditText>(R.id.chat_input)
        // Input of spaces only trims to "" and sends nothing.
        val text = input.text.toString().trim()
        if (text.isEmpty()) {
            return
        }
        // Readiness is checked again because the SDK may have signed out since the screen opened.
        if (conversation == null || !chatReady()) {
            showChatFailure(this)
            return
        }
        try {
            val message = EMMessage.createTxtSendMessage(text, userId)
            // The callback is set before sendMessage so no status change is missed.
            message.setMessageStatusCallback(object : EMCallBack {
                override fun onSuccess() {
                    // The callback may run off the main thread, so the redraw is posted to the UI
                    // thread; the row then reads the new status.
                    runOnUiThread { adapter?.notifyDataSetChanged() }
                }

                override fun onError(code: Int, error: String?) {
                    Logger.error("send message failed: $code $error")
                    runOnUiThread {
                        adapter?.notifyDataSetChanged()
                        AppHelper.showToast(getString(R.string.chat_send_failed), Toast.LENGTH_SHORT)
                    }
                }

                override fun onProgress(progress: Int, status: String?) {
                }
            })
            EMClient.getInstance().chatManager().sendMessage(message)
            // The message is added right after sending, so it shows at once and its status label
            // updates on a later redraw.
            messages.add(message)
            adapter?.notifyDataSetChanged()
            scrollToEnd()
            // Reached only when no exception was thrown, so after a failure the typed text stays
            // in the box.
            input.text.clear()
        } catch (e: Throwable) {
            Logger.error("send message failed: ${e.message}")
            showChatFailure(this)
        }
    }

    private fun scrollToEnd() {
        if (messages.isNotEmpty()) {
            findViewById<IRecyclerView>(R.id.chat_messages).scrollToPosition(messages.size - 1)
        }
    }

    /** Called on the SDK's thread; only this conversation's messages are taken. */
    override fun onMessageReceived(received: MutableList<EMMessage>?) {
        // A null list returns at once; messages for other conversations are dropped.
        val mine = received?.filter { it.conversationId() == userId } ?: return
        if (mine.isEmpty()) {
            return
        }
        // The shared list is changed only on the UI thread, never on the SDK's thread.
        runOnUiThread {
            messages.addAll(mine)
            // Marked read because the user is looking at this conversation.
            conversation?.markAllMessagesAsRead()
            adapter?.notifyDataSetChanged()
            scrollToEnd()
        }
    }

    override fun onDestroy() {
        // Removing the listener stops callbacks into a destroyed activity.
        if (listening) {
            try {
                EMClient.getInstance().chatManager().removeMessageListener(this)
            } catch (e: Throwable) {
                Logger.error("remove message listener failed: ${e.message}")
            }
            listening = false
        }
        super.onDestroy()
    }

    /** Received messages on the left with the other side's avatar, sent ones on the right. */
    inner class MessageAdapter(dataSource: List<EMMessage>, private val otherAvatar: String?, private val selfAvatar: String?)
        : BaseQuickAdapter<EMMessage, BaseViewHolder>(R.layout.item_chat_message, dataSource) {

        /**
         * Rows are reused, so both sides are set each time and the status text is cleared for
         * messages that did not fail.
         */
        override fun convert(helper: BaseViewHolder, item: EMMessage) {
            val view = helper.convertView
            view.findViewById<TextView>(R.id.chat_msg_time).text = chatTime(item.msgTime)
            val received = item.direct() == EMMessage.Direct.RECEIVE
            view.findViewById<View>(R.id.chat_msg_left).visibility = if (received) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.chat_msg_right).visibility = if (received) View.GONE else View.VISIBLE
            if (received) {
                view.findViewById<TextView>(R.id.chat_msg_left_content).text = chatText(this@ChatActivity, item)
                ImageLoader.getInstance().displayImage(otherAvatar, view.findViewById<ImageView>(R.id.chat_msg_left_avatar), chatAvatarOptions)
            } else {
                view.findViewById<TextView>(R.id.chat_msg_right_content).text = chatText(this@ChatActivity, item)
                view.findViewById<TextView>(R.id.chat_msg_status).text =
                        if (item.status() == EMMessage.Status.FAIL) getString(R.string.chat_send_failed) else ""
                ImageLoader.getInstance().displayImage(selfAvatar, view.findViewById<ImageView>(R.id.chat_msg_right_avatar), chatAvatarOptions)
            }
        }
    }
}
