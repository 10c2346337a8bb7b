/*
 * Shows a server-supplied list of goods, each with a status button whose label and countdown
 * depend on where the current time falls in the item's daily loot window. onResume posts a reload
 * message to the handler, and loadTreasures fetches the list and hands it to GoodsAdapter. The
 * adapter binds each row and starts timers whose completion posts reload or result-query messages
 * back through the same handler. Tapping a row's status label calls reserveGoods, or opens a
 * TreasureLootDialog that leads to lootGoods, and queryLoot shows the outcome in a
 * BuyResultDialog. The lootDialog field is shared by the adapter and these calls, and all feedback
 * reuses one toast held by AppHelper.
 */
package com.zaltaria.flightbible.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.bean.LootBean
import com.zaltaria.flightbible.bean.LootQueryBean
import com.zaltaria.flightbible.bean.ReserveBean
import com.zaltaria.flightbible.bean.TreasureBean
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.dialog.BuyResultDialog
import com.zaltaria.flightbible.dialog.NewMemberTipDialog
import com.zaltaria.flightbible.dialog.TreasureLootDialog
import com.zaltaria.flightbible.network2.NetworkClient
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.CountDownTimerUtil
import com.zaltaria.flightbible.utils.DateUtils
import java.net.URLDecoder
import java.nio.charset.Charset

/**
 * Header views are routed through onClick, while each list row sets its own listener inside
 * GoodsAdapter.convert.
 */
class GetTreasureActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the "id" preference in onCreate, with an empty-string default, and sent as user_id
     * with every reserve, loot and query request.
     */
    var uid: String? = null
        private set
    /**
     * Mirrors the duo_bao_flag preference and is -1 when the key is absent; only a stored 0 makes
     * loadTreasures show the new-member tip, after which it becomes 1.
     */
    var status: Int? = null
    /**
     * The loot dialog currently on screen, or null when none is open; each dialog's dismiss
     * listener resets it, and the end-of-window timer checks it before posting a result query.
     */
    var lootDialog: TreasureLootDialog? = null
    /**
     * Starts with an empty list; each successful load replaces its data wholesale.
     */
    private var adapter: GoodsAdapter? = GoodsAdapter()

    /**
     * Message codes for the handler: queryWhat runs queryLoot with the bundled goods id and uid,
     * and reloadWhat reruns loadTreasures.
     */
    val queryWhat = 100
    val reloadWhat = 200
    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity;
     * timer and network callbacks that post here therefore run loadTreasures and queryLoot on that
     * thread.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg?.what) {
                queryWhat -> {
                    // The goods id is read under the same bundle key that buildMessage writes it
                    // with; the two keys must stay identical, or every query is sent with goods id
                    // 0.
                    queryLoot(msg!!.data.getInt(""), msg.data.getString("uid"))
                }
                reloadWhat -> {
                    loadTreasures()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_treasure)

        // The same "config" file is written back by loadTreasures when the new-member flag is
        // consumed.
        val prefs = getSharedPreferences("config", MODE_PRIVATE)
        uid = prefs.getString("id", "")
        status = prefs.getInt("duo_bao_flag", -1)

        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Posting rather than calling directly means the list reloads every time the screen
        // becomes visible again, for example after returning from the record screen or the guide
        // web page.
        handler.sendMessage(Message.obtain(handler, reloadWhat))
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_title_des).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_record).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_new_member).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_star_member).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /** 加载机票信息  */
    fun loadTreasures() {
        // The previous hud is dismissed before a new one is shown, so reloads that overlap (from
        // onResume, timers and network callbacks) leave at most one loading indicator.
        val message = getString(R.string.loading)
        // 取消旧的 progress hud
        AppHelper.getProgressHud()?.dismiss2()

        // 显示加载中的 progress hud
        AppHelper.setProgressHud(ProgressHudBuilder.create(this@GetTreasureActivity).setMessage(message).setCancelable(true).show2())
        try {
            // The GET response is expected to be a TreasureBean JSON text; only its code decides
            // whether the list is replaced or an error toast is shown.
            NetworkClient.getInstance().get("/index/index/index", object : NetworkClient.Callback {
                override fun onSuccess(message: String?) {
                    Log.i("xxxx", URLDecoder.decode(message, "UTF-8"))
                    println("" + URLDecoder.decode(message, "UTF-8"))

                    // Code 200 replaces the adapter data with good_list, which rebinds every row
                    // and restarts its timers; any other code leaves the old list in place.
                    val bean = Gson().fromJson(message, TreasureBean::class.java)
                    if (bean.code == 200) {
                        adapter?.setNewData(bean.data.good_list)
                    } else {
                        // The toast text is the server message followed directly by the code, e.g.
                        // message "busy" with code 500 gives "busy500".
                        val msg = bean.message + bean.code
                        // One toast instance is shared app-wide: the first use creates it, and
                        // later uses only change its text, so quick successive messages replace
                        // each other instead of queuing.
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(Toast.makeText(FBApplication.app()!!, msg, Toast.LENGTH_SHORT))
                        } else {
                            AppHelper.getToast()?.setText(msg)
                        }
                        AppHelper.getToast()?.show()
                    }

                    // 取消加载进度提示
                    AppHelper.getProgressHud()?.dismiss2()

                    // The tip appears at most once per stored 0: memory and preference are both
                    // set to 1 right after it is shown.
                    if (status == 0) {
                        showNewMemberTip()
                        status = 1
                        // apply writes in the background, but status is already 1 in memory, so a
                        // reload that follows at once will not show the tip again.
                        getSharedPreferences("config", MODE_PRIVATE).edit().putInt("duo_bao_flag", 1).apply()
                    }
                }

                override fun onFailure(message: String?) {
                    // 取消加载进度提示
                    AppHelper.getProgressHud()?.dismiss2()

                    // A network error's text is not JSON; it gets the general request error.
                    val bean = runCatching { Gson().fromJson(message, TreasureBean::class.java) }.getOrNull()
                    val msg = if (bean != null) bean.message + bean.code else getString(R.string.request_data_error)
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.app()!!, msg, Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText(msg)
                    }
                    AppHelper.getToast()?.show()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the guide dialog; its identify action opens EWeb_Activity and passes the guide page
     * address in the "webUrl" extra.
     */
    private fun showNewMemberTip() {
        val tipDialog = NewMemberTipDialog(this@GetTreasureActivity, R.style.Dialog)
                .setIdentifyCallback(object : NewMemberTipDialog.IdentifyClickListener {
                    override fun onIdentify() {
                        startActivity(Intent(this@GetTreasureActivity, EWeb_Activity::class.java)
                                .putExtra("webUrl", "http://web.example" + "/#/pages/new-guidance/new-guidance"))
                    }
                })
        tipDialog.show()
    }

    /**
     * Matches the clicked view by identity against freshly looked-up views; a header view without
     * a branch here does nothing.
     */
    override fun onClick(view: View?) {
        when (view) {
            findViewById<ImageView>(R.id.iv_back) -> {
                // 返回
                finish()
            }
            findViewById<ImageView>(R.id.iv_title_des) -> {
                // 新手提示
                showNewMemberTip()
            }
            findViewById<ImageView>(R.id.iv_record) -> {
                // 跳转抢购记录界面
                startActivity(Intent(this@GetTreasureActivity, TreasureRecordActivity::class.java))
            }
        }
    }

    /**
     * Asks the server to reserve one item; a success toast is followed by a reload so the row
     * switches to its reserved label.
     */
    fun reserveGoods(goodsId: Int, userId: String?) {
        val params = hashMapOf<String, Any>()
        // Both ids are sent as strings, and userId!! throws before any request is made if the
        // caller passes null.
        params["goods_id"] = goodsId.toString()
        params["user_id"] = userId!!.toString()

        NetworkClient.getInstance().post("/index/Flow/reserve", params, object : NetworkClient.Callback {
            override fun onSuccess(message: String?) {
                Log.i("xxxx", String(message!!.toByteArray(charset("utf-8")), Charset.forName("utf-8")))
                try {
                    val bean = Gson().fromJson(message, LootBean::class.java)
                    // Codes 200 and 201 both count as success; any other code shows only the
                    // server message, without the code.
                    if (bean?.code == 200 || bean?.code == 201) {
                        val msg = getString(R.string.order_success)
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(Toast.makeText(FBApplication.app()!!, msg, Toast.LENGTH_SHORT))
                        } else {
                            AppHelper.getToast()?.setText(msg)
                        }
                        AppHelper.getToast()?.show()

                        // 重新加载机票显示界面
                        handler.sendMessage(Message.obtain(handler, reloadWhat))
                    } else {
                        val msg = bean.message
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(Toast.makeText(FBApplication.app()!!, msg, Toast.LENGTH_SHORT))
                        } else {
                            AppHelper.getToast()?.setText(msg)
                        }
                        AppHelper.getToast()?.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(message: String?) {
                // The failure text is read as a ReserveBean, and the toast shows its message
                // followed by its code.
                val bean = Gson().fromJson(message, ReserveBean::class.java)
                val msg = bean.message + bean.code
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.app()!!, msg, Toast.LENGTH_SHORT))
                } else {
                    AppHelper.getToast()?.setText(msg)
                }
                AppHelper.getToast()?.show()
            }
        })
    }

    /**
     * Submits a loot request for one item; the countdown in the passed dialog starts only after
     * the server accepts with code 200.
     */
    fun lootGoods(goodsId: Int, userId: String?, dialog: TreasureLootDialog) {
        val params = hashMapOf<String, Any>()
        params["goods_id"] = goodsId.toString()
        params["user_id"] = userId!!.toString()

        NetworkClient.getInstance().post("/index/Flow/loot", params, object : NetworkClient.Callback {
            override fun onSuccess(message: String?) {
                try {
                    val bean = Gson().fromJson(message, LootBean::class.java)
                    // Setting a new dismiss listener replaces the one attached when the dialog was
                    // opened, so after an accepted loot, closing the dialog both clears lootDialog
                    // and reloads the list.
                    if (bean.code == 200) {
                        dialog.startCountdown()
                        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                            override fun onDismiss(dialog: DialogInterface?) {
                                lootDialog = null
                                // 刷新列表
                                handler.sendMessage(Message.obtain(handler, reloadWhat))
                            }
                        })
                    } else {
                        val msg = bean.message
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(Toast.makeText(FBApplication.app()!!, msg, Toast.LENGTH_SHORT))
                        } else {
                            AppHelper.getToast()?.setText(msg)
                        }
                        AppHelper.getToast()?.show()
                    }
                } catch (e: Exception) {
                    // A response that cannot be parsed still shows the shared toast, then logs the
                    // stack trace.
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.app()!!, "", Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText("")
                    }
                    AppHelper.getToast()?.show()
                    e.printStackTrace()
                }
            }

            override fun onFailure(message: String?) {
                try {
                    // If the failure text parses as a LootBean, its message and code are shown;
                    // any exception falls through to the generic re_error text.
                    val bean = Gson().fromJson(message, LootBean::class.java)
                    val msg = bean.message + bean.code
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.app()!!, msg, Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText(msg)
                    }
                    AppHelper.getToast()?.show()
                } catch (e: Exception) {
                    val msg = FBApplication.app()!!.getString(R.string.re_error)
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.app()!!, msg, Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText(msg)
                    }
                    AppHelper.getToast()?.show()
                }
            }
        })
    }

    /**
     * Asks the server whether the loot for one item succeeded and reports the answer in a
     * BuyResultDialog.
     */
    fun queryLoot(goodsId: Int, userId: String?) {
        val params = hashMapOf<String, Any>()
        params["goods_id"] = goodsId.toString()
        params["user_id"] = userId!!.toString()

        NetworkClient.getInstance().post("/index/Flow/lootQuery", params, object : NetworkClient.Callback {
            override fun onSuccess(message: String?) {
                try {
                    val bean = Gson().fromJson(message, LootQueryBean::class.java)
                    // A fresh result dialog is built on each response, so two queries for the same
                    // item show two dialogs.
                    val resultDialog = BuyResultDialog(this@GetTreasureActivity, R.style.Dialog)
                    // 200 and 201 show the success state; any other code shows the failure state
                    // together with the server message as a toast.
                    if (bean.code == 200 || bean.code == 201) {
                        resultDialog.setResultState(true).show()
                    } else {
                        resultDialog.setResultState(false).show()

                        val msg = bean.message
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(Toast.makeText(FBApplication.app()!!, msg, Toast.LENGTH_SHORT))
                        } else {
                            AppHelper.getToast()?.setText(msg)
                        }
                        AppHelper.getToast()?.show()
                    }
                } catch (e: Exception) {
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.app()!!, "", Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText("")
                    }
                    AppHelper.getToast()?.show()
                    e.printStackTrace()
                }
            }

            override fun onFailure(message: String?) {
                try {
                    val bean = Gson().fromJson(message, LootQueryBean::class.java)
                    val msg = bean.message + bean.code
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.app()!!, msg, Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText(msg)
                    }
                    AppHelper.getToast()?.show()
                } catch (e: Exception) {
                    val msg = FBApplication.app()!!.getString(R.string.re_error)
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.app()!!, msg, Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText(msg)
                    }
                    AppHelper.getToast()?.show()
                }
            }
        })
    }

    /**
     * Binds one good per row and decides its status label, colour, countdown and tap action from
     * the current time and the item's reserve and loot flags.
     */
    inner class GoodsAdapter : BaseQuickAdapter<TreasureBean.DataBean.GoodListBean, BaseViewHolder>(R.layout.item_treasure_list, ArrayList<TreasureBean.DataBean.GoodListBean>()) {

        @SuppressLint("")
        override fun convert(helper: BaseViewHolder?, item: TreasureBean.DataBean.GoodListBean?) {
            try {
                val timer: CountDownTimerUtil
                if (helper != null) {
                    helper.getConvertView()
                }

                if (helper != null && item != null) {
                    Glide.with(mContext).load(item.name_url).into(helper.getView<ImageView>(R.id.iv_plane_name))
                    helper.setText(R.id.tv_value, "" + item.min_price + "~" + item.max_price)
                    helper.setText(R.id.tv_buy_during, "机票买断时间：" + item.period + "")
                    helper.setText(R.id.tv_yield, "" + item.yield + "%")
                    helper.setText(R.id.tv_buy_time, "机票抢购时间：" + item.loot_start_time + "~" + item.loot_end_time)

                    // All three values come from the same parser, so they compare directly; start
                    // and end are today's clock times built by parseLootTime.
                    val now = DateUtils.parser.parseTime(AppHelper.getCurrentDateTime())
                    val start = parseLootTime(item.loot_start_time)
                    val end = parseLootTime(item.loot_end_time)
                    val tvStatus: TextView = helper.getView(R.id.tv_buy_status)
                    // With a window of 10:00 to 11:00: at 11:30 the row shows the ended label; at
                    // 09:00 it shows the reserve state and counts down to 10:00; at 10:30 it shows
                    // the loot state and counts down to 11:00.
                    if (now > end) {
                        helper.setText(R.id.tv_buy_status, "已结束")
                        helper.setBackgroundRes(R.id.tv_buy_status, R.drawable.bg_gray_text)
                    } else if (start > now || end <= now) {
                        // 判断预约状态
                        when (item.is_reserve) {
                            0 -> {
                                helper.setText(R.id.tv_buy_status, "预约")
                                helper.setBackgroundRes(R.id.tv_buy_status, R.drawable.bg_buy_text)
                            }
                            1 -> {
                                helper.setText(R.id.tv_buy_status, "已预约")
                                helper.setBackgroundRes(R.id.tv_buy_status, R.drawable.bg_green_text)
                            }
                        }

                        // 显示即将开抢的文案和预约状态的按钮文案
                        timer = CountDownTimerUtil()
                        // Counts down by start minus now; when it finishes the whole list reloads,
                        // which moves this row into the loot-window branch.
                        timer.startForView(tvStatus, start - now, object : CountDownTimerUtil.CountDownListener {
                            override fun onFinish() {
                                // 重新加载显示
                                handler.sendMessage(Message.obtain(handler, reloadWhat))
                            }

                            override fun onTick(day: String, hour: String, minute: String, second: String) {
                                // Only reserved items change their label, and only once hour is 0
                                // and minute is 5 or less, e.g. hour "00", minute "04", second
                                // "30" shows "04:30"; the day value is not checked.
                                if (hour.toInt() == 0 && minute.toInt() <= 5) {
                                    when (item.is_reserve) {
                                        1 -> {
                                            helper.setText(R.id.tv_buy_status, "$minute:$second")
                                        }
                                    }
                                }
                            }
                        })
                    } else {
                        // 判断是否已经抢购
                        when (item.is_loot) {
                            0 -> {
                                helper.setText(R.id.tv_buy_status, "抢购")
                                helper.setBackgroundRes(R.id.tv_buy_status, R.drawable.bg_red_text)
                            }
                            1 -> {
                                helper.setText(R.id.tv_buy_status, "已抢购")
                                helper.setBackgroundRes(R.id.tv_buy_status, R.drawable.bg_dark_blue)
                            }
                        }

                        // 显示截止的文案和抢购状态的按钮文案
                        timer = CountDownTimerUtil()
                        // Counts down to the end of the window; when it ends, the result query (if
                        // one is due) is posted before the reload, so it runs first on the
                        // handler's thread.
                        timer.startForView(tvStatus, end - now, object : CountDownTimerUtil.CountDownListener {
                            override fun onFinish() {
                                // 若对话框已经展开，则不查询
                                if (item.is_loot == 1 && lootDialog == null) {
                                    handler.sendMessage(buildMessage(queryWhat, item.id, uid))
                                }
                                // 重新加载显示
                                handler.sendMessage(Message.obtain(handler, reloadWhat))
                            }

                            override fun onTick(day: String, hour: String, minute: String, second: String) {
                            }
                        })
                    }

                    // 加载图标
                    Glide.with(mContext).load(item.image).into(helper.getView<ImageView>(R.id.iv_plane))

                    // 绑定点击事件
                    tvStatus.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // The action follows the label currently shown, so a row whose label
                            // shows the countdown, the reserved or the ended text ignores the tap.
                            when (tvStatus.text) {
                                "预约" -> {
                                    reserveGoods(item.id, uid)
                                }
                                "已抢购" -> {
                                    // For an item already looted, the dialog gets an empty confirm
                                    // action and its countdown starts right away; its finish
                                    // listener posts the result query.
                                    lootDialog = TreasureLootDialog(mContext, R.style.Dialog)
                                    lootDialog?.setConfirmCallback(object : TreasureLootDialog.ConfirmCallback {
                                        override fun onConfirm() {
                                        }
                                    })?.show()
                                    lootDialog?.setFinishListener(object : TreasureLootDialog.FinishListener {
                                        override fun onFinish() {
                                            // 倒计时结束查询是否抢到
                                            handler.sendMessage(buildMessage(queryWhat, item.id, uid))
                                        }
                                    })
                                    lootDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                                        override fun onDismiss(dialog: DialogInterface?) {
                                            lootDialog = null
                                        }
                                    })
                                    lootDialog?.bindGood(item)
                                    // Listeners and the bound good are set after show(), so the
                                    // countdown starts only once the dialog is already visible.
                                    lootDialog?.startCountdown()
                                }
                                "抢购" -> {
                                    // For an item not yet looted, confirming calls lootGoods, and
                                    // the countdown is started there only if the server accepts
                                    // the request.
                                    lootDialog = TreasureLootDialog(mContext, R.style.Dialog)
                                    lootDialog?.setConfirmCallback(object : TreasureLootDialog.ConfirmCallback {
                                        override fun onConfirm() {
                                            // lootDialog is still this dialog while it is open,
                                            // because only its dismiss listener sets the field
                                            // back to null.
                                            lootGoods(item.id, uid, lootDialog!!)
                                        }
                                    })?.show()
                                    lootDialog?.setFinishListener(object : TreasureLootDialog.FinishListener {
                                        override fun onFinish() {
                                            // 倒计时结束查询是否抢到
                                            handler.sendMessage(buildMessage(queryWhat, item.id, uid))
                                        }
                                    })
                                    lootDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                                        override fun onDismiss(dialog: DialogInterface?) {
                                            lootDialog = null
                                        }
                                    })
                                    lootDialog?.bindGood(item)
                                }
                            }
                        }
                    })
                }

                if (helper != null) {
                    // getBgResId never returns null, so the !! cannot throw; the background
                    // follows the row's adapter position.
                    helper.setBackgroundRes(R.id.fl_item_root, getBgResId(helper.adapterPosition)!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Builds a pooled Message carrying the goods id and uid under the keys that handleMessage
         * reads for queryWhat.
         */
        private fun buildMessage(what: Int, goodsId: Int, userId: String?): Message {
            val bundle = Bundle()
            bundle.putInt("", goodsId)
            bundle.putString("uid", userId)
            val msg = Message.obtain()
            msg.data = bundle
            msg.what = what
            return msg
        }

        /**
         * Joins today's date with a loot clock time: the first 11 characters of the current
         * date-time text, then the time, then ":00", so "14:30" becomes that prefix followed by
         * "14:30:00".
         */
        private fun parseLootTime(time: String): Long {
            val date = AppHelper.getCurrentDateTime()
            val datetime = date.substring(0, 11) + time + ":00"
            return DateUtils.parser.parseTime(datetime)
        }

        /**
         * Positions 0 to 11 each get their own background; any other position, or null, reuses
         * treasure_bg_0, e.g. position 12 gets the same background as position 0.
         */
        private fun getBgResId(position: Int?): Int? {
            return when (position) {
                0 -> R.drawable.treasure_bg_0
                1 -> R.drawable.treasure_bg_1
                2 -> R.drawable.treasure_bg_2
                3 -> R.drawable.treasure_bg_3
                4 -> R.drawable.treasure_bg_4
                5 -> R.drawable.treasure_bg_5
                6 -> R.drawable.treasure_bg_6
                7 -> R.drawable.treasure_bg_7
                8 -> R.drawable.treasure_bg_8
                9 -> R.drawable.treasure_bg_9
                10 -> R.drawable.treasure_bg_10
                11 -> R.drawable.treasure_bg_11
                else -> R.drawable.treasure_bg_0
            }
        }
    }
}
