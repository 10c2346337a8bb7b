/*
 * Shows a paged list of activities under a banner header, with a city selector and category
 * shortcuts that open ActChildActivity. onCreateView binds the adapter to the shared activityList,
 * wires pull-to-refresh to actRequest.reload and load-more to actRequest.loadNextPage behind a
 * login check, reads the saved city and starts the first load. Every list response goes through
 * the listener built in init, which clears the list on page 1, appends items and turns load-more
 * on or off. A city change runs onActivityResult, then setCity, which saves the choice, then
 * loadActivities. Categories are fetched once per view creation and shown in a popup.
 */
package com.zaltaria.flightbible.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.ActChildActivity
import com.zaltaria.flightbible.activity.ActDetailActivity
import com.zaltaria.flightbible.activity.CityPickerActivity
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.LoginActivity
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.ActivityListApi
import com.zaltaria.flightbible.network.api.AppUpdateReqManager
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.CategoryRequestManager
import com.zaltaria.flightbible.network.model.ActListInfoModel
import com.zaltaria.flightbible.network.model.AtegoryModel
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.ActHeaderView
import com.zaltaria.flightbible.view.CategoryPopup
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_act.*
import kotlinx.android.synthetic.main.fragment_act.view.*
import kotlinx.android.synthetic.main.item_activity.view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import java.lang.reflect.Type

class ActivityFragment : Fragment(), CategoryPopup.CategorySelectListener {

    /**
     * Stays 0, and serves both to launch CityPickerActivity and to match its result in
     * onActivityResult.
     */
    private var requestCode: Int = 0
    private var adapter: ActivityAdapter? = null
    private val actRequest: ActivityListApi
    private var headerView: ActHeaderView? = null
    private var cityPopup: CategoryPopup? = null
    /**
     * Null until categoryRequest succeeds; the popup is shown with whatever value is present at
     * click time, including null.
     */
    private var categories: List<AtegoryModel.CategoryItem>? = null
    private val categoryRequest: CategoryRequestManager = CategoryRequestManager(FBApplication.getInstance()!!,
            object : RequestListener {
                override fun onSuccess(requestManager: BaseApiRequest<*>) {
                    // On failure nothing is assigned, so categories keeps its previous value.
                    categories = (requestManager as CategoryRequestManager).responseModel?.data
                }

                override fun onFailure(requestManager: BaseApiRequest<*>) {
                }
            })
    /**
     * Held by reference by the adapter, so the listener changes this list in place and then only
     * has to call notifyDataSetChanged.
     */
    private val activityList = mutableListOf<ActListInfoModel.DataBean.ActivityListBean>()
    private var cityList = java.util.ArrayList<AppUpdateReqManager.AppUpdateResponseModel.CityInfo>()
    /**
     * Starts at 1, is replaced by the saved id in onCreateView, and setCity sets it back to 1 when
     * the picked city is unknown.
     */
    private var cityId = 1

    init {

        // The listener is created before any view exists, so common_refresh is reached with
        // null-safe calls; a response that arrives with no view still updates activityList.
        actRequest = ActivityListApi(FBApplication.getInstance()!!, object : RequestListener {
            override fun onSuccess(requestManager: BaseApiRequest<*>) {
                val f = requestManager as ActivityListApi
                val model = f.responseModel
                val data = model?.data
                val page = f.page
                // Page 1 means a first load or a reload: stop the refresh animation, drop the old
                // items and replace the banners. Any later page only stops the load-more
                // animation.
                if (page == 1) {
                    common_refresh?.finishRefresh()
                    activityList.clear()
                    data?.bannerList?.let { headerView?.setData(it) }
                } else {
                    common_refresh?.finishLoadmore()
                }
                // isEmptyValue counts only null or an empty String, ArrayList or HashMap as empty;
                // any other collection type passes this check.
                if (!isEmptyValue(data?.activityList)) {
                    activityList.addAll(data?.activityList!!)
                    // Reads the id of the list's first item, which after a page-1 clear is the
                    // first item of the newest page 1, and saves it only when it is a String.
                    val firstId = activityList[0].id
                    if (firstId is String) {
                        AppHelper.getPrefsEditor()?.putString("", firstId)
                    }
                    AppHelper.getPrefsEditor()?.apply()
                }
                adapter?.notifyDataSetChanged()

                if (common_refresh != null) {
                    // b is true only when this response carried items. Example: page 3 returns no
                    // items, so b is false, "no more data" is shown and load-more is disabled. An
                    // empty page 1 disables load-more without the toast.
                    val b = !isEmptyValue(data?.activityList)
                    if (!b && f.page != 1) {
                        val content = FBApplication.getInstance()!!.getString(R.string.no_more_data)
                        // One shared Toast is reused and its text replaced, so repeated messages
                        // do not queue up.
                        if (AppHelper.getToast() == null) {
                            AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, content, Toast.LENGTH_SHORT))
                        } else {
                            AppHelper.getToast()?.setText(content)
                        }
                        AppHelper.getToast()?.show()
                    }
                    common_refresh?.setEnableLoadmore(b)
                }
            }

            // Stops both indicators and leaves the list as it was.
            override fun onFailure(requestManager: BaseApiRequest<*>) {
                common_refresh?.finishRefresh()
                common_refresh?.finishLoadmore()
            }
        }

        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_act, null, false)
        headerView = ActHeaderView(activity)
        adapter = ActivityAdapter(activityList)
        // The header is added before the adapter is attached to the RecyclerView.
        adapter!!.addHeaderView(headerView)
        adapter!!.setOnRecyclerViewItemClickListener(object : com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The click position is used directly as an index into activityList.
                val activityId = activityList[position].id
                activity.startActivity<ActDetailActivity>("activity_id" to activityId!!)
            }
        })
        rootView.common_recycler.setAdapter(adapter)
        rootView.common_refresh.setBackgroundColor(ContextCompat.getColor(activity, R.color.line_gray))
        rootView.common_refresh.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout?) {
                // A reload is expected to come back as page 1, which clears and refills the list
                // in the listener.
                actRequest.reload()
            }

        })
        rootView.common_refresh.setOnLoadmoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout?) {
                // Loading more pages requires a logged-in user
                if (!UserManager.getInstance().isLoggedIn) {
                    // The dialog cannot be dismissed by back or by touching outside, so one of the
                    // two callbacks always runs. Both call finishLoadmore, so the load-more
                    // indicator never stays spinning, and both log a login_alert event with the
                    // chosen action.
                    MaterialDialog.Builder(activity!!).positiveColor(ContextCompat.getColor(activity!!, R.color.tab_title_selected))
                            .negativeColor(ContextCompat.getColor(activity!!, R.color.tab_title_selected)).positiveText(R.string.confirm).negativeText(R.string.cancel).content("立即登录趣飞，可获得更多精彩内容。新人注册即可获取高额飞钻奖励，快来开始你的飞行之旅吧！").negativeText("").positiveText("").cancelable(false)
                            .canceledOnTouchOutside(false).onNegative(object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(dialog: MaterialDialog, action: com.afollestad.materialdialogs.DialogAction) {
                                    rootView.common_refresh.finishLoadmore()
                                    MobclickAgent.onEvent(FBApplication.getInstance()!!, "login_alert", mapOf("action" to "cancle"))
                                }
                            })
                            .onPositive(object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(dialog: MaterialDialog, action: com.afollestad.materialdialogs.DialogAction) {
                                    rootView.common_refresh.finishLoadmore()
                                    // Login state is checked again at click time, because it may
                                    // have changed while the dialog was open.
                                    if (!UserManager.getInstance().isLoggedIn) {
                                        activity.startActivity<LoginActivity>()
                                    }
                                    MobclickAgent.onEvent(FBApplication.getInstance()!!, "login_alert", mapOf("action" to "login"))
                                }
                            })
                            .show()
                } else {
                    actRequest.loadNextPage()
                }
            }

        })
        rootView.location.setOnClickListener {
            // The city list is read again from prefs on every tap; if parsing throws, the previous
            // cityList is kept.
            loadCityList()
            if (cityList.isEmpty()) {
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT))
                } else {
                    AppHelper.getToast()?.setText("")
                }
                AppHelper.getToast()?.show()
            } else {
                // The picked city comes back through onActivityResult under the same requestCode.
                startActivityForResult<CityPickerActivity>(requestCode)
            }
        }
        categoryRequest.execute()
        cityPopup = CategoryPopup(activity, this, 0)
        rootView.tv_outoWindow.setOnClickListener {
            cityPopup!!.showCategories(rootView.tv_outoWindow, categories)
        }

        rootView.type2.setOnClickListener { startChildActivity(activity, "1", cityId, "") }
        rootView.type3.setOnClickListener {
            startChildActivity(activity, "2", cityId, "")
        }
        rootView.type4.setOnClickListener {
            startChildActivity(activity, "3", cityId, "")
        }
        // The saved city id is read before loadActivities, so the first request uses it; 1 is the
        // default when nothing is saved.
        cityId = AppHelper.getPrefs()?.getInt("key_choosed_city_id", 1) as Int
        rootView.location.setText(AppHelper.getPrefs()?.getString("key_choosed_city", "") as String)
        loadActivities()
        return rootView
    }

    /**
     * Passes city id, category type and title as extras; the three type buttons pass types "1" to
     * "3" with an empty title.
     */
    private fun startChildActivity(context: Context, categoryId: String, cityId: Int, categoryName: String) = context.startActivity<ActChildActivity>(ActChildActivity.getCityIdKey() to cityId, ActChildActivity.getTypeKey() to categoryId, ActChildActivity.getTitleKey() to categoryName)

    override fun onActivityResult(reqCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == reqCode && resultCode == Activity.RESULT_OK && intent != null) {
            // setCity updates cityId first, so the following load uses the new city.
            setCity(intent.getStringExtra("picked_city"))
            loadActivities()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadActivities() {
        // Starts a request for the current cityId; the listener clears the old list when the
        // response reports page 1.
        actRequest.setParams("0", cityId, 20).execute()
    }

    private fun loadCityList() {
        // A TypeToken subclass keeps the generic element type, so Gson builds CityInfo objects
        // instead of plain maps.
        val type: Type = object : TypeToken<List<AppUpdateReqManager.AppUpdateResponseModel.CityInfo>>() {}.type
        val cityListJson = AppHelper.getPrefs()?.getString("key_act_cities", "").toString()
        try {
            cityList = Gson().fromJson(cityListJson, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setCity(city: String?) {
        var hasSetCity = false
        // Matches the picker's result by exact name against the list from the last loadCityList
        // call; the first match wins.
        for (cityInfo in cityList) {
            if (cityInfo.cityName == city) {
                cityId = cityInfo.cityID
                location.setText(cityInfo.cityName)
                hasSetCity = true
                break
            }
        }
        // For an unknown name, falls back to id 1, clears the label and tells the user.
        if (!hasSetCity) {
            cityId = 1
            location.text = ""
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "该地区尚未开放活动，地址切换为“北京”", Toast.LENGTH_SHORT))
            } else {
                AppHelper.getToast()?.setText("该地区尚未开放活动，地址切换为“北京”")
            }
            AppHelper.getToast()?.show()
        }
        AppHelper.getPrefsEditor()?.putInt("key_choosed_city_id", cityId)
        AppHelper.getPrefsEditor()?.apply()
        val cityText = location.text
        // The label is saved only when the view's text is a String instance; otherwise only the id
        // is stored.
        if (cityText is String) {
            AppHelper.getPrefsEditor()?.putString("key_choosed_city", cityText)
        }
        AppHelper.getPrefsEditor()?.apply()
        // Passes the header the new city id as well.
        headerView!!.setCity(cityId)
    }

    override fun onCategorySelected(item: AtegoryModel.CategoryItem?) {
        // The selected item's type becomes the category id and its typeName the screen title.
        startChildActivity(activity, item!!.type!!.toString(), cityId, item.typeName!!)
        cityPopup!!.dismiss()
    }

    /**
     * Binds one activity row; the data list is the fragment's activityList, shared by reference.
     */
    class ActivityAdapter(private val dataSource: MutableList<ActListInfoModel.DataBean.ActivityListBean>) : com.chad.library.adapter.base.BaseQuickAdapter<ActListInfoModel.DataBean.ActivityListBean, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_activity, dataSource) {
        override fun convert(holder: com.chad.library.adapter.base.BaseViewHolder?, data: ActListInfoModel.DataBean.ActivityListBean?) {
            if (holder == null || data == null) {
                return
            }
            holder.convertView.let {
                it.cover_img.let {
                    var picUrl = data.pic
                    // Paths not starting with "http" go through OssUploader to become full URLs;
                    // http and https URLs are used unchanged.
                    if (picUrl != null && !picUrl.startsWith("http")) {
                        picUrl = OssUploader.getInstance().buildImageUrl(picUrl)
                    }
                    // No placeholder resource is set. resetViewBeforeLoading clears recycled rows
                    // so they don't briefly show an old cover. Images are cached in memory and on
                    // disk and downsampled by powers of two, and RGB_565 uses 2 bytes per pixel
                    // instead of ARGB_8888's 4.
                    ImageLoader.getInstance()
                            .displayImage(picUrl, it, DisplayImageOptions.Builder()
                                    .showImageForEmptyUri(0)
                                    .showImageOnFail(0)
                                    .showImageOnLoading(0)
                                    .resetViewBeforeLoading(true)
                                    .cacheOnDisk(true)
                                    .cacheInMemory(true)
                                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .considerExifParams(true)
                                    .build())
                }
                it.act_title.text = data.mainTitle
                it.time.text = data.stime
                it.region.text = data.city
                // An assistance value of 0 hides the badge; any other value shows it.
                it.assistance.visibility = if (data.assistance == 0) View.GONE else View.VISIBLE
                it.act_price.text = data.priceDes.toString()
            }
        }
    }

}

// Treats null, empty strings and empty ArrayList/HashMap values as empty
private fun isEmptyValue(value: Any?): Boolean = when (value) {
    // Any other type returns false, whatever its content.
    null -> true
    is String -> value.isEmpty()
    is ArrayList<*> -> value.isEmpty()
    is HashMap<*, *> -> value.isEmpty()
    else -> false
}
