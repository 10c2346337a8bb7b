/*
 * Shows the signed-in user's one-to-one conversations from the IM client's chat manager and the
 * other side's name and avatar. load() rebuilds the list from the client on resume, on pull-down
 * and on each incoming message, then fetchUsers() asks ChatUserStore for the ids not yet in users.
 * The user info arrives later, and the rows are redrawn when it does; until then a row falls back
 * to the conversation id. The message listener is added in onCreate only when chatReady() passes,
 * and the listening flag makes sure onDestroy removes only a listener that was added.
 */
package com.zaltaria.flightbible.chat.ui

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hyphenate.EMMessageListener
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.domain.EaseUser
import com.nostra13.universalimageloader.core.ImageLoader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.chat.user.ChatUserStore
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.view.IRecyclerView
import org.jetbrains.anko.startActivity
import java.util.ArrayList

/**
 * 飞聊: the signed-in user's one-to-one conversations on the Easemob IM service (customer service
 * included), newest first, with the other side's name and avatar from the IM server's user info.
 * A row opens ChatActivity; new messages refresh the list.
 */
class MainChatActivity : BaseChatActivity(), EMMessageListener {

    /**
     * load() clears and refills this instance, the one handed to the adapter at construction,
     * instead of assigning a new list.
     */
    private val conversations: MutableList<EMConversation> = ArrayList()
    /**
     * Keyed by conversation id. An id the server did not return stays absent, so the next load()
     * asks for it again.
     */
    private val users = HashMap<String, EaseUser>()
    private var adapter: ConversationAdapter? = null
    /**
     * Set only when addMessageListener returned without throwing.
     */
    private var listening = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_chat)

        val toolbar = findViewById<Toolbar>(R.id.chat_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.chat_title).setText(R.string.chat_main_title)

        adapter = ConversationAdapter(conversations)
        // The position indexes conversations directly, since the adapter shows that same list. An
        // unfetched user opens the chat with the id as name and an empty avatar.
        adapter!!.setOnRecyclerViewItemClickListener { _, position ->
            val id = conversations[position].conversationId()
            val user = users[id]
            startActivity<ChatActivity>("userId" to id,
                    "nickName" to (user?.nickname ?: id),
                    "pic" to (user?.avatar ?: ""))
        }
        findViewById<IRecyclerView>(R.id.chat_conversations).adapter = adapter

        val refresh = findViewById<SmartRefreshLayout>(R.id.chat_refresh)
        refresh.setEnableLoadmore(false)
        // Load-more is off; pulling down reloads the whole list.
        refresh.setOnRefreshListener { load() }

        // When chat is not ready the listener is never added. onResume still calls load(), which
        // takes the same not-ready branch and keeps the empty view.
        if (!chatReady()) {
            showChatFailure(this)
            showEmpty()
            return
        }
        try {
            EMClient.getInstance().chatManager().addMessageListener(this)
            listening = true
        } catch (e: Throwable) {
            Logger.error("add message listener failed: ${e.message}")
        }
    }

    /**
     * onResume follows onCreate, so the first fill of the list happens here.
     */
    override fun onResume() {
        super.onResume()
        // Coming back from a chat shows its new last message and read state.
        load()
    }

    private fun load() {
        // The refresh is finished first, so the pull-down indicator stops on every path, the early
        // return included.
        findViewById<SmartRefreshLayout>(R.id.chat_refresh).finishRefresh()
        if (!chatReady()) {
            showEmpty()
            return
        }
        // Keeps single chats that have a last message, newest first. For example, last messages at
        // 1000 and 2000 give the 2000 one at the top. Any exception yields an empty list and so
        // the empty view.
        val all = try {
            EMClient.getInstance().chatManager().allConversations.values
                    .filter { it.type == EMConversation.EMConversationType.Chat && it.lastMessage != null }
                    .sortedByDescending { it.lastMessage.msgTime }
        } catch (e: Throwable) {
            Logger.error("load conversations failed: ${e.message}")
            emptyList<EMConversation>()
        }
        conversations.clear()
        conversations.addAll(all)
        adapter?.notifyDataSetChanged()
        showEmpty()
        // Runs after the refill, so the missing ids are taken from the new list.
        fetchUsers()
    }

    private fun showEmpty() {
        val empty = conversations.isEmpty()
        findViewById<View>(R.id.chat_refresh).visibility = if (empty) View.GONE else View.VISIBLE
        findViewById<View>(R.id.chat_empty).visibility = if (empty) View.VISIBLE else View.GONE
    }

    /** Names and avatars of the other sides not known yet. */
    private fun fetchUsers() {
        // Example: conversations a, b and c with b already cached request [a, c]. Nothing is
        // requested when every id is cached.
        val missing = conversations.map { it.conversationId() }.filter { !users.containsKey(it) }
        if (missing.isEmpty()) {
            return
        }
        try {
            ChatUserStore.getInstance().fetchUsers(missing, object : EMValueCallBack<List<EaseUser>> {
                override fun onSuccess(result: List<EaseUser>?) {
                    // The result is applied on the UI thread, where users is read by the adapter.
                    runOnUiThread {
                        result?.forEach { users[it.username] = it }
                        adapter?.notifyDataSetChanged()
                    }
                }

                // Only logged; the rows keep showing ids and are retried on the next load().
                override fun onError(code: Int, error: String?) {
                    Logger.error("fetch chat users failed: $code $error")
                }
            })
        } catch (e: Throwable) {
            Logger.error("fetch chat users failed: ${e.message}")
        }
    }

    override fun onMessageReceived(received: MutableList<EMMessage>?) {
        // Each received batch reloads the full list on the UI thread rather than patching single
        // rows.
        runOnUiThread { load() }
    }

    override fun onDestroy() {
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

    inner class ConversationAdapter(dataSource: List<EMConversation>)
        : BaseQuickAdapter<EMConversation, BaseViewHolder>(R.layout.item_chat_conversation, dataSource) {

        override fun convert(helper: BaseViewHolder, item: EMConversation) {
            val view = helper.convertView
            val user = users[item.conversationId()]
            view.findViewById<TextView>(R.id.conversation_name).text =
                    if (user?.nickname.isNullOrEmpty()) item.conversationId() else user!!.nickname
            ImageLoader.getInstance().displayImage(chatImageUrl(user?.avatar),
                    view.findViewById<ImageView>(R.id.conversation_avatar), chatAvatarOptions)
            val last = item.lastMessage
            view.findViewById<TextView>(R.id.conversation_message).text = chatText(this@MainChatActivity, last)
            view.findViewById<TextView>(R.id.conversation_time).text = if (last != null) chatTime(last.msgTime) else ""
            val unread = item.unreadMsgCount
            val unreadView = view.findViewById<TextView>(R.id.conversation_unread)
            // Example: 150 unread shows "99+", 7 shows "7", and 0 hides the badge.
            unreadView.text = if (unread > 99) "99+" else unread.toString()
            unreadView.visibility = if (unread > 0) View.VISIBLE else View.GONE
        }
    }
}
