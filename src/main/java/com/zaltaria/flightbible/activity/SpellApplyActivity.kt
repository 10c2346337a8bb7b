/*
 * Shows the enrollment list for the item named by the "afid" intent extra, loaded page by page
 * through an EnrollListRequest and drawn by an inner adapter. The list request's listener fills
 * the shared dataList that the adapter reads. It then ends the pull-to-refresh or load-more
 * animation, depending on whether page 1 was asked for. A row whose enrollStatus is "1" opens a
 * full-screen popup, whose commit runs the EnrollRequest behind a progress HUD; a success with
 * errCode 201 reloads the list. The popup and HUD live in static AppHelper fields, so the activity
 * and its listeners coordinate through them.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.chat.ui.ChatActivity
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.EnrollListRequest
import com.zaltaria.flightbible.network.api.EnrollRequest
import com.zaltaria.flightbible.network.model.SpellApplyListModel
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.CircleImageView
import com.zaltaria.flightbible.view.IRecyclerView
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity

class SpellApplyActivity : BackNavigationActivity() {
    private var applyId: String? = null
    private var listAdapter: SpellApplyAdapter? = null

    /**
     * The adapter is built on this same list object, so the listeners clear and append here and
     * then call notifyDataSetChanged instead of handing the adapter a new list.
     */
    private val dataList = mutableListOf<SpellApplyListModel.DataBean>()
    private var confirmButton: Button? = null

    private val listRequest = EnrollListRequest(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val request = requestManager as EnrollListRequest
            val responseModel = request.responseModel
            val data = responseModel?.data

            // Page 1 replaces the rows; any later page is appended, and each branch stops its own
            // SmartRefreshLayout animation.
            if (request.page == 1) {
                findViewById<SmartRefreshLayout>(R.id.common_refresh)!!.finishRefresh()
                dataList.clear()
            } else {
                findViewById<SmartRefreshLayout>(R.id.common_refresh)!!.finishLoadmore()
            }

            // only an ArrayList is checked for emptiness, any other list counts as data
            val isEmpty = data == null || (data is ArrayList<*> && data.isEmpty())
            if (!isEmpty) {
                dataList.addAll(data!!)
            }

            listAdapter?.notifyDataSetChanged()
            // An empty first page stays silent, but an empty later page, such as page 3, shows the
            // no-more-data tip.
            val tipsNoMore = request.page != 1

            if (isEmpty && tipsNoMore)
                AppHelper.showTipsMsg(R.string.no_more_data)
            // Load-more stays enabled only while the last response had rows. An empty page turns
            // it off until a later non-empty response turns it back on.
            findViewById<SmartRefreshLayout>(R.id.common_refresh)!!.setEnableLoadmore(!isEmpty)
        }

        // A failure stops the matching animation and shows an error tip, but leaves dataList and
        // the load-more setting as they were.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            val request = requestManager as EnrollListRequest
            if (request.page == 1) {
                findViewById<SmartRefreshLayout>(R.id.common_refresh)!!.finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.common_refresh)!!.finishLoadmore()
            }
            AppHelper.showTipsMsg(R.string.request_data_error)
        }
    })

    /**
     * Success is judged by errCode 201 in the response body, not by onSuccess being called; the
     * HUD is dismissed on every path.
     */
    private val confirmRequest = EnrollRequest(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val responseModel = (requestManager as EnrollRequest).responseModel
            if (responseModel != null && responseModel.errCode == 201) {
                AppHelper.showTipsMsg("操作成功！")
                AppHelper.progressHud?.dismiss()

                // After a confirm, the list is reloaded with the same afid so that the row's new
                // enrollStatus comes from the server. applyId must be non-null here or the
                // assertion throws.
                listRequest.setAfid(applyId!!)
                        .refresh()
            } else {
                AppHelper.progressHud?.dismiss()
                AppHelper.showTipsMsg(responseModel?.message.toString())
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            AppHelper.showTipsMsg(R.string.request_data_error)
        }
    })

    override fun viewDidLoad(v: View) {
        // applyId stays null when the extra is missing; the first execute passes it through
        // unchanged.
        applyId = intent.getStringExtra("afid")

        v.findViewById<SmartRefreshLayout>(R.id.common_refresh)
                .setBackgroundColor(resources.getColor(R.color.white))

        v.findViewById<TextView>(R.id.location).visibility = View.GONE
        listAdapter = SpellApplyAdapter(dataList)
        listAdapter!!.attachActivity(this)

        listRequest.setAfid(applyId).execute()

        val recycler = v.findViewById<IRecyclerView>(R.id.common_recycler)
        recycler.adapter = listAdapter

        val refresh = v.findViewById<SmartRefreshLayout>(R.id.common_refresh)
        // Refresh reloads through refresh(); load-more requests the next page.
        refresh!!.setOnRefreshListener(OnRefreshListener { listRequest.refresh() })
        refresh!!.setOnLoadmoreListener(OnLoadmoreListener { listRequest.nextPage() })

        // Users who are not logged in are sent to LoginActivity instead of LaunchDateActivity.
        v.findViewById<ImageView>(R.id.btn_appointmentflight).setOnClickListener {
            if (!UserManager.instance.isLoggedIn()) {
                startActivity<LoginActivity>()
            } else {
                val intent = Intent(this, LaunchDateActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Binds each DataBean to item_spell_apply. As an inner class it reaches the activity's
     * resources, startActivity, confirmButton and showConfirmPopup directly.
     */
    inner class SpellApplyAdapter(private val dataSource: List<SpellApplyListModel.DataBean>)
        : BaseQuickAdapter<SpellApplyListModel.DataBean,BaseViewHolder>(R.layout. item_spell_apply, dataSource) {

        private var context: Context? = null
        private var convertView: View? = null
        fun attachActivity(spellApplyActivity: SpellApplyActivity) {
            context = spellApplyActivity
        }
        fun setConvertView(v:View){
            convertView=v
        }

        override fun convert(holder: BaseViewHolder?, item: SpellApplyListModel.DataBean?) {
            if (holder != null && item != null) {
                val itemView = holder.convertView
                //放头像
                val headImg = itemView.findViewById<CircleImageView>(R.id.head_img)
                val heads = item.cloudHeadimg
                // A cloudHeadimg that does not start with "http" is treated as a storage key and
                // turned into a full URL by OssUploader. A value already starting with "http"
                // passes through unchanged, and null stays null.
                val imgUrl = if (heads != null) {
                    if (!heads.startsWith("http"))
                        OssUploader.instance.buildImageUrl(heads)
                    else
                        heads
                }else{
                    null
                }
                // The view is reset before loading so a recycled row does not keep the previous
                // user's avatar while the new one loads. RGB_565 with power-of-two sampling keeps
                // the bitmaps smaller.
                val options = DisplayImageOptions.Builder().showImageForEmptyUri(0)
                        .showImageOnFail(0).showImageOnLoading(0).resetViewBeforeLoading(true).cacheOnDisk(true)
                        .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                        .build()
                ImageLoader.getInstance().displayImage(imgUrl, headImg, options)

                itemView.findViewById<TextView>(R.id.name).text = item.name

                // The placeholder is written into the item itself, so it stays in dataList for
                // later binds.
                if (item.age==null){
                    item.age="未知"
                }
                // Only sex 0 and 1 set the age text. Any other value leaves whatever text the
                // recycled view last held.
                when (item.sex) {
                    0 -> itemView.findViewById<TextView>(R.id.age).text = "♂" + item.age
                    1 -> itemView.findViewById<TextView>(R.id.age).text = "♀" + item.age
                }

                // Status "1" hides the phone button and makes the button open the confirm popup.
                // Status "2" shows the phone button and makes the button do nothing. Any other
                // status changes neither, so a recycled row keeps its earlier look.
                when (item.enrollStatus) {
                    "1" -> {
                        itemView.findViewById<ImageView>(R.id.btn_phone).visibility = View.GONE
                        itemView.findViewById<Button>(R.id.allow).background = resources.getDrawable(R.drawable.corner_5dp_ffb400)
                        itemView.findViewById<Button>(R.id.allow).text = "确认"
                        itemView.findViewById<Button>(R.id.allow).setOnClickListener {
                            // The item id is asserted non-null, so tapping a status "1" row
                            // without an id throws.
                            showConfirmPopup(this@SpellApplyActivity, itemView.findViewById<View>(R.id.allow)!!,item.id!!)
                            confirmButton = itemView.findViewById(R.id.allow)
                        }
                    } // 可点击
                    "2" -> {
                        itemView.findViewById<ImageView>(R.id.btn_phone).visibility = View.VISIBLE
                        itemView.findViewById<Button>(R.id.allow).background = resources.getDrawable(R.drawable.corner_5dp_freez)
                        itemView.findViewById<Button>(R.id.allow).text = "已确认"
                        itemView.findViewById<Button>(R.id.allow).setOnClickListener(ConfirmedClickListener)
                    }
                }

                itemView.findViewById<ImageView>(R.id.btn_phone).setOnClickListener {
                    val mobile = item.mobile

                    val number = when {
                        mobile.isNullOrEmpty() -> "010-12345678"
                        else -> mobile
                    }
                    // A dial intent only opens the dialer with the number filled in. If no app
                    // handles it, startActivity throws, and the catch shows a tip and logs an
                    // analytics event.
                    try {
                        val intent = Intent("android.intent.action.DIAL",
                                Uri.parse("tel:$number"))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    } catch (e: Exception) {
                        AppHelper.showTipsMsg("您未安装拨打电话软件")
                        MobclickAgent.onEvent(FBApplication.instance!!, "error_call")
                    }
                }
                itemView.findViewById<ImageView>(R.id.btn_talk).setOnClickListener {
                    convertView=it
                    // Chat opens only once the user is logged in. It also requires enrollUid and
                    // name to be non-null; a missing avatar is passed as an empty string.
                    if (FBApplication.instance!!.ensureLoggedIn(this@SpellApplyActivity)) {
                        startActivity<ChatActivity>("userId" to item.enrollUid!!,"nickName" to item.name!!,"pic" to (item.cloudHeadimg ?: ""))
                    }
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_act_child
    }

    override fun getNavigationTitle(): String {
        return "报名管理"
    }

    override fun getRightView(): View? {
        return null
    }

    /**
     * The popup is static and shared, so it is dismissed and cleared only when its content view
     * belongs to this activity, leaving another screen's popup alone.
     */
    override fun onDestroy() {
        if (AppHelper.popupWindow?.contentView?.context === this) {
            AppHelper.popupWindow?.dismiss()
            AppHelper.popupWindow = null
        }
        super.onDestroy()
    }

    /**
     * Each call inflates a new full-screen popup and stores it in AppHelper.popupWindow, replacing
     * any earlier one. Both the close button and commit dismiss through that shared field.
     */
    fun showConfirmPopup(context: Activity, v: View,id:String): PopupWindow {
        val contentView = context.layoutInflater.inflate(R.layout.view_spell_apply, null)
        contentView.findViewById<View>(R.id.closs).setOnClickListener(DismissClickListener)
        (contentView.findViewById<View>(R.id.content_text) as TextView).text = "确认后请及时联系对方"
        contentView.findViewById<View>(R.id.commit).setOnClickListener {
            val message = getString(R.string.loading)
            // Any earlier HUD is dismissed before the new one takes the shared field, because the
            // confirm request's listener dismisses whatever HUD is stored there.
            AppHelper.progressHud?.dismiss()
            AppHelper.progressHud = ProgressHudBuilder.create(this@SpellApplyActivity)
                    .setMessage(message)
                    .setCancelable(true)
                    .show()
            // The request starts before the popup closes; its outcome arrives later in
            // confirmRequest's listener.
            confirmRequest.setId(id).execute()
            AppHelper.popupWindow?.dismiss()
        }
        AppHelper.popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        AppHelper.popupWindow!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.dot_height_color)))
        // With outside touches and focus enabled, a tap outside the content or the back key closes
        // the popup without sending the request.
        AppHelper.popupWindow!!.isOutsideTouchable = true
        AppHelper.popupWindow!!.isFocusable = true
        AppHelper.popupWindow!!.showAtLocation(v, Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)
        return AppHelper.popupWindow as PopupWindow
    }

    /**
     * Closes whichever popup is stored in AppHelper.popupWindow at the time of the tap.
     */
    private object DismissClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            AppHelper.popupWindow?.dismiss()
        }
    }

    /**
     * Set on confirmed buttons so that a recycled row's earlier confirm listener is replaced by
     * one with no effect.
     */
    private object ConfirmedClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // do nothing

        }
    }

}
