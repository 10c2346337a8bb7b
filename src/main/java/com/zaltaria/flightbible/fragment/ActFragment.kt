/*
 * Builds the activities home screen: a banner, channel shortcuts and four RecyclerView sections (a
 * linear activity list, two two-column recommendation grids and a four-column sponsor grid), each
 * filled by its own API request. onCreateView wires the click handlers, restores the chosen city
 * from shared preferences and then calls loadAll, which fires the four list requests. Each list
 * listener copies a non-empty result into a fragment-owned list, then builds a fresh adapter over
 * that list if the view still exists. The city id is shared state: every list request and channel
 * page reads it, and picking a city through CityPickerActivity updates it, persists it and reloads
 * every section. Several actions first send logged-out users to LoginActivity instead.
 */
package com.zaltaria.flightbible.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.ActAttentionActivity
import com.zaltaria.flightbible.activity.ActChildActivity
import com.zaltaria.flightbible.activity.ActDetailActivity
import com.zaltaria.flightbible.activity.ActNearByActivity
import com.zaltaria.flightbible.activity.CityPickerActivity
import com.zaltaria.flightbible.activity.EWeb_Activity
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.LoginActivity
import com.zaltaria.flightbible.activity.QFShopCarActivity
import com.zaltaria.flightbible.activity.SpellActivity
import com.zaltaria.flightbible.activity.SponsorListActivity
import com.zaltaria.flightbible.manager.FullyGridLayoutManager
import com.zaltaria.flightbible.manager.FullyLinearLayoutManager
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.AppUpdateReqManager
import com.zaltaria.flightbible.network.api.ActivityListApi
import com.zaltaria.flightbible.network.api.ActivityRealLikeApi
import com.zaltaria.flightbible.network.api.ActivityRecommendApi
import com.zaltaria.flightbible.network.api.AttentionApi
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.CategoryRequestManager
import com.zaltaria.flightbible.network.api.SponsorListRequest
import com.zaltaria.flightbible.network.model.ActHotListInfoModel
import com.zaltaria.flightbible.network.model.ActListInfoModel
import com.zaltaria.flightbible.network.model.AtegoryModel
import com.zaltaria.flightbible.network.model.AttentionModle
import com.zaltaria.flightbible.network.model.SponsorListModel
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.BannerView
import com.zaltaria.flightbible.view.CircleImageView
import com.zaltaria.flightbible.view.CustomRoundAngleImageView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import java.text.SimpleDateFormat

/**
 * The request objects are built when the fragment is constructed, using the application instance,
 * so they exist before any view and survive view recreation; the !! on getInstance throws at
 * construction if no instance is set.
 */
class ActFragment : Fragment() {

    /**
     * Request code for CityPickerActivity; onActivityResult only acts on a result carrying this
     * value together with RESULT_OK and a non-null intent.
     */
    private val requestCode: Int = 0
    /**
     * Set by categoryRequest's success listener; a null response or null data leaves it null.
     */
    private var categoryList: List<AtegoryModel.CategoryItem>? = null
    /**
     * Current city id, sent with every list request and channel page. It starts at 1, is
     * overwritten from the key_choosed_city_id preference (default 1) in onCreateView, and falls
     * back to 1 when a picked city name is not found in cityList.
     */
    private var cityId: Int = 1

    /**
     * Filled by loadCities from the key_act_cities preference. An empty list makes the location
     * tap show a toast instead of opening the picker, and onCityPicked uses the list to map a
     * picked name back to its id.
     */
    private var cityList: ArrayList<AppUpdateReqManager.AppUpdateResponseModel.CityInfo> = arrayListOf()

    private var activityAdapter: ActivityAdapter? = null
    /**
     * Backing list for the activity section, owned by the fragment; setData hands this same list
     * object to the adapter, and each successful load replaces its contents.
     */
    private val activityList: MutableList<ActListInfoModel.DataBean.ActivityListBean> = mutableListOf()
    /**
     * Fills the banner and the activity list from one response. Nothing changes unless the
     * response holds a non-empty activity list. If the view has already been destroyed, the list
     * is still refreshed but no adapter is attached. Failures are ignored, so the section keeps
     * whatever it last showed.
     */
    private val activityRequest: ActivityListApi = ActivityListApi(FBApplication.getInstance()!!, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val response: ActListInfoModel? = requestManager.getResponseModel() as ActListInfoModel?
            val dataBean: ActListInfoModel.DataBean? = response?.getData()

            if (dataBean != null) {
                // This local shadows the field of the same name, which is why the field is reached
                // through this@ActFragment below.
                val activityList: MutableList<ActListInfoModel.DataBean.ActivityListBean>? = dataBean.getActivityList()
                if (!AppHelper.isEmptyValue(activityList)) {
                    val act_banner = this@ActFragment.view?.findViewById<BannerView>(R.id.act_banner)
                    if (!AppHelper.isEmptyValue(act_banner)) {
                        // The banner gets the banner list from the same response, but only when
                        // the activity list is non-empty, because of the check above.
                        act_banner!!.setImages(dataBean.getBannerList())
                        act_banner.refresh()
                    }

                    // Clearing and refilling keeps the same list instance rather than swapping in
                    // the response's list.
                    this@ActFragment.activityList.clear()
                    this@ActFragment.activityList.addAll(dataBean.getActivityList()!!)

                    val view = this@ActFragment.view?.findViewById<RecyclerView>(R.id.recycle4)
                    if (!AppHelper.isEmptyValue(view)) {
                        // A new layout manager and a new adapter are created on every successful
                        // load; the existing adapter is not notified.
                        view!!.setLayoutManager(FullyLinearLayoutManager(requireActivity()));
                        activityAdapter = ActivityAdapter().setData(this@ActFragment.activityList)
                        view!!.setAdapter(activityAdapter);

                        val acti = activityList!![0]
                        acti.getId()?.let { AppHelper.prefsEditor?.putString("", it) }
                        AppHelper.prefsEditor?.apply()

                    }

                }
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
        }

    })

    private var hotAdapter: HotActivityAdapter? = null
    private val hotList: MutableList<ActHotListInfoModel.DataBean> = mutableListOf()
    /**
     * Fills the two-column grid recycle1. Null or empty data leaves the grid unchanged. When the
     * view is gone, the elvis return skips building the adapter after the list has been refreshed.
     */
    private val hotRequest: ActivityRecommendApi = ActivityRecommendApi(FBApplication.getInstance()!!, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val responseModel = requestManager.getResponseModel() as ActHotListInfoModel
            val data = responseModel.getData()
            val request = requestManager as ActivityRecommendApi
            val page = request.getPage()

            if (!AppHelper.isEmptyValue(data)) {
                hotList.clear()
                hotList.addAll(data!!)

                val recycler = this@ActFragment.view?.findViewById<RecyclerView>(R.id.recycle1) ?: return
                recycler.setLayoutManager(FullyGridLayoutManager(requireActivity(), 2))
                hotAdapter = HotActivityAdapter().setData(hotList)
                recycler.setAdapter(hotAdapter)

                val activ = hotList!![0]
                activ.getId()?.let { AppHelper.prefsEditor?.putString("", it) }
                AppHelper.prefsEditor?.apply()
            }

        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
        }
    })

    private var hotAdapter2: HotActivity2Adapter? = null
    private val hotList2: MutableList<ActHotListInfoModel.DataBean> = mutableListOf()
    /**
     * Same flow as hotRequest but for the two-column grid recycle2. This request is also re-run on
     * its own by the btn_change handler through loadHotSection.
     */
    private val hotRequest2: ActivityRealLikeApi = ActivityRealLikeApi(FBApplication.getInstance()!!, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val responseModel = requestManager.getResponseModel() as ActHotListInfoModel?
            val data: List<ActHotListInfoModel.DataBean>? = responseModel?.getData()
            val request = requestManager as ActivityRealLikeApi
            val page = request.getPage()

            if (!AppHelper.isEmptyValue(data)) {
                hotList2.clear()
                hotList2.addAll(data!!)

                val recycler = this@ActFragment.view?.findViewById<RecyclerView>(R.id.recycle2) ?: return
                recycler.setLayoutManager(FullyGridLayoutManager(requireActivity(), 2))
                hotAdapter2 = HotActivity2Adapter().setData(hotList2)
                recycler.setAdapter(hotAdapter2)

                val activi = hotList2!![0]
                activi.getId()?.let { AppHelper.prefsEditor?.putString("", it) }
                AppHelper.prefsEditor?.apply()
            }

        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
        }
    })

    private var sponsorAdapter: SponsorAdapter? = null
    private val sponsorList: MutableList<SponsorListModel.DataBean> = mutableListOf()
    /**
     * Fills the four-column sponsor grid recycle3 from the response's data array. It follows the
     * same clear, refill and new-adapter steps as the other sections, and ignores failures.
     */
    private val sponsorRequest: SponsorListRequest = SponsorListRequest(FBApplication.getInstance()!!, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val data = (requestManager.getResponseModel() as SponsorListModel).getData()//Data下面的数组
            val request = requestManager as SponsorListRequest
            val page = request.getPage()

            if (!AppHelper.isEmptyValue(data)) {
                sponsorList.clear()
                sponsorList.addAll(data!!)

                val recycler = this@ActFragment.view?.findViewById<RecyclerView>(R.id.recycle3) ?: return
                recycler.setLayoutManager(FullyGridLayoutManager(requireActivity(), 4))

                sponsorAdapter = SponsorAdapter().setData(sponsorList)
                recycler.setAdapter(sponsorAdapter)

                val acti = sponsorList!![0]
                acti.getID()?.let { AppHelper.prefsEditor?.putString("", it) }
                AppHelper.prefsEditor?.apply()

            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
        }
    })

    /**
     * Runs on every onCreateView; success stores the response data in categoryList and failure
     * does nothing.
     */
    private val categoryRequest: CategoryRequestManager = CategoryRequestManager(FBApplication.getInstance()!!, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val responseModel: AtegoryModel? = requestManager.getResponseModel() as AtegoryModel?
            categoryList = responseModel?.getData()
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
        }
    })

    /**
     * Steps run in a set order. Handlers are wired first, and the second layout is inflated into
     * ll_main before the banner and RecyclerViews are looked up. The saved city is then restored,
     * and loadAll runs last, so the requests use the restored cityId.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means no parent layout params are applied to the root; the
        // returned view is attached by the fragment framework.
        val view = inflater!!.inflate(R.layout.fragment_act1, null, false)

        // Each tap re-reads the cities from preferences. With none stored, it only shows the
        // shared toast; otherwise it opens CityPickerActivity for a result.
        view.findViewById<TextView>(R.id.location).setOnClickListener {
            loadCities()
            if (cityList!!.isEmpty()) {
                // AppHelper.toast is a single shared Toast: it is created once and afterwards only
                // its text is replaced, so repeated messages reuse one toast instead of stacking.
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("")
                }
                AppHelper.toast?.show()
            } else {
                startActivityForResult<CityPickerActivity>(this.requestCode)
            }
        }

        categoryRequest.execute()

        // Each shortcut passes a fixed type code with the cityId read at click time, so a later
        // city change is picked up without rewiring.
        view.findViewById<TextView>(R.id.icon_gdy).setOnClickListener {
            openChannelPage(requireActivity(), "1", cityId, "")
        }

        view.findViewById<TextView>(R.id.icon_zsj).setOnClickListener {
            openChannelPage(requireActivity(), "2", cityId, "")
        }

        view.findViewById<TextView>(R.id.icon_ts).setOnClickListener {
            openChannelPage(requireActivity(), "3", cityId, "")
        }

        view.findViewById<TextView>(R.id.icon_hxs).setOnClickListener {
            openChannelPage(requireActivity(), "4", cityId, "")
        }

        view.findViewById<TextView>(R.id.icon_dls).setOnClickListener {
            openChannelPage(requireActivity(), "5", cityId, "")
        }

        view.findViewById<TextView>(R.id.icon_sjy).setOnClickListener {
            openChannelPage(requireActivity(), "6", cityId, "")
        }

        view.findViewById<TextView>(R.id.icon_ssyd).setOnClickListener {
            openChannelPage(requireActivity(), "7", cityId, "")
        }

        // Logged-out users are sent to LoginActivity and the handler returns; logged-in users get
        // an ACTION_VIEW intent for the market URI.
        view.findViewById<TextView>(R.id.icon_hz).setOnClickListener {
            if (!UserManager.getInstance().isLoggedIn) {
                requireActivity().startActivity<LoginActivity>()
                return@setOnClickListener
            }
            var marketUri = Uri.parse("https://appstore.huawei.com/app/APP_ID")
            var intent = Intent(Intent.ACTION_VIEW, marketUri)
            startActivity(intent)
        }

        // Also login-gated; when logged in it opens QFShopCarActivity with a webUrl extra.
        view.findViewById<TextView>(R.id.icon_qt).setOnClickListener {
            if (!UserManager.getInstance().isLoggedIn) {
                requireActivity().startActivity<LoginActivity>()
                return@setOnClickListener
            }

            requireContext().startActivity<QFShopCarActivity>("webUrl" to "")
        }

        // The two "more" links reuse openChannelPage with their own type codes.
        view.findViewById<TextView>(R.id.hot_more).setOnClickListener {
            openChannelPage(requireActivity(), "10", cityId, "")
        }

        view.findViewById<TextView>(R.id.jx_more).setOnClickListener {
            openChannelPage(requireActivity(), "0", cityId, "")
        }

        // Opens the full sponsor list for the current city, passing the id under
        // SponsorListActivity's own key.
        view.findViewById<TextView>(R.id.more_sponsor).setOnClickListener {
            //赞助活动点击更多打开界面
            requireContext().startActivity<SponsorListActivity>(SponsorListActivity.getCityIdKey() to cityId)
        }

        // Reloads only the recycle2 section; the other three sections are left as they are.
        view.findViewById<TextView>(R.id.btn_change).setOnClickListener {
            //点击换一换，重新加在热门活动下面的数据
            loadHotSection()
        }

        // Login-gated in the same way; when logged in it opens EWeb_Activity with a webUrl extra.
        view.findViewById<TextView>(R.id.btn_release).setOnClickListener {
            if (!UserManager.getInstance().isLoggedIn) {
                requireActivity().startActivity<LoginActivity>()
                return@setOnClickListener
            }

            requireContext().startActivity<EWeb_Activity>("webUrl" to "")
        }

        // Passing ll_main as root without an attach flag attaches fragment_act1_main under it, so
        // the lookups below search the combined hierarchy.
        LayoutInflater.from(requireContext()).inflate(R.layout.fragment_act1_main, view.findViewById<LinearLayout>(R.id.ll_main))

        val banner = view.findViewById<BannerView>(R.id.act_banner)
        // The height is 2/5 of the screen width in integer math; for example, a 1080 px wide
        // screen gives 1080 * 2 / 5 = 432 px.
        banner.setBannerHeight(requireContext().resources.displayMetrics.widthPixels * 2 / 5)

        // Type "11" is the one code that openChannelPage routes to SpellActivity instead of
        // ActChildActivity.
        view.findViewById<TextView>(R.id.type2).setOnClickListener {
            //进入拼团界面
            openChannelPage(requireActivity(), "11", cityId, "")
        }

        view.findViewById<TextView>(R.id.type3).setOnClickListener {
            requireContext().startActivity<ActNearByActivity>()
        }

        view.findViewById<TextView>(R.id.type4).setOnClickListener {
            if (!UserManager.getInstance().isLoggedIn) {
                requireActivity().startActivity<LoginActivity>()
                return@setOnClickListener
            }
            requireContext().startActivity<ActAttentionActivity>()
        }


        // Restores the last chosen city saved by onCityPicked; the id defaults to 1 when nothing
        // is stored.
        cityId = AppHelper.prefs!!.getInt("key_choosed_city_id", 1)
        val location = view.findViewById<TextView>(R.id.location)
        location.text = AppHelper.prefs!!.getString("key_choosed_city", "")

        // Nested scrolling is turned off on all four lists so they do not take part in nested
        // scrolling with a scrolling parent; the Fully* layout managers are set later, when
        // adapters are attached.
        view.findViewById<RecyclerView>(R.id.recycle1).setNestedScrollingEnabled(false)
        view.findViewById<RecyclerView>(R.id.recycle2).setNestedScrollingEnabled(false)
        view.findViewById<RecyclerView>(R.id.recycle3).setNestedScrollingEnabled(false)
        view.findViewById<RecyclerView>(R.id.recycle4).setNestedScrollingEnabled(false)


        loadAll()
        return view;
    }

    /**
     * Type "11" opens SpellActivity with no extras, ignoring cityId and title. Any other type
     * opens ActChildActivity with the city id, type and title under that activity's own keys.
     */
    private fun openChannelPage(context: Context, type: String, cityId: Int, title: String) {

        if ("11" == type) {
            context.startActivity<SpellActivity>()
        } else {
            context.startActivity<ActChildActivity>(ActChildActivity.getCityIdKey() to cityId,
                    ActChildActivity.getTypeKey() to type,
                    ActChildActivity.getTitleKey() to title)
        }
    }

    /**
     * A matching result first updates cityId, the label and the preferences through onCityPicked,
     * then loadAll refetches every section for the new city. Other request codes, cancellations or
     * a null intent change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            onCityPicked(data.getStringExtra("picked_city"))
            loadAll()
        }
    }

    /**
     * Starts four independent requests without waiting on any of them. Their listeners may
     * complete in any order, and each one touches only its own list and RecyclerView. The sponsor
     * request sends the user id, which is null when no user is loaded.
     */
    private fun loadAll() {
        activityRequest.setParams("0", cityId, 2).execute()
        hotRequest.setParams(4, cityId).execute()
        loadHotSection()

        val user = UserManager.getInstance().user
        sponsorRequest.setUidAndSize(4, user?.userId).execute()
    }

    /**
     * Kept separate so btn_change can refresh just this grid with the current cityId.
     */
    private fun loadHotSection() {
        hotRequest2.setParams(4, cityId).execute()
    }

    /**
     * Gson needs an explicit Type from a TypeToken to build a generic List. A parse exception is
     * printed and leaves cityList as it was.
     */
    private fun loadCities() {
        val type = object : TypeToken<List<AppUpdateReqManager.AppUpdateResponseModel.CityInfo>>() {}.type
        val cityJson = AppHelper.prefs?.getString("key_act_cities", "").toString()
        try {
            cityList = Gson().fromJson(cityJson, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Matches the picked name exactly against cityList. A match sets cityId and the label. No
     * match resets cityId to 1, clears the label and shows a notice. In both cases the id and the
     * shown label are written under the keys onCreateView reads, so the choice survives view
     * recreation.
     */
    private fun onCityPicked(city: String) {
        val cityInfo = cityList!!.find {
            it.getCityName() == city
        }

        if (cityInfo != null) {
            cityId = cityInfo.getCityID()
            val location = view!!.findViewById<TextView>(R.id.location)
            location.text = cityInfo.getCityName()
        } else {
            cityId = 1
            val location = view!!.findViewById<TextView>(R.id.location)
            location.text = ""
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "该地区尚未开放活动，地址切换为“北京”", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("该地区尚未开放活动，地址切换为“北京”")
            }
            AppHelper.toast?.show()
        }

        // The id is committed here on its own; the label is saved in a second step below.
        AppHelper.prefsEditor?.putInt("key_choosed_city_id", cityId)
        AppHelper.prefsEditor?.apply()

        // The label is read back from the TextView and stored only if getText returns a plain
        // String; any other CharSequence type leaves key_choosed_city untouched.
        val location = view!!.findViewById<TextView>(R.id.location)
        val loadStr = location.text
        if (loadStr is String) {
            val value: String = loadStr
            AppHelper.prefsEditor?.putString("key_choosed_city", value)
        }
        AppHelper.prefsEditor?.apply()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows sponsors in the four-column grid using item_act3 rows. It holds the list passed to
     * setData by reference, and each row has a follow button that issues its own AttentionApi
     * request.
     */
    inner class SponsorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var sponsors: List<SponsorListModel.DataBean> = mutableListOf()

        inner class SponsorViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemHolder(parent, viewType)
        }

        /**
         * The cast holds because createItemHolder is the only factory here and always returns a
         * SponsorViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as SponsorViewHolder, position)
        }

        override fun getItemCount() = sponsors.size

        fun createItemHolder(parent: ViewGroup, viewType: Int): SponsorViewHolder {
            val view = LayoutInflater.from(requireActivity()).inflate(R.layout.item_act3, parent, false)
            return SponsorViewHolder(view)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun bindItem(holder: SponsorViewHolder, position: Int) {
            val view = holder!!.itemView
            val sponsor: SponsorListModel.DataBean = sponsors!![position]

            val img = view.findViewById<CircleImageView>(R.id.img3) as ImageView
            val imgUrl = sponsor.getCloudHeadimg()
            // A null URL is passed through so the loader shows its empty-URI image. A value
            // starting with "http" is used as is, and anything else goes through
            // OssUploader.buildImageUrl. Images are cached on disk and in memory, downsampled by
            // powers of two and decoded as RGB_565; icon_default covers the empty, failed and
            // loading states.
            ImageLoader.getInstance().displayImage(if (imgUrl != null) if (!imgUrl!!.startsWith("http")) OssUploader.getInstance().buildImageUrl(imgUrl!!) else imgUrl else null, img, DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_default)
                    .showImageOnFail(R.drawable.icon_default)
                    .showImageOnLoading(R.drawable.icon_default)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build())

            view.findViewById<TextView>(R.id.title3).text = sponsor.getName()
            // The button colour follows getIsAttention: 0 uses R.color.att and any other value
            // uses R.color.freeze.
            if (sponsor.getIsAttention() == 0) {
                view.findViewById<TextView>(R.id.btn_attention).text = ""
                view.findViewById<TextView>(R.id.btn_attention).setTextColor(ContextCompat.getColor(requireActivity(), R.color.att))
            } else {
                view.findViewById<TextView>(R.id.btn_attention).text = ""
                view.findViewById<TextView>(R.id.btn_attention).setTextColor(ContextCompat.getColor(requireActivity(), R.color.freeze))
            }

            // Logged-out users go to LoginActivity. Otherwise each tap builds a new AttentionApi
            // with the sponsor's id and the current user id. Response data 1 counts as success,
            // and the button label and colour are then set according to its current label. Any
            // other value shows a failure toast, and a request failure shows
            // R.string.request_data_error.
            view.findViewById<TextView>(R.id.btn_attention).setOnClickListener {
                if (!UserManager.getInstance().isLoggedIn) {
                    requireActivity().startActivity<LoginActivity>()
                    return@setOnClickListener
                }

                val aperson = sponsor!!
                AttentionApi(requireActivity(), object : RequestListener {
                    override fun onSuccess(requestManager: BaseApiRequest<*>) {
                        val responseModel: AttentionModle? = requestManager.getResponseModel() as AttentionModle?
                        if (responseModel?.getData()!! == 1) {
                            if ("" == view.findViewById<TextView>(R.id.btn_attention).getText().toString()) {
                                view.findViewById<TextView>(R.id.btn_attention).setText("")
                                view.findViewById<TextView>(R.id.btn_attention).setTextColor(ContextCompat.getColor(requireActivity(), R.color.att))

                                if (AppHelper.toast == null) {
                                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
                                } else {
                                    AppHelper.toast?.setText("")
                                }
                                AppHelper.toast?.show()
                            } else {
                                view.findViewById<TextView>(R.id.btn_attention).setText("")
                                view.findViewById<TextView>(R.id.btn_attention).setTextColor(ContextCompat.getColor(requireActivity(), R.color.freeze))

                                if (AppHelper.toast == null) {
                                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
                                } else {
                                    AppHelper.toast?.setText("")
                                }
                                AppHelper.toast?.show()
                            }
                        } else {
                            if (AppHelper.toast == null) {
                                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "操作失败，请稍后再试！", Toast.LENGTH_SHORT)
                            } else {
                                AppHelper.toast?.setText("操作失败，请稍后再试！")
                            }
                            AppHelper.toast?.show()
                        }
                    }

                    override fun onFailure(requestManager: BaseApiRequest<*>) {
                        val message = FBApplication.getInstance()!!.getString(R.string.request_data_error)
                        if (AppHelper.toast == null) {
                            AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, message, Toast.LENGTH_SHORT)
                        } else {
                            AppHelper.toast?.setText(message)
                        }
                        AppHelper.toast?.show()
                    }
                }).setUids(aperson.getID() , UserManager.getInstance().user?.getUserId()).execute()
            }

        }

        /**
         * Only stores the reference and does not notify; every call site in this fragment calls it
         * on a fresh adapter before setAdapter, so no notify is needed there.
         */
        fun setData(dataSource: List<SponsorListModel.DataBean>): SponsorAdapter {
            this.sponsors = dataSource
            return this
        }
    }

    /**
     * Binds recommendation items into recycle1 using item_act rows; its own hotList shadows the
     * fragment's field of the same name and is set through setData.
     */
    inner class HotActivityAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var hotList: List<ActHotListInfoModel.DataBean> = mutableListOf()

        inner class HotActivityViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as HotActivityViewHolder, position)
        }

        override fun getItemCount() = hotList.size

        fun createItemHolder(parent: ViewGroup, viewType: Int): HotActivityViewHolder {
            val view = LayoutInflater.from(requireActivity()).inflate(R.layout.item_act, parent, false)
            return HotActivityViewHolder(view)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun bindItem(holder: HotActivityViewHolder, position: Int) {
            val view = holder!!.itemView
            val bean: ActHotListInfoModel.DataBean = hotList!![position]
            val img = view.findViewById<CustomRoundAngleImageView>(R.id.img) as ImageView
            val imgUrl = bean.getPic()
            // URL handling is the same as in SponsorAdapter, but resource 0 is passed for the
            // empty, failed and loading images instead of a default icon.
            ImageLoader.getInstance().displayImage(if (imgUrl != null) if (!imgUrl!!.startsWith("http")) OssUploader.getInstance().buildImageUrl(imgUrl!!) else imgUrl else null, img, DisplayImageOptions.Builder().showImageForEmptyUri(0)
                    .showImageOnFail(0)
                    .showImageOnLoading(0)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build())

            view.findViewById<TextView>(R.id.act_title).text = bean!!.getMainTitle()
            // getJoinStime is multiplied by 1000 to turn seconds into the milliseconds
            // SimpleDateFormat expects; for example, 60 becomes 60000. The yyyy.MM.dd pattern
            // formats in the default locale and time zone.
            var date = bean!!.getJoinStime() * 1000
            var sdf = SimpleDateFormat("yyyy.MM.dd")
            view.findViewById<TextView>(R.id.time).text = sdf.format(date)

            // The click looks up the item at the bound position in hotList and opens
            // ActDetailActivity with its id under activity_id.
            view.findViewById<LinearLayout>(R.id.ll_item).setOnClickListener {
                requireActivity().startActivity<ActDetailActivity>("activity_id" to hotList[position].getId()!!)
            }

        }

        fun setData(dataSource: List<ActHotListInfoModel.DataBean>): HotActivityAdapter {
            this.hotList = dataSource
            return this
        }

    }

    /**
     * Same binding as HotActivityAdapter, but for recycle2 with item_act2 rows and their own view
     * ids.
     */
    inner class HotActivity2Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var hotList: List<ActHotListInfoModel.DataBean> = mutableListOf()

        inner class HotActivity2ViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as HotActivity2ViewHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemHolder(parent, viewType)
        }

        override fun getItemCount() = hotList.size

        fun createItemHolder(parent: ViewGroup, viewType: Int): HotActivity2ViewHolder {
            val view = LayoutInflater.from(requireActivity()).inflate(R.layout.item_act2, parent, false)
            return HotActivity2ViewHolder(view)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun bindItem(holder: HotActivity2ViewHolder, position: Int) {
            val view = holder!!.itemView
            val bean: ActHotListInfoModel.DataBean = hotList!![position]
            val img = view.findViewById<CustomRoundAngleImageView>(R.id.img2) as ImageView
            val imgUrl = bean.getPic()
            ImageLoader.getInstance().displayImage(if (imgUrl != null) if (!imgUrl!!.startsWith("http")) OssUploader.getInstance().buildImageUrl(imgUrl!!) else imgUrl else null, img, DisplayImageOptions.Builder().showImageForEmptyUri(0)
                    .showImageOnFail(0)
                    .showImageOnLoading(0)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build())

            view.findViewById<TextView>(R.id.title2).text = bean!!.getMainTitle()
            var date = bean!!.getJoinStime() * 1000
            var sdf = SimpleDateFormat("yyyy.MM.dd")
            view.findViewById<TextView>(R.id.time2).text = sdf.format(date)

            view.findViewById<LinearLayout>(R.id.ll_item2).setOnClickListener {
                requireActivity().startActivity<ActDetailActivity>("activity_id" to hotList[position].getId()!!)
            }

        }

        fun setData(dataSource: List<ActHotListInfoModel.DataBean>): HotActivity2Adapter {
            this.hotList = dataSource
            return this
        }

    }

    /**
     * Binds the linear activity list in recycle4 using item_act_child rows, showing the picture,
     * title and price description.
     */
    inner class ActivityAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var activities: List<ActListInfoModel.DataBean.ActivityListBean> = mutableListOf()

        inner class ActivityViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as ActivityViewHolder, position)
        }

        override fun getItemCount() = activities.size

        fun createItemHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
            val view = LayoutInflater.from(requireActivity()).inflate(R.layout.item_act_child, parent, false)
            return ActivityViewHolder(view)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun bindItem(holder: ActivityViewHolder, position: Int) {
            val view = holder!!.itemView
            val bean: ActListInfoModel.DataBean.ActivityListBean = activities!![position]

            val img = view.findViewById<ImageView>(R.id.pic)
            val imgUrl = bean.getPic()
            ImageLoader.getInstance().displayImage(if (imgUrl != null) if (!imgUrl!!.startsWith("http")) OssUploader.getInstance().buildImageUrl(imgUrl!!) else imgUrl else null, img, DisplayImageOptions.Builder().showImageForEmptyUri(0)
                    .showImageOnFail(0)
                    .showImageOnLoading(0)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build())
            view.findViewById<TextView>(R.id.title).text = bean!!.getMainTitle()
            // String concatenation turns the price description into text whatever its declared
            // type.
            view.findViewById<TextView>(R.id.money).text = "" + bean!!.getPriceDes()

            view.findViewById<LinearLayout>(R.id.ll_child_item).setOnClickListener {
                // Unlike the two hot adapters, the click uses the bean captured at bind time
                // rather than indexing the list again.
                requireActivity().startActivity<ActDetailActivity>("activity_id" to bean!!.getId()!!)
            }
        }

        fun setData(dataSource: List<ActListInfoModel.DataBean.ActivityListBean>): ActivityAdapter {
            this.activities = dataSource
            return this
        }

    }

}
