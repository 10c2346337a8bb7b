/*
 * Builds the home screen: onCreateView wires the city picker, category shortcuts and login-gated
 * entry points, then loads the stored city and calls refreshData. refreshData fires the request
 * objects held as fields, and each listener writes into the fragment's lists and views: the
 * activity list fills the banner, its dot indicators and the RecyclerView; the discover request
 * fills the marquee; the weather request fills the weather widgets. The chosen city id and name
 * live in shared preferences, so they are read back before the first refresh and written again
 * whenever a city is picked. The fragment registers with EventBus when the view is created and
 * unregisters in onDestroy, so login, logout and new-message events can update the avatar and red
 * dot.
 */
package com.zaltaria.flightbible.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.ActAttentionActivity
import com.zaltaria.flightbible.activity.ActChildActivity
import com.zaltaria.flightbible.activity.ActDetailActivity
import com.zaltaria.flightbible.activity.ActNearByActivity
import com.zaltaria.flightbible.activity.BuyActivity
import com.zaltaria.flightbible.activity.CityPickerActivity
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.GetTreasureActivity
import com.zaltaria.flightbible.activity.LoginActivity
import com.zaltaria.flightbible.activity.MessageBoxActivity
import com.zaltaria.flightbible.activity.QFShopCarActivity
import com.zaltaria.flightbible.activity.SpellActivity
import com.zaltaria.flightbible.activity.WebViewActivity
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.dialog.RealIdentifyTipDialog
import com.zaltaria.flightbible.manager.FullyLinearLayoutManager
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.AppUpdateReqManager
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.CategoryRequestManager
import com.zaltaria.flightbible.network.api.DiscoverReqManager
import com.zaltaria.flightbible.network.api.ActivityListApi
import com.zaltaria.flightbible.network.api.ActivityRealLikeApi
import com.zaltaria.flightbible.network.api.VerifyResultRequest
import com.zaltaria.flightbible.network.api.VerifyTokenRequest
import com.zaltaria.flightbible.network.api.WeatherRequestManager
import com.zaltaria.flightbible.network.model.ActHotListInfoModel
import com.zaltaria.flightbible.network.model.ActListInfoModel
import com.zaltaria.flightbible.network.model.AtegoryModel
import com.zaltaria.flightbible.network.model.SponsorListModel
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.toast.RealIdentityCallback
import com.zaltaria.flightbible.view.BannerView
import com.zaltaria.flightbible.view.CircleImageView
import com.zaltaria.flightbible.view.IRecyclerView
import com.zaltaria.flightbible.view.UPMarqueeView
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import java.util.ArrayList

class HomeFragment : Fragment() {

    /**
     * The same code is used to start CityPickerActivity and to match the result in
     * onActivityResult, so both places must change together.
     */
    private var cityPickerRequestCode = 0
    private var adapter: ActivityAdapter? = null
    private var user: User? = null
    /**
     * Holds the dot that onPageSelected last highlighted, so the next page change can switch that
     * dot back to the plain drawable before highlighting the new one.
     */
    private var selectedIndicator: ImageView? = null
    /**
     * Replaced from the preferences cache on every location tap; selectCity searches it by city
     * name to turn the picked name into an id.
     */
    private var cityList: ArrayList<AppUpdateReqManager.AppUpdateResponseModel.CityInfo> = arrayListOf()
    /**
     * ActivityAdapter keeps a reference to this list, so it is cleared and refilled in place
     * rather than reassigned.
     */
    private val activityList: MutableList<ActListInfoModel.DataBean.ActivityListBean> = mutableListOf()
    private val hotDataList: MutableList<ActHotListInfoModel.DataBean> = mutableListOf()
    /**
     * Filled only by hotRequest's success listener, which replaces its whole contents with the
     * latest page.
     */
    private val hotList: MutableList<ActHotListInfoModel.DataBean> = mutableListOf()
    private val sponsorList: MutableList<SponsorListModel.DataBean> = mutableListOf()
    /**
     * Stays null until categoryRequest succeeds with data; a failure leaves the previous value.
     */
    private var categories: List<AtegoryModel.CategoryItem>? = null

    /**
     * Defaults to 1. onCreateView overwrites it from preferences and selectCity overwrites it
     * after a pick; the list request, the hot request and the category screens all read it.
     */
    private var cityId = 1
    /**
     * Like the other request fields, this is built when the fragment is constructed, so
     * FBApplication.getInstance() must already be non-null then or the !! throws.
     */
    private val activityListRequest: ActivityListApi = ActivityListApi(FBApplication.getInstance()!!, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val response = (requestManager as ActivityListApi).getResponseModel()
            val dataModel = response?.getData()
            // A missing data model or an empty activity list returns early, so the banner and list
            // keep whatever the last successful response showed.
            if (dataModel == null) return
            val activityListBeans = dataModel.getActivityList()
            if (activityListBeans.isNullOrEmpty()) return

            // The synthetic banner_top is null once the view is gone, so the banner is only
            // rebuilt while the layout exists.
            banner_top?.let {
                // Old dots are removed first, so repeated refreshes do not stack a second set of
                // indicators.
                ll_indicator.removeAllViews()
                banner_top.setImages(dataModel.bannerList)
                banner_top.findViewById<Banner>(R.id.banner)!!.setBannerStyle(0)

                val mainTitles = ArrayList<String>()
                val subTitles = ArrayList<String>()
                // Builds the title lists and the dots in one loop, so index i in each matches
                // banner page i. With 3 banners there are dots 0, 1 and 2: dot 0 uses the selected
                // drawable, and dots 1 and 2 use the plain one with a 14-pixel left margin.
                for (i in 0..(dataModel.bannerList!!.size - 1)) {
                    mainTitles.add(dataModel.bannerList!![i].bannerMainTitle.toString())
                    subTitles.add(dataModel.bannerList!![i].bannerSubTitle.toString())
                    val indicator = ImageView(context)
                    if (i == 0) {
                        indicator.setImageResource(R.drawable.home_indicator_selected)
                    } else {
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        val marginLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        marginLayoutParams.setMargins(14, 0, 0, 0)
                        indicator.setImageResource(R.drawable.home_indicator)
                        indicator.layoutParams = marginLayoutParams
                    }
                    ll_indicator.addView(indicator)
                }

                banner_top.findViewById<Banner>(R.id.banner).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    // The position indexes mainTitles, subTitles and the children of ll_indicator
                    // together, which works only because all three were filled in the same loop.
                    override fun onPageSelected(position: Int) {
                        if (mainTitles.size > 0 && subTitles.size > 0) {
                            tv_main_title.text = mainTitles[position]
                            tv_sub_title.text = subTitles[position]
                            if (selectedIndicator != null) {
                                selectedIndicator?.setImageResource(R.drawable.home_indicator)
                            }
                            // The cast assumes every child of ll_indicator is an ImageView, which
                            // holds because the loop above adds nothing else.
                            selectedIndicator = ll_indicator.getChildAt(position) as ImageView
                            selectedIndicator?.setImageResource(R.drawable.home_indicator_selected)
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })
                // Called after the images and listener are set, so the banner redraws with the new
                // list.
                banner_top.refresh()
            }
            activityList.clear()
            // The adapter below gets this same list instance, so it sees these contents without a
            // copy.
            activityList.addAll(dataModel.activityList!!)

            recyclerView?.let {
                // A new layout manager and a new adapter are set on every successful response
                // instead of notifying an existing adapter.
                recyclerView.setLayoutManager(FullyLinearLayoutManager(activity))
                adapter = ActivityAdapter().setDataSource(activityList)
                recyclerView.setAdapter(adapter)
                // When the first item's id is a String it is written to preferences. apply is
                // called either way.
                val pos = activityList[0].id
                if (pos is String) {
                    AppHelper.getPrefsEditor()?.putString("", pos)
                }
                AppHelper.getPrefsEditor()?.apply()
            }
        }

        // A failed request leaves the current banner and list unchanged.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
        }
    })

    /**
     * Results are handled by DiscoverCallback, which builds the marquee from the first page.
     */
    private val discoverRequest: DiscoverReqManager = DiscoverReqManager(FBApplication.getInstance()!!, DiscoverCallback())

    private val weatherRequest: WeatherRequestManager = WeatherRequestManager(FBApplication.getInstance()!!, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            // The data may be null; showWeather returns at once in that case.
            showWeather((requestManager as WeatherRequestManager).getResponseModel()?.getData())
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {

        }
    })

    private val hotRequest: ActivityRealLikeApi = ActivityRealLikeApi(FBApplication.getInstance()!!, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val request = requestManager as ActivityRealLikeApi
            val response = request.getResponseModel()
            val dataList = response?.getData()
            request.getPage()

            // A null or empty result returns early and keeps the previous hotList contents.
            if (dataList.isNullOrEmpty()) {
                return
            }

            hotList.clear()
            hotList.addAll(dataList!!)
            val pos = hotList[0].id
            if (pos is String) {
                AppHelper.getPrefsEditor()?.putString("", pos)
            }
            AppHelper.getPrefsEditor()?.apply()
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
        }
    })

    /**
     * Only stores the category list; nothing on this screen reads it.
     */
    private val categoryRequest: CategoryRequestManager = CategoryRequestManager(FBApplication.getInstance()!!, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            categories = (requestManager as CategoryRequestManager).getResponseModel()?.getData()
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {

        }
    })

    /**
     * The layout is inflated without a parent, so its root layout params are not resolved against
     * the container. The isRegistered check matters because onCreateView can run again on the same
     * instance while onDestroy unregisters only once.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_home, null, false)
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        // The city cache is re-read on every tap, so cities cached after startup are picked up.
        // With no cities a toast is shown and the picker is not opened.
        view.findViewById<TextView>(R.id.main_location).setOnClickListener {
            readCityListFromCache()
            if (cityList.isEmpty()) {
                // One toast held by AppHelper is reused, so repeated taps change its text instead
                // of queueing new toasts.
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT))
                }
                else {
                    AppHelper.getToast()?.setText("")
                }
                AppHelper.getToast()?.show()
                return@setOnClickListener
            }
            activity.startActivityForResult<CityPickerActivity>(cityPickerRequestCode)
        }
        categoryRequest.execute()

        // Each shortcut passes a fixed category id string and an empty title. None of these
        // buttons passes "11", so they all reach ActChildActivity.
        view.findViewById<TextView>(R.id.tv_gdy).setOnClickListener { openCategory(activity, "1", cityId, "") }
        view.findViewById<TextView>(R.id.tv_zsj).setOnClickListener { openCategory(activity, "2", cityId, "") }
        view.findViewById<TextView>(R.id.tv_sjy).setOnClickListener { openCategory(activity, "6", cityId, "") }
        view.findViewById<TextView>(R.id.tv_ts).setOnClickListener { openCategory(activity, "3", cityId,"") }
        // Login gate: when logged out it opens LoginActivity and stops, and the shop screen is not
        // opened after login completes. When logged in it opens QFShopCarActivity.
        view.findViewById<ImageView>(R.id.fl_qfsc).setOnClickListener {
            val activity = context as Activity
            var b = false
            if (UserManager.getInstance().isLoggedIn()) {
                b = false
            } else {
                val intent = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intent)
                b = true
            }
            if (!b) {
                val intent = Intent(context, QFShopCarActivity::class.java)
                intent.putExtra("webUrl", "")
                context.startActivity(intent)
            }
        }

        view.findViewById<TextView>(R.id.plane_more).setOnClickListener { openCategory(activity, "0", cityId,"") }

        // Login gate followed by an identity check: a user whose verifyStatus is 2 goes straight
        // to GetTreasureActivity through callback.onPass. Anyone else gets the identify dialog.
        view.findViewById<ImageView>(R.id.fl_dbsc).setOnClickListener {
            val activity = context as Activity
            var b = false
            if (UserManager.getInstance().isLoggedIn()) {
                b = false
            } else {
                val intent = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intent)
                b = true
            }

            if (!b) {
                val activity = context
                activity.let {
                    val callback = object : RealIdentityCallback {
                        override fun onPass() {
                            context.startActivity(Intent(context, GetTreasureActivity::class.java))
                        }

                        // A failed identity check does nothing, so the user stays on the home
                        // screen.
                        override fun onFail() {
                        }
                    }

                    val user = UserManager.getInstance().getUser()
                    if (user != null && user.verifyStatus == 2) {
                        callback.onPass()
                    }
                    else {
                        // The chain is built back to front because each callback needs the next
                        // step: the result request wraps the final callback, the token request
                        // wraps the result request and the dialog, and the dialog's tip callback
                        // wraps the token request.
                        val idDialog = RealIdentifyTipDialog(it, R.style.Dialog)
                        val resultReq = VerifyResultRequest(it, AppHelper.RealIdentifySubmitCallback(callback, it))
                        val tokenReq = VerifyTokenRequest(it, AppHelper.RealIdentifyTokenCallback(it, resultReq, idDialog))
                        val tipCb = AppHelper.RealIdentifyTipCallback(it, 2, tokenReq)
                        idDialog.setIdentifyCallback(tipCb).show()
                    }
                }
            }
        }

        view.findViewById<ImageView>(R.id.iv_buy_plane).setOnClickListener {
            val intent = Intent(context, BuyActivity::class.java)
            context.startActivity(intent)
        }

        // The banner is two thirds of the screen width, e.g. 1080 px wide gives 720 px high.
        val height = context.resources.displayMetrics.widthPixels * 2 / 3
        view.findViewById<BannerView>(R.id.banner_top).setBannerHeight(height)

        view.findViewById<TextView>(R.id.tv_nearby).setOnClickListener {
            context.startActivity(Intent(context,
                    ActNearByActivity::class.java))
        }

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The main banner title gets a top margin of one twelfth of the screen width, e.g. 1080 /
        // 12 = 90 px.
        var distance = context.resources.displayMetrics.widthPixels / 12
        layoutParams.setMargins(0, distance, 0, 0)
        view.findViewById<TextView>(R.id.tv_main_title).layoutParams = layoutParams

        view.findViewById<TextView>(R.id.tv_followed).setOnClickListener {
            val activity = context as Activity
            var hasLogInMould = false
            if (UserManager.getInstance().isLoggedIn()) {
                hasLogInMould = false
            } else {
                val intent = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intent)
                hasLogInMould = true
            }
            if (!hasLogInMould) {
                val intent = Intent(activity, ActAttentionActivity::class.java)
                context.startActivity(intent)
            }
        }

        // Initial red-dot state; the "action.new.msg" event in onMessageEvent checks isChatReady
        // again later.
        view.findViewById<View>(R.id.iv_red_dot).visibility = if (FBApplication.getInstance()!!.isChatReady)
            View.VISIBLE
        else
            View.GONE

        // Same login gate as the other entries; when logged in it opens MessageBoxActivity.
        view.findViewById<FrameLayout>(R.id.fl_logo).setOnClickListener {
            val activity = activity
            var hasLogInMould = false
            if (UserManager.getInstance().isLoggedIn()) {
                hasLogInMould = false
            } else {
                val intent = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intent)
                hasLogInMould = true
            }

            if (!hasLogInMould) {
                activity.startActivity(Intent(activity, MessageBoxActivity::class.java))
            }
        }

        // The stored city is read before refreshData at the end of this method, so the first
        // requests use it; it falls back to id 1.
        cityId = AppHelper.getPrefs()?.getInt("key_choosed_city_id", 1) as Int
        view.findViewById<TextView>(R.id.main_location).text = AppHelper.getPrefs()?.getString("key_choosed_city", "") as String
        if (UserManager.getInstance().isLoggedIn()) {
            val user = UserManager.getInstance().getUser()
            // An avatar starting with "http" is used as is, other values are turned into a full
            // URL by OssUploader, and null is passed through so the loader shows head_default.
            val portrait = user?.avatar
            val url2 = if (portrait != null) {
                if (portrait.startsWith("http"))
                    portrait
                else
                    OssUploader.getInstance().buildImageUrl(portrait)
            } else {
                null
            }
            // RGB_565 uses 2 bytes per pixel instead of 4, and IN_SAMPLE_POWER_OF_2 decodes at a
            // reduced power-of-two scale, which keeps avatar bitmaps small.
            val options = DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default)
                    .showImageOnFail(R.drawable.head_default)
                    .showImageOnLoading(R.drawable.head_default)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build()
            ImageLoader.getInstance().displayImage(url2, view.findViewById<ImageView>(R.id.iv_avatar), options)
        }
        else {
            view.findViewById<CircleImageView>(R.id.iv_avatar).setImageResource(R.drawable.logo)
        }

        // Turning off nested scrolling makes the list scroll with its parent instead of on its
        // own.
        view.findViewById<IRecyclerView>(R.id.recyclerView).setNestedScrollingEnabled(false)
        refreshData()
        return view
    }

    /**
     * Category "11" opens SpellActivity; any other id opens ActChildActivity with the city id,
     * category id and title as extras.
     */
    private fun openCategory(context: Context, categoryId: String, cityId: Int,title: String) {
        if ("11" == categoryId) {
            context.startActivity(Intent(context, SpellActivity::class.java))
            return
        }
        val intent = Intent(context, ActChildActivity::class.java)

        intent.putExtra(ActChildActivity.getCityIdKey(), cityId)
        intent.putExtra(ActChildActivity.getTypeKey(), categoryId)
        intent.putExtra(ActChildActivity.getTitleKey(),title)
        context.startActivity(intent)
    }

    /**
     * Acts only on the picker's request code with RESULT_OK and non-null data. It maps the picked
     * name to an id and then reloads everything for that city.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == cityPickerRequestCode && resultCode == Activity.RESULT_OK) {
            if (data == null) return
            val pickedCity = data.getStringExtra("picked_city")
            selectCity(pickedCity)
            refreshData()
        }
    }

    /**
     * Because the parameter is Any?, this receives every event posted on the default bus, on the
     * main thread. A User redraws the avatar, "action.logout" resets it, and "action.new.msg"
     * updates the red dot; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(data: Any?) {
        if (data is User) {
            showUserAvatar(data)
            return
        }
        else if (data is String) {
            if ("action.logout" == data) {
                resetAvatar()
            }
            else if ("action.new.msg" == data) {
                iv_red_dot?.visibility = if (FBApplication.getInstance()!!.isChatReady)
                    View.VISIBLE
                else
                    View.GONE
            }
        }
    }

    /**
     * Keeps the user and, while the view exists, loads the avatar with the same URL rule and
     * loader options as onCreateView.
     */
    private fun showUserAvatar(user: User) {
        this.user = user
        val avatarView = view?.findViewById<View>(R.id.iv_avatar)
        if (avatarView != null) {
            val avatar = this.user?.avatar
            val url2 = if (avatar != null) {
                if (!avatar.startsWith("http"))
                    OssUploader.getInstance().buildImageUrl(avatar)
                else
                    avatar
            }
            else {
                null
            }
            val options = DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default)
                    .showImageOnFail(R.drawable.head_default)
                    .showImageOnLoading(R.drawable.head_default)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build()
            ImageLoader.getInstance().displayImage(url2, avatarView as ImageView, options)
        }
    }

    /**
     * The logged-out state shows the logo, as onCreateView does.
     */
    private fun resetAvatar() {
        val avatarView = view?.findViewById<ImageView>(R.id.iv_avatar)
        avatarView?.setImageResource(R.drawable.logo)
    }

    /**
     * Each known wea_type maps to a drawable. An unknown or null type leaves weaResId at 0, and
     * setImageResource(0) leaves the icon empty.
     */
    @SuppressLint("")
    private fun showWeather(data: WeatherRequestManager.WeatherModel.WeatherBean?) {
        if (data == null) return
        try {

            val type = data.wea_type
            var weaResId = 0
            if (type != null) {
                when (type) {
                    "bingbao" -> weaResId = R.drawable.bingbao
                    "wu" -> weaResId = R.drawable.wu
                    "yu" -> weaResId = R.drawable.yu
                    "lei" -> weaResId = R.drawable.lei
                    "xue" -> weaResId = R.drawable.xue
                    "yin" -> weaResId = R.drawable.yin
                    "yun" -> weaResId = R.drawable.yun
                    "qing" -> weaResId = R.drawable.qing
                    "shachen" -> weaResId = R.drawable.shachen
                }
            }
            view?.findViewById<ImageView>(R.id.iv_weather)?.setImageResource(weaResId)
            view?.findViewById<TextView>(R.id.tv_temp)?.text = "" + data.tem
            view?.findViewById<TextView>(R.id.tv_weather)?.text = "" + (data.tem_night == data.tem_day)
            // Overwrites the text set just above with night~day temperature, the weather text, two
            // spaces, then wind speed and wind. For example, "18", "26", "Sunny", "3", "E" gives
            // "18~26Sunny  3E".
            view?.findViewById<TextView>(R.id.tv_weather)?.text = data.tem_night + "~" + data.tem_day + "" + data.wea + "  " + data.win_speed + data.win
            // Week values "1" to "7" map to MONDAY through SUNDAY; any other value leaves tv_week
            // unchanged.
            val week: String? = data.week
            if (week != null) {
                when (week) {
                    "1" -> view?.findViewById<TextView>(R.id.tv_week)?.text = "MONDAY"
                    "2" -> view?.findViewById<TextView>(R.id.tv_week)?.text = "TUESDAY"
                    "3" -> view?.findViewById<TextView>(R.id.tv_week)?.text = "WEDNESDAY"
                    "4" -> view?.findViewById<TextView>(R.id.tv_week)?.text = "THURSDAY"
                    "5" -> view?.findViewById<TextView>(R.id.tv_week)?.text = "FRIDAY"
                    "6" -> view?.findViewById<TextView>(R.id.tv_week)?.text = "SATURDAY"
                    "7" -> view?.findViewById<TextView>(R.id.tv_week)?.text = "SUNDAY"
                }
            }
        } catch (e: Exception) {
            // Any exception stops the update partway, and views already set keep their new values.
            e.printStackTrace()
        }

    }

    /**
     * Sends the activity list, discover, hot list and weather requests, in that order. Weather
     * takes the stored city name, while the list and hot requests take cityId.
     */
    private fun refreshData() {
        activityListRequest!!.setParams("0", cityId, 2).execute()
        discoverRequest!!.execute()
        loadHotList()
        weatherRequest!!.setCity(AppHelper.getPrefs()?.getString("key_choosed_city", "").toString()).execute()
    }

    private fun loadHotList() {
        // Sends the current cityId with the hot request; the listener replaces hotList with the
        // result.
        hotRequest!!.setParams(4, cityId).execute()
    }

    private fun readCityListFromCache() {
        // The anonymous TypeToken subclass keeps the generic List type at runtime, so Gson builds
        // CityInfo objects instead of maps.
        val typeToken = object : TypeToken<List<AppUpdateReqManager.AppUpdateResponseModel.CityInfo>>() {

        }
        val type = typeToken.getType()
        val cacheData = AppHelper.getPrefs()?.getString("key_act_cities", "").toString()

        try {
            val gson = Gson()
            // If parsing or the cast fails, the exception is printed and cityList keeps its
            // previous contents.
            cityList = gson.fromJson<Any>(cacheData, type) as ArrayList<AppUpdateReqManager.AppUpdateResponseModel.CityInfo>
        }
        catch (ne: Exception) {
            ne.printStackTrace()
        }

    }

    /**
     * Finds the first city whose name equals the picked name exactly. If none matches, it falls
     * back to id 1, clears the location text and shows a toast. Either way the id and the shown
     * name are saved.
     */
    private fun selectCity(city: String?) {
        var find = false
        for (info in cityList) {
            if (info.cityName == city) {
                cityId = info.cityID
                view!!.findViewById<TextView>(R.id.main_location).text = info.cityName
                find = true
                break
            }
        }
        if (!find) {
            cityId = 1
            view!!.findViewById<TextView>(R.id.main_location).text = ""
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "该地区尚未开放活动，地址切换为“北京”", Toast.LENGTH_SHORT))
            }
            else {
                AppHelper.getToast()?.setText("该地区尚未开放活动，地址切换为“北京”")
            }
            AppHelper.getToast()?.show()
        }

        AppHelper.getPrefsEditor()?.putInt("key_choosed_city_id", cityId)
        AppHelper.getPrefsEditor()?.apply()

        // The name is read back from the TextView, so it is saved only when that text is a String
        // instance.
        val value: Any? = view!!.findViewById<TextView>(R.id.main_location).text
        when (value) {
            is String -> AppHelper.getPrefsEditor()?.putString("key_choosed_city", value)
            is Int -> AppHelper.getPrefsEditor()?.putInt("key_choosed_city", value)
            is Long -> AppHelper.getPrefsEditor()?.putLong("key_choosed_city", value)
            is Float -> AppHelper.getPrefsEditor()?.putFloat("key_choosed_city", value)
            is Boolean -> AppHelper.getPrefsEditor()?.putBoolean("key_choosed_city", value)
        }
        AppHelper.getPrefsEditor()?.apply()
    }

    /**
     * Matches the guarded register in onCreateView, so the bus stops delivering events once the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Only a first-page response builds the marquee; later pages are ignored on success.
     */
    private inner class DiscoverCallback : RequestListener {

        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val request = requestManager as DiscoverReqManager
            val response = request.getResponseModel()
            val data = response?.getData()
            val textList = ArrayList<TextView>()
            if (request.getCurrentPage() == 1) {
                // A list of 1 to 9 items uses its own size; any other size uses 10. For example, 4
                // items give 4 lines and 15 items give the first 10.
                val size = if (1 <= data!!.list!!.size && 9 >= data.list!!.size)
                    data.list!!.size
                else
                    10
                if (size > 0) {
                    try {
                        for (i in 0 until size) {
                            val active = TextView(context)
                            active.setTextColor(context.resources.getColor(R.color.color_1d2036))
                            active.textSize = 13F
                            active.maxLines = 1
                            active.text = data.list!![i].mainTitle
                            textList.add(active)
                        }
                        // The same data and TextView list go to the click listener, so a marquee
                        // position maps straight to data.list[position].
                        view!!.findViewById<UPMarqueeView>(R.id.marqueeView)!!.setViews(textList as List<View>)
                        view!!.findViewById<UPMarqueeView>(R.id.marqueeView).setOnItemClickListener(MarqueeClickListener(data, textList))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }

        /**
         * Ends the pull-to-refresh for page 1 and the load-more for later pages. The view lookup
         * is null-safe, so nothing happens once the view is gone.
         */
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            if ((requestManager as DiscoverReqManager).getCurrentPage() == 1) {
                view?.findViewById<SmartRefreshLayout>(R.id.common_t_refresh)?.finishRefresh()
            }
            else {
                view?.findViewById<SmartRefreshLayout>(R.id.common_t_refresh)?.finishLoadmore()
            }
        }

        /**
         * Builds a web page address from the clicked item's id and appends the user id when it is
         * non-empty. It opens WebViewActivity with that address and the item's picture as extras.
         */
        private inner class MarqueeClickListener(private val discoverData: DiscoverReqManager.DBIRModel.DiscoverData, private val list: List<TextView>) : UPMarqueeView.UPMarqueeViewItemClickListener {

            override fun onItemClick(position: Int, view: View) {
                var url = "http://www.flightapp.example/hypertext/h5?source=13&whatid=" + discoverData.list!![position].id!!
                if (!TextUtils.isEmpty(UserManager.getInstance().getUser()?.userId)) {
                    url = url + "" + UserManager.getInstance().getUser()?.userId
                }
                activity.startActivity<WebViewActivity>("param_url" to url, "img_url" to discoverData.list!![position].pic!!)
            }
        }
    }

    /**
     * Shows the list it was given through setDataSource by reference; setDataSource returns the
     * adapter so it can be chained as it is in activityListRequest.
     */
    inner class ActivityAdapter : RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder>() {
        private var dataSource: List<ActListInfoModel.DataBean.ActivityListBean> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.home_recycler_item, parent, false)
            return ActivityViewHolder(view)
        }

        /**
         * The item's list field is used as the picture path, with the same rule as the avatar:
         * "http" paths are used as is, and other paths go through OssUploader.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
            val v = holder.view
            val b = dataSource[position]
            val bg = v.findViewById<ImageView>(R.id.iv_bg)
            val image = b.list
            val url2 = if (image != null) {
                if (!image.startsWith("http"))
                    OssUploader.getInstance().buildImageUrl(image)
                else
                    image
            }
            else {
                null
            }
            // Every placeholder is 0, so no drawable is shown while loading, for an empty URI or
            // on failure.
            val options = DisplayImageOptions.Builder().showImageForEmptyUri(0)
                    .showImageOnFail(0)
                    .showImageOnLoading(0)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build()
            ImageLoader.getInstance().displayImage(url2, bg, options)
            v.findViewById<TextView>(R.id.tv_active_name).text = b.mainTitle
            v.findViewById<TextView>(R.id.tv_price).text = "" + b.priceDes
            v.findViewById<TextView>(R.id.tv_location).text = b.city

            // Tapping the card opens ActDetailActivity with this item's id under "activity_id".
            v.findViewById<CardView>(R.id.card_item).setOnClickListener {
                activity.startActivity<ActDetailActivity>("activity_id" to b.id!!)
            }
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }

        fun setDataSource(dataSource1: List<ActListInfoModel.DataBean.ActivityListBean>): ActivityAdapter {
            this.dataSource = dataSource1
            return this
        }

        /**
         * Holds the inflated row so onBindViewHolder can look up its children.
         */
        inner class ActivityViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    }
}
