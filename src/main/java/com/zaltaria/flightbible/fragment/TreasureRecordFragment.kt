/*
 * Shows one tab of the user's treasure orders as a paged list, with per-row buttons for paying,
 * dialing, copying the order number, releasing goods, confirming receipt and paying commission.
 * The status string from the fragment arguments picks the tab. It goes into the list request, into
 * which row fields are shown and into which buttons each row offers. The refresh layout drives
 * loadList, which replaces the adapter's rows on page 1 and appends rows for later pages.
 * releaseGoods and confirmReceipt post a single action and, when the server accepts it, reload
 * page 1. All user messages go through one shared Toast kept by AppHelper.
 */
package com.zaltaria.flightbible.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zaltaria.flightbible.Eeiter.base.LazyBaseFragment
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.EWeb_Activity
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.TreasurePayActivity
import com.zaltaria.flightbible.bean.ConfirmGetBean
import com.zaltaria.flightbible.bean.TreasureRecordBean
import com.zaltaria.flightbible.bean.TreasureReleaseBean
import com.zaltaria.flightbible.dialog.PayVerifyDialog
import com.zaltaria.flightbible.network2.NetworkClient
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.TreasureRecordEmptyLayout
import com.umeng.analytics.MobclickAgent

/**
 * status arrives through this constructor and is kept in the fragment arguments, so the framework
 * can restore the fragment through its no-argument constructor.
 */
class TreasureRecordFragment() : LazyBaseFragment() {
    constructor(status: String) : this() {
        arguments = Bundle().apply { putString("status", status) }
    }

    /**
     * Read from the arguments on every access, so it is null for an instance built without the
     * status constructor. Null never equals any tab value in the checks below.
     */
    private val status: String? get() = arguments?.getString("status")
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Filled from the "config" preferences in initView, defaulting to empty. loadList sends it as
     * user_id, so initView must run before the first load.
     */
    private var userId: String? = null
    /**
     * The 1-based page that loadList requests. Refresh resets it to 1, load-more increments it,
     * and a successful action also resets it to 1.
     */
    private var page = 1
    /**
     * Built once with an empty list. Because it is an inner class, it reads this fragment's status
     * when binding rows.
     */
    private var adapter: TreasureRecordAdapter = TreasureRecordAdapter(ArrayList())
    /**
     * Starts at 1 and is set to 0 when any list request finishes, success or failure. After that,
     * neither lazy hook auto-refreshes again.
     */
    private var loadState = 1

    override fun getLayoutId(): Any {
        return R.layout.fragment_list
    }

    /**
     * Looks up the refresh layout and list inside the fragment view. initListener attaches to
     * refreshLayout through a safe call, so it must run after this or its listeners are silently
     * skipped.
     */
    override fun initView() {
        userId = context.getSharedPreferences("config", Context.MODE_PRIVATE)
            .getString("id", "")
        refreshLayout = view?.findViewById(R.id.refreshLayout)
        recyclerView = view?.findViewById(R.id.recycler)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
    }

    /**
     * The two lazy hooks split the first auto-refresh by tab. Status "1" refreshes here, and every
     * other status, null included, refreshes in onLazyLoad.
     */
    override fun lazyLoad() {
        if (loadState == 1) {
            if (status.equals("1"))
                refreshLayout?.autoRefresh()
        }
    }

    /**
     * Both listeners only change page and then call loadList. loadList finishes both the refresh
     * and the load-more animation when its request returns.
     */
    override fun initListener() {
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                loadList()
            }
        })
        refreshLayout?.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // The page stays incremented even if the request fails, so the next load-more asks
                // for the page after it.
                page++
                loadList()
            }
        })
    }

    /**
     * Mirrors lazyLoad with the opposite status test, so exactly one of the two hooks starts the
     * first refresh for a given tab.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        if (loadState == 1) {
            if (!status.equals("1"))
                refreshLayout?.autoRefresh()
        }
    }

    /**
     * Builds a relative GET path with four query parameters. For example, tab "2" on page 3 gives
     * /index/planeindex/userGoodsList?status=2&user_id=<id>&page=3&limit=10.
     */
    private fun loadList() {
        var uri = Uri.parse("/index/planeindex/userGoodsList")
        val uriBuilder: Uri.Builder = uri.buildUpon()
        uriBuilder.appendQueryParameter("status", status)
        uriBuilder.appendQueryParameter("user_id", userId)
        uriBuilder.appendQueryParameter("page", page.toString())
        // The page size of 10 must match the size check in onSuccess that decides whether more
        // pages exist.
        uriBuilder.appendQueryParameter("limit", "10")
        NetworkClient.getInstance().get(uriBuilder.toString(),
            object : NetworkClient.Callback {
                override fun onSuccess(str: String?) {
                    Log.i("xxxx", str.toString() + "")
                    try {
                        // A parse exception lands in the catch below. The list is then left as it
                        // was, but the loading indicators are still stopped.
                        val bean = Gson().fromJson(str, TreasureRecordBean::class.java)
                        if (bean.code == 200) {
                            // Load-more stays enabled only when a full page came back. With 10
                            // rows another page is assumed; with 7 the list is treated as
                            // complete.
                            refreshLayout?.setEnableLoadmore(bean.data.order_list.size == 10)
                            // Page 1 replaces everything, so a pull-to-refresh drops rows that
                            // earlier pages appended.
                            if (page == 1) {
                                // When the first page has zero rows, the old rows are dropped and an
                                // empty-state TreasureRecordEmptyLayout goes to the adapter.
                                if (bean.data.order_list.size < 1) {
                                    adapter.setNewData(bean.data.order_list)
                                    adapter.setEmptyView(TreasureRecordEmptyLayout(context))
                                    adapter.notifyDataSetChanged()
                                } else
                                    adapter.setNewData(bean.data.order_list)
                            } else {
                                // For later pages the rows are appended after the current ones,
                                // with no check for duplicates.
                                adapter.addData(bean.data.order_list)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // This runs after the try/catch, so the loading indicators stop and the lazy
                    // auto-refresh is disabled whether or not parsing succeeded.
                    loadState = 0
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadmore()
                }

                // The body is parsed only to decide whether to show a message. The parse-error
                // toast appears only when the failure body cannot be parsed as a
                // TreasureRecordBean, and the bean itself is not used.
                override fun onFailure(str: String?) {
                    try {
                        val bean = Gson().fromJson(str, TreasureRecordBean::class.java)
                    } catch (e: Exception) {
                        // AppHelper keeps a single shared Toast. The first message creates it with
                        // the application context, and later messages replace its text before
                        // showing it again, so messages do not stack up.
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(
                                Toast.makeText(
                                    FBApplication.getInstance()!!,
                                    "数据解析错误",
                                    Toast.LENGTH_SHORT
                                )
                            )
                        } else {
                            AppHelper.getToast()?.setText("数据解析错误")
                        }
                        AppHelper.getToast()?.show()
                    }
                    loadState = 0
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadmore()
                }
            })
    }

    /**
     * Posts the goods id to the confirm endpoint. On code 200 it shows the server message and
     * reloads page 1 so the row moves to its new state. Any other code shows the server message
     * and leaves the list unchanged.
     */
    fun confirmReceipt(goods_id: String) {
        val map = HashMap<String, Any>()
        map["goods_id"] = goods_id
        NetworkClient.getInstance().post("/index/planeindex/confirm", map,
            object : NetworkClient.Callback {
                override fun onSuccess(str: String?) {
                    try {
                        val bean = Gson().fromJson(str, ConfirmGetBean::class.java)
                        if (bean.code == 200) {
                            if (AppHelper.getToast() == null) {
                                AppHelper.setToast(
                                    Toast.makeText(
                                        FBApplication.getInstance()!!,
                                        bean.message,
                                        Toast.LENGTH_SHORT
                                    )
                                )
                            } else {
                                AppHelper.getToast()?.setText(bean.message)
                            }
                            AppHelper.getToast()?.show()
                            // The reload goes through loadList, which replaces the adapter
                            // contents because page is 1.
                            page = 1
                            loadList()
                        } else {
                            if (AppHelper.getToast() == null) {
                                AppHelper.setToast(
                                    Toast.makeText(
                                        FBApplication.getInstance()!!,
                                        bean.message,
                                        Toast.LENGTH_SHORT
                                    )
                                )
                            } else {
                                AppHelper.getToast()?.setText(bean.message)
                            }
                            AppHelper.getToast()?.show()
                        }
                    } catch (e: Exception) {
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(
                                Toast.makeText(
                                    FBApplication.getInstance()!!,
                                    "数据解析错误",
                                    Toast.LENGTH_SHORT
                                )
                            )
                        } else {
                            AppHelper.getToast()?.setText("数据解析错误")
                        }
                        AppHelper.getToast()?.show()
                        e.printStackTrace()
                    }
                }

                override fun onFailure(str: String?) {
                    Log.i("xxxxx", str.toString() + "")
                    try {
                        // As in loadList, a toast is shown only when the failure body fails to
                        // parse.
                        val bean = Gson().fromJson(str, ConfirmGetBean::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(
                                Toast.makeText(
                                    FBApplication.getInstance()!!,
                                    "数据解析错误",
                                    Toast.LENGTH_SHORT
                                )
                            )
                        } else {
                            AppHelper.getToast()?.setText("数据解析错误")
                        }
                        AppHelper.getToast()?.show()
                    }
                }
            })
    }

    /**
     * Works like confirmReceipt but posts to the release endpoint. It also sends user_id, read
     * again from the "config" preferences rather than taken from the userId field.
     */
    fun releaseGoods(goods_id: String) {
        val map = HashMap<String, Any>()
        val userId = context.getSharedPreferences(
            "config",
            Context.MODE_PRIVATE
        ).getString("id", "")
        map["goods_id"] = goods_id
        map["user_id"] = userId
        NetworkClient.getInstance().post("/index/planeindex/release", map,
            object : NetworkClient.Callback {
                override fun onSuccess(str: String?) {
                    try {
                        val bean = Gson().fromJson(str, TreasureReleaseBean::class.java)
                        if (bean.code == 200) {
                            if (AppHelper.getToast() == null) {
                                AppHelper.setToast(
                                    Toast.makeText(
                                        FBApplication.getInstance()!!,
                                        bean.message,
                                        Toast.LENGTH_SHORT
                                    )
                                )
                            } else {
                                AppHelper.getToast()?.setText(bean.message)
                            }
                            AppHelper.getToast()?.show()
                            // A successful release reloads page 1, so the released row's new state
                            // appears right away.
                            page = 1
                            loadList()
                        } else {
                            if (AppHelper.getToast() == null) {
                                AppHelper.setToast(
                                    Toast.makeText(
                                        FBApplication.getInstance()!!,
                                        bean.message,
                                        Toast.LENGTH_SHORT
                                    )
                                )
                            } else {
                                AppHelper.getToast()?.setText(bean.message)
                            }
                            AppHelper.getToast()?.show()
                        }
                    } catch (e: Exception) {
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(
                                Toast.makeText(
                                    FBApplication.getInstance()!!,
                                    "数据解析错误",
                                    Toast.LENGTH_SHORT
                                )
                            )
                        } else {
                            AppHelper.getToast()?.setText("数据解析错误")
                        }
                        AppHelper.getToast()?.show()
                        e.printStackTrace()
                    }
                }

                override fun onFailure(str: String?) {
                    try {
                        val bean = Gson().fromJson(str, TreasureReleaseBean::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(
                                Toast.makeText(
                                    FBApplication.getInstance()!!,
                                    "数据解析错误",
                                    Toast.LENGTH_SHORT
                                )
                            )
                        } else {
                            AppHelper.getToast()?.setText("数据解析错误")
                        }
                        AppHelper.getToast()?.show()
                    }
                }
            })
    }

    /**
     * Binds each order row. The data fields, the visible sections and the two buttons' labels are
     * all chosen by the fragment's tab status, combined with the row's own numeric status.
     */
    inner class TreasureRecordAdapter(datas: MutableList<TreasureRecordBean.DataBean.OrderListBean>) :
        BaseQuickAdapter<TreasureRecordBean.DataBean.OrderListBean, BaseViewHolder>(
            R.layout.layout_treasure_record_item,
            datas
        ) {
        /**
         * Click listeners are set again on every bind. Each lambda then captures the item
         * currently bound to this recycled holder, not the one it showed before.
         */
        override fun convert(helper: BaseViewHolder?, item: TreasureRecordBean.DataBean.OrderListBean?) {
            if (helper == null || item == null) return
            val btnLeft = helper.getView<View>(R.id.tv_btn_left) as TextView
            val btnRight = helper.getView<View>(R.id.tv_btn_right) as TextView
            val tvOrderNum = helper.getView<View>(R.id.tv_oid) as TextView
            val tvPayCert = helper.getView<View>(R.id.tv_pay_cert) as TextView
            // Every tab except "4" binds the row's own fields. In tab "4", only rows with status
            // 106 bind their own fields; other rows bind fields from their first parent entry.
            if (!status.equals("4")) {
                helper.setText(R.id.tv_oid, Html.fromHtml("<u>" + item.order_num + "</u>"))
                helper.setText(R.id.tv_name, item.goods_name + getLevelSuffix(item.goods_level))
                helper.setText(R.id.tv_in_price, AppHelper.formatBoxedDouble(item.amount))
                // Earnings are computed on the client as sell_amount minus amount. For example,
                // amount 100 and sell_amount 105 pass 5 to formatBoxedDouble.
                helper.setText(R.id.tv_earn, AppHelper.formatBoxedDouble(item.sell_amount - item.amount))
                helper.setText(R.id.tv_yield, item.yield + "%")
                helper.setText(R.id.tv_buy_time, item.loot_time)
                helper.setText(R.id.tv_status, getStatusText(item.status))
                helper.setText(R.id.tv_pay_time, item.pay_time)
                helper.setText(R.id.tv_pay_time1, item.pay_time)
                helper.setText(R.id.tv_confirm_time, item.confirm_time)
                helper.setText(R.id.tv_release_time, item.end_time)
                helper.setText(R.id.tv_get, AppHelper.formatBoxedDouble(item.sell_amount))
            } else {
                if (item.status == 106) {
                    helper.setText(R.id.tv_oid, Html.fromHtml("<u>" + item.order_num + "</u>"))
                    helper.setText(R.id.tv_name, item.goods_name + getLevelSuffix(item.goods_level))
                    helper.setText(R.id.tv_in_price, AppHelper.formatBoxedDouble(item.amount))
                    helper.setText(
                        R.id.tv_earn,
                        AppHelper.formatBoxedDouble(item.sell_amount - item.amount)
                    )
                    helper.setText(R.id.tv_yield, item.yield + "%")
                    helper.setText(R.id.tv_buy_time, item.loot_time)
                    helper.setText(R.id.tv_status, getStatusText(item.status))
                    helper.setText(R.id.tv_pay_time, item.pay_time)
                    helper.setText(R.id.tv_pay_time1, item.pay_time)
                    helper.setText(R.id.tv_confirm_time, item.confirm_time)
                    helper.setText(R.id.tv_release_time, item.end_time)
                    helper.setText(R.id.tv_get, AppHelper.formatBoxedDouble(item.sell_amount))
                } else {
                    // Fields come from the first entry of parent_list. The status label below
                    // still uses the row's own status.
                    var needItem = item.parent_list[0]
                    helper.setText(R.id.tv_oid, Html.fromHtml("<u>" + needItem.order_num + "</u>"))
                    helper.setText(
                        R.id.tv_name,
                        needItem.goods_name + getLevelSuffix(needItem.goods_level)
                    )
                    helper.setText(R.id.tv_in_price, AppHelper.formatBoxedDouble(needItem.amount))
                    helper.setText(
                        R.id.tv_earn,
                        AppHelper.formatBoxedDouble(needItem.sell_amount - needItem.amount)
                    )
                    helper.setText(R.id.tv_yield, needItem.yield + "%")
                    helper.setText(R.id.tv_buy_time, needItem.loot_time)
                    helper.setText(R.id.tv_status, getStatusText(item.status))
                    helper.setText(R.id.tv_pay_time, needItem.pay_time)
                    helper.setText(R.id.tv_pay_time1, needItem.pay_time)
                    helper.setText(R.id.tv_confirm_time, needItem.confirm_time)
                    helper.setText(R.id.tv_release_time, needItem.end_time)
                    helper.setText(R.id.tv_get, AppHelper.formatBoxedDouble(needItem.sell_amount))
                }
            }
            // Section visibility depends only on the tab, plus the row status in tabs "1" and "4".
            // A tab value not listed here leaves the layout's visibility as inflated or as the
            // holder was last bound.
            when (status) {
                "1" -> {//待支付/确认
                    helper.getView<View>(R.id.fl_pay_time).visibility = View.GONE
                    helper.getView<View>(R.id.fl_get).visibility = View.GONE
                    helper.getView<View>(R.id.fl_pay_cert).visibility = View.GONE
                    helper.getView<View>(R.id.fl_confirm_time).visibility = View.GONE
                    helper.getView<View>(R.id.fl_release_time).visibility = View.GONE
                    helper.getView<View>(R.id.fl_pay_time1).visibility = View.GONE
                    helper.getView<View>(R.id.divider).visibility = View.VISIBLE
                    // In tab "1", status 100 offers only the right-hand pay button. Any other
                    // status offers contact-seller on the left and a customer-service call on the
                    // right.
                    if (item.status == 100) {
                        btnLeft.visibility = View.GONE
                        btnRight.text = "立即付款"
                        btnRight.visibility = View.VISIBLE
                    } else {
                        btnLeft.text = "联系卖家"
                        btnRight.text = "客服申诉"
                        btnLeft.visibility = View.VISIBLE
                        btnRight.visibility = View.VISIBLE
                    }
                }
                "2" -> {//收益中
                    helper.getView<View>(R.id.fl_pay_time).visibility = View.GONE
                    helper.getView<View>(R.id.fl_get).visibility = View.GONE
                    helper.getView<View>(R.id.fl_pay_cert).visibility = View.GONE
                    helper.getView<View>(R.id.fl_confirm_time).visibility = View.VISIBLE
                    helper.getView<View>(R.id.fl_release_time).visibility = View.VISIBLE
                    helper.getView<View>(R.id.fl_pay_time1).visibility = View.GONE
                    helper.getView<View>(R.id.divider).visibility = View.GONE
                }
                "3" -> {//待释放
                    helper.getView<View>(R.id.fl_pay_time).visibility = View.GONE
                    helper.getView<View>(R.id.fl_get).visibility = View.GONE
                    helper.getView<View>(R.id.fl_pay_cert).visibility = View.GONE
                    helper.getView<View>(R.id.fl_confirm_time).visibility = View.VISIBLE
                    helper.getView<View>(R.id.fl_release_time).visibility = View.VISIBLE
                    helper.getView<View>(R.id.fl_pay_time1).visibility = View.GONE
                    helper.getView<View>(R.id.divider).visibility = View.VISIBLE
                    btnLeft.visibility = View.GONE
                    btnRight.visibility = View.VISIBLE
                    btnRight.text = "立即释放"
                }
                "4" -> {
                    // In tab "4", statuses 100 and 101 show payment time, amount received and
                    // payment proof, with contact-buyer and confirm-receipt buttons. Other
                    // statuses show only the amount and the second payment-time row, with no
                    // buttons.
                    if (item.status == 100 || item.status == 101) {
                        helper.getView<View>(R.id.fl_pay_time).visibility =
                            View.VISIBLE
                        helper.getView<View>(R.id.fl_get).visibility = View.VISIBLE
                        helper.getView<View>(R.id.fl_pay_cert).visibility =
                            View.VISIBLE
                        helper.getView<View>(R.id.fl_confirm_time).visibility =
                            View.GONE
                        helper.getView<View>(R.id.fl_release_time).visibility =
                            View.GONE
                        val tvPayTime1 = helper.getView<View>(R.id.fl_pay_time1)
                        tvPayTime1.visibility = View.GONE
                        helper.getView<View>(R.id.divider).visibility = View.VISIBLE
                        btnLeft.text = "联系买家"
                        btnRight.text = "确认收款"
                        btnRight.visibility = View.VISIBLE
                        btnLeft.visibility = View.VISIBLE
                    } else {
                        helper.getView<View>(R.id.fl_pay_time).visibility = View.GONE
                        helper.getView<View>(R.id.fl_get).visibility = View.VISIBLE
                        helper.getView<View>(R.id.fl_pay_cert).visibility = View.GONE
                        helper.getView<View>(R.id.fl_confirm_time).visibility =
                            View.GONE
                        helper.getView<View>(R.id.fl_release_time).visibility =
                            View.GONE
                        val tvPayTime1 = helper.getView<View>(R.id.fl_pay_time1)
                        tvPayTime1.visibility = View.VISIBLE
                        helper.getView<View>(R.id.divider).visibility = View.GONE
                        btnLeft.visibility = View.GONE
                        btnRight.visibility = View.GONE
                    }
                }
                "5" -> {//已卖出
                    helper.getView<View>(R.id.fl_pay_time).visibility = View.VISIBLE
                    helper.getView<View>(R.id.fl_get).visibility = View.VISIBLE
                    helper.getView<View>(R.id.fl_pay_cert).visibility = View.VISIBLE
                    helper.getView<View>(R.id.fl_confirm_time).visibility = View.GONE
                    helper.getView<View>(R.id.fl_release_time).visibility = View.GONE
                    helper.getView<View>(R.id.fl_pay_time1).visibility = View.GONE
                    helper.getView<View>(R.id.divider).visibility = View.GONE
                    btnLeft.visibility = View.GONE
                    btnRight.visibility = View.GONE
                }
                "7" -> {
                    helper.getView<View>(R.id.fl_pay_time).visibility = View.VISIBLE
                    helper.getView<View>(R.id.fl_get).visibility = View.VISIBLE
                    helper.getView<View>(R.id.fl_pay_cert).visibility = View.VISIBLE
                    helper.getView<View>(R.id.fl_confirm_time).visibility = View.GONE
                    helper.getView<View>(R.id.fl_release_time).visibility = View.GONE
                    helper.getView<View>(R.id.fl_pay_time1).visibility = View.GONE
                    helper.getView<View>(R.id.divider).visibility = View.VISIBLE
                    btnRight.text = "支付佣金"
                    btnRight.visibility = View.VISIBLE
                    btnLeft.visibility = View.GONE
                }
            }

            // Copies the order number as plain text. toString drops the underline span that
            // Html.fromHtml added, then the copy is confirmed with a toast.
            tvOrderNum.setOnClickListener {
                //获取剪贴板管理器
                val cm: ClipboardManager =
                    mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                var content = tvOrderNum.text.toString()
                val mClipData =
                    ClipData.newPlainText("Label", content)
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)

                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(
                        Toast.makeText(
                            FBApplication.getInstance()!!,
                            "复制成功",
                            Toast.LENGTH_SHORT
                        )
                    )
                } else {
                    AppHelper.getToast()?.setText("复制成功")
                }
                AppHelper.getToast()?.show()
            }

            // The action is chosen by the button's current label, which the when block above set
            // for this row. A left button with any other label does nothing.
            btnLeft.setOnClickListener {
                var content = btnLeft.text

                if (content == "联系卖家") {
                    // When the seller has no mobile number, a fixed fallback number is dialed
                    // instead.
                    val tel = if (item.sell_user_mobile.isNullOrEmpty())
                        "010-00000000"
                    else item.sell_user_mobile
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in. It does not
                        // place the call, and the new-task flag lets it start from a non-activity
                        // context.
                        val intent = Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:$tel")
                        )
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(
                                Toast.makeText(
                                    FBApplication.getInstance()!!,
                                    "您未安装拨打电话软件",
                                    Toast.LENGTH_SHORT
                                )
                            )
                        } else {
                            AppHelper.getToast()?.setText("您未安装拨打电话软件")
                        }
                        AppHelper.getToast()?.show()
                        // When no app can handle the dial intent, startActivity throws. The user
                        // then gets a toast, and an "error_call" analytics event is sent.
                        MobclickAgent.onEvent(FBApplication.getInstance()!!, "error_call")
                    }

                } else if (content == "联系买家") {
                    val tel = if (item.user_mobile.isNullOrEmpty())
                        "010-00000000"
                    else item.user_mobile
                    try {
                        val intent = Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:$tel")
                        )
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(
                                Toast.makeText(
                                    FBApplication.getInstance()!!,
                                    "您未安装拨打电话软件",
                                    Toast.LENGTH_SHORT
                                )
                            )
                        } else {
                            AppHelper.getToast()?.setText("您未安装拨打电话软件")
                        }
                        AppHelper.getToast()?.show()
                        MobclickAgent.onEvent(FBApplication.getInstance()!!, "error_call")
                    }
                }
            }

            // Shows the payment-proof dialog first, then asks it to load the image from the row's
            // pay_voucher.
            tvPayCert.setOnClickListener {
                val dialog = PayVerifyDialog(context, R.style.Dialog)
                dialog.show()

                dialog.loadImage(item.pay_voucher)
            }

            // Dispatches on the right button's label, matching the labels set above: pay now,
            // customer-service call, release, confirm receipt or pay commission.
            btnRight.setOnClickListener {
                var content = btnRight.text
                if (content == "立即付款") {
                    var pageRootUrl = "http://web.example"
                    pageRootUrl += "/#/pages/payment/payment"
                    // The query value is a JSON-like string built by concatenation. For example,
                    // item id 42 gives "{goods_id:42}", which is appended to the payment page
                    // address before opening it in EWeb_Activity.
                    var url = AppHelper.appendJsonParam(
                        pageRootUrl,
                        "query",
                        "{goods_id:" + item.id + "}"
                    )
                    startActivity(
                        Intent(
                            context,
                            EWeb_Activity::class.java
                        ).putExtra("webUrl", url)
                    )
                } else if (content == "客服申诉") {
                    // Customer-service calls always dial this fixed number, through the same
                    // dial-and-fallback path as the left button.
                    val tel = "010-00000000"

                    if (tel.isEmpty()) return@setOnClickListener
                    try {
                        val intent = Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:$tel")
                        )
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(
                                Toast.makeText(
                                    FBApplication.getInstance()!!,
                                    "您未安装拨打电话软件",
                                    Toast.LENGTH_SHORT
                                )
                            )
                        } else {
                            AppHelper.getToast()?.setText("您未安装拨打电话软件")
                        }
                        AppHelper.getToast()?.show()
                        MobclickAgent.onEvent(FBApplication.getInstance()!!, "error_call")
                    }

                } else if (content == "立即释放") {
                    // Release and confirm-receipt go through the fragment's methods. On success
                    // those methods reload page 1, which rebinds this row.
                    releaseGoods(item.id.toString())
                } else if (content == "确认收款") {
                    confirmReceipt(item.id.toString())
                } else if (content == "支付佣金") {
                    // Opens the commission payment screen with the order id as a string and the
                    // row's rake_back_num.
                    context.startActivity(
                        Intent(
                            context,
                            TreasurePayActivity::class.java
                        )
                            .putExtra("order_id", item.id.toString())
                            .putExtra("rake_back_num", item.rake_back_num)
                    )
                }
            }
        }

        /**
         * Maps the row status to a label for this tab. For example, in tab "4" status 106 gives
         * "待转让", 100 gives "待支付" and any other status gives "待确认". A tab outside "1" to "5" and
         * "7" gets an empty string.
         */
        private fun getStatusText(status: Int): String {
            // The qualified name is needed because the parameter status shadows the fragment's tab
            // status.
            when (this@TreasureRecordFragment.status) {
                "1" -> return if (status == 100) "待支付" else "待确认"
                "2" -> return "收益中"
                "3" -> return "待释放"
                "4" -> return if (status == 106) "待转让" else if (status == 100) "待支付" else "待确认"
                "5" -> return "已卖出"
                "7" -> return "已卖出"
            }
            return ""
        }

        /**
         * Turns a level from 1 through 12 into a bracketed Chinese ordinal appended to the goods
         * name. For example, 3 gives "(三级)", and 0 or 13 gives an empty suffix.
         */
        private fun getLevelSuffix(level: Int): String {
            when (level) {
                1 -> return "(一级)"
                2 -> return "(二级)"
                3 -> return "(三级)"
                4 -> return "(四级)"
                5 -> return "(五级)"
                6 -> return "(六级)"
                7 -> return "(七级)"
                8 -> return "(八级)"
                9 -> return "(九级)"
                10 -> return "(十级)"
                11 -> return "(十一级)"
                12 -> return "(十二级)"
            }
            return ""
        }
    }
}
