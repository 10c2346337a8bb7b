/*
 * Builds the sign-up home screen: a header whose background fades in with scrolling, a banner, a
 * winners marquee and a member count from the basic-info request, and two lists of sign-up items.
 * onCreateView wires the views and calls initDate. initDate creates both request managers. Basic
 * info comes back through onSuccess and onFailure, while the list comes back through an anonymous
 * RequestListener. That listener splits items into mDatas and mDatas2 and attaches fresh adapters
 * that read those lists and the shared width field. Pull-to-refresh repeats both loads, and the
 * share button and menu item both lead to onShareClick.
 */
package com.zaltaria.flightbible.fragment

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.LoginActivity
import com.zaltaria.flightbible.activity.MainActivity
import com.zaltaria.flightbible.activity.PersonInfoActivity
import com.zaltaria.flightbible.activity.SignUpAllActivity
import com.zaltaria.flightbible.activity.SignUpDetailActivity
import com.zaltaria.flightbible.activity.SignUpDetailActivity2
import com.zaltaria.flightbible.activity.SignUpFlyActivity
import com.zaltaria.flightbible.activity.StoreActivity
import com.zaltaria.flightbible.components.share.Builder
import com.zaltaria.flightbible.components.share.QQShareHelper
import com.zaltaria.flightbible.components.share.ShareObjectBuilder
import com.zaltaria.flightbible.components.share.WXShareHelper
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.FullyGridLayoutManager
import com.zaltaria.flightbible.manager.FullyLinearLayoutManager
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.BaseRequestManager
import com.zaltaria.flightbible.network.api.BasicInfosRequestManager
import com.zaltaria.flightbible.network.api.SignUpListRequestManager
import com.zaltaria.flightbible.network.model.BasicInfosResponseModel
import com.zaltaria.flightbible.network.model.SignUpListResponseModel
import com.zaltaria.flightbible.network.api.SignUpListRequestManager.SULRModel.ActivityItem as SignUpItem
import com.zaltaria.flightbible.view.BannerLoader
import com.zaltaria.flightbible.view.BannerView
import com.zaltaria.flightbible.view.IForegroundSpan
import com.zaltaria.flightbible.view.MarqueeTextView
import com.zaltaria.flightbible.view.IScrollView
import com.zaltaria.flightbible.view.RefreshLayout
import com.zaltaria.flightbible.view.ShareActionSheet1 as ShareActionSheet
import com.umeng.analytics.MobclickAgent

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

/**
 * Acts as the listener for its sub-fragment, the basic-info request, the share sheet and the outer
 * scroll view.
 */
class SignUpFragment : Fragment(), SignUpSubFragment.SignUpSubFragmentListener,
        OnResponseListener, ShareActionSheet.ShareActionSheetListener, IScrollView.ScrollViewListener {
    /**
     * Loads the banner, winner list and member count, and is created in initDate and reloaded on
     * pull-to-refresh.
     */
    private var requestManager: BasicInfosRequestManager? = null
    /**
     * Screen width in pixels, set in onCreateView; the banner height and both adapters' image
     * heights are derived from it with a non-null assertion.
     */
    private var width: Int? = null
    /**
     * Holds the sign-up item list; both initDate and pull-to-refresh call its resetPage.
     */
    private var listRequestManager: SignUpListRequestManager? = null
    private var mAdapter: HomeAdapter? = null
    private var mAdapter2: HomeAdapter2? = null
    /**
     * Items whose isRichPackage is 0, shown in the two-column grid; a new list replaces it on
     * every successful list response.
     */
    private var mDatas: ArrayList<SignUpItem>? = null
    /**
     * Items whose isRichPackage is anything other than 0, shown in the single-column list.
     */
    private var mDatas2: ArrayList<SignUpItem>? = null
    /**
     * Scroll distance over which the top bar fades from transparent to opaque; onCreateView sets
     * it to 500.
     */
    var imageHeight: Int = 0
    /**
     * Maps scroll offset to top-bar alpha; for example, with imageHeight 500 and y 250 the alpha
     * is 255*250/500 = 127. If imageHeight is 0 the middle range is empty, so the division never
     * runs.
     */
    override fun onScrollChanged(scrollView: IScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {


        if (y <= 0) {   //设置标题的背景颜色
            // mutate() gives this view its own drawable state, so alpha changes do not reach other
            // users of the same background resource.
            view!!.find<LinearLayout>(R.id.sign_up_top_bar).background.mutate().alpha = 0
        } else if (y in 1..imageHeight) {   //滑动过程中逐渐改变透明度
            val alpha = 255 * y / imageHeight
            view!!.find<LinearLayout>(R.id.sign_up_top_bar).background.mutate().alpha = alpha
        } else {   //滑动到banner下面设置普通颜色
            view!!.find<LinearLayout>(R.id.sign_up_top_bar).background.mutate().alpha = 255
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_sign_up, null, false)

        // Pushes the top area down by 25dp rounded up to whole pixels; at density 2.625 that is
        // ceil(65.625) = 66px.
        val lp = view.find<View>(R.id.sign_up_top).layoutParams as LinearLayout.LayoutParams
        lp.setMargins(0, Math.ceil((25 * view.find<View>(R.id.sign_up_top).context.resources.displayMetrics.density).toDouble()).toInt(), 0, 0)
        view.find<View>(R.id.sign_up_top).layoutParams = lp

        val wm = activity!!
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Must be set before the banner below and before any adapter binds, because both use width
        // with a non-null assertion.
        width = wm.defaultDisplay.width
        view.find<RefreshLayout>(R.id.sign_up_refresh).apply {
            setColorSchemeResources(R.color.exam_text_color)
            // Refresh reloads both data sources; the spinner is cleared only by the basic-info
            // callbacks through onRefreshComplete, not by the list listener.
            setOnRefreshListener {
                requestManager?.loadData()
                listRequestManager?.resetPage()
            }
        }
        view.find<ImageView>(R.id.sign_up_top_action).setOnClickListener {
            val activity = activity!!
            // Users who are not logged in are sent to LoginActivity instead, and the return skips
            // the fly screen.
            if (!UserManager.getInstance().isLogged) {
                activity.startActivity<LoginActivity>()
                return@setOnClickListener
            }
            activity.startActivity<SignUpFlyActivity>()
        }
        view.find<TextView>(R.id.sign_up_top_total).setOnClickListener { startActivity<SignUpAllActivity>() }
        // Opens the same all-items screen as the total button, but with PARAM_TYPE set to 1.
        view.find<TextView>(R.id.sign_up_top_new).setOnClickListener { startActivity<SignUpAllActivity>(SignUpAllActivity.PARAM_TYPE to 1) }
        view.find<TextView>(R.id.sign_up_top_shop).setOnClickListener { startActivity<StoreActivity>() }
        // Casts the host to MainActivity, so these tab and drawer actions work only inside that
        // activity.
        view.find<TextView>(R.id.sign_up_top_fly).setOnClickListener { (activity as MainActivity).fragment?.clickTab(4) }
        view.find<TextView>(R.id.sign_up_my).setOnClickListener {
            val activity = activity!!
            if (!UserManager.getInstance().isLogged) {
                activity.startActivity<LoginActivity>()
                return@setOnClickListener
            }
            activity.startActivity<PersonInfoActivity>()
        }
        view.find<ImageView>(R.id.sign_up_head).setOnClickListener { (activity as MainActivity).openDrawer() }
        // The sheet is anchored on the refresh layout and reports the chosen target back through
        // onShareClick.
        view.find<ImageView>(R.id.sign_up_share).setOnClickListener { ShareActionSheet(activity!!, this).showOnView(this.view!!.find<RefreshLayout>(R.id.sign_up_refresh)) }

        view.find<BannerView>(R.id.sign_up_banner).apply {
            banner.setImageLoader(BannerLoader())
            // Keeps a 1125:810 width-to-height ratio; with a width of 1080 the height is
            // 1080*810/1125 = 777 after integer division.
            setBannerHeight(width!! * 810 / 1125)
        }
        view.find<LinearLayout>(R.id.sign_up_top_bar).apply {
            // Starts fully transparent to match the y <= 0 case in onScrollChanged.
            background.mutate().alpha = 0
        }

        imageHeight = 500
        view.find<IScrollView>(R.id.scrollview).apply {
            setScrollViewListener(this@SignUpFragment)
        }
        view.find<RecyclerView>(R.id.recycle1).apply {
            // Nested scrolling is turned off so the lists scroll with the outer IScrollView; the
            // Fully* layout managers set in initDate lay out every row.
            isNestedScrollingEnabled = false
        }
        view.find<RecyclerView>(R.id.recycle2).apply {
            isNestedScrollingEnabled = false
        }
        initDate()
        return view
    }

    /**
     * Creates both request managers, with the fragment itself receiving basic-info results and an
     * anonymous listener receiving the list.
     */
    private fun initDate() {
        requestManager = BasicInfosRequestManager(activity!!, this)
        requestManager?.loadData()
        listRequestManager = SignUpListRequestManager(activity!!, object : RequestListener {
            override fun onSuccess(requestManager: BaseApiRequest<*>) {
                if (requestManager is SignUpListRequestManager) {
                    val response = requestManager.responseModel
                    // When data is null the previous lists and adapters are left as they were.
                    if (response?.data != null) {
                        mDatas = ArrayList()
                        mDatas2 = ArrayList()
                        // Splits the response by isRichPackage; the order within each list follows
                        // the response order.
                        for (signUpItem in response!!.data!!) {
                            if (signUpItem.isRichPackage == 0)
                                this@SignUpFragment.mDatas!!.add(signUpItem)
                            else
                                this@SignUpFragment.mDatas2!!.add(signUpItem)
                        }
                        // Layout managers and adapters are rebuilt on every success, so each
                        // refresh rebinds all rows from the new lists.
                        view!!.find<RecyclerView>(R.id.recycle1).layoutManager = FullyGridLayoutManager(activity!!, 2)
                        view!!.find<RecyclerView>(R.id.recycle2).layoutManager = FullyLinearLayoutManager(activity!!)

                        // Adapters are created only after both lists are assigned, because their
                        // getItemCount asserts the lists are non-null.
                        mAdapter = HomeAdapter()
                        mAdapter2 = HomeAdapter2()
                        view!!.find<RecyclerView>(R.id.recycle1).adapter = mAdapter
                        view!!.find<RecyclerView>(R.id.recycle2).adapter = mAdapter2

                    }
                }
            }

            // A failed list request is ignored, so any lists already shown stay in place.
            override fun onFailure(requestManager: BaseApiRequest<*>) {

            }

        })
        // Uses the same call as the refresh listener to request the sign-up list.
        listRequestManager?.resetPage()

    }

    /**
     * Stops the refresh spinner, and both basic-info callbacks call it whether the request
     * succeeded or failed.
     */
    override fun onRefreshComplete() {
        view!!.findViewById<RefreshLayout>(R.id.sign_up_refresh)?.apply {
            isRefreshing = false
        }
    }

    override fun onSuccess(requestManager: BaseRequestManager<*>) {
        onRefreshComplete()
        if (requestManager is BasicInfosRequestManager) {
            // The response model is asserted non-null; only its data field is checked.
            val response = requestManager.responseModel!!
            if (response.data != null) {
                view!!.find<BannerView>(R.id.sign_up_banner).apply {
                    setImages(response.data!!.banner)
                    refresh()
                }
                // Joins the winner entries with trailing tabs; for example, ["a","b"] becomes
                // "a\tb\t".
                val stringBuilder = StringBuilder()
                response.data?.winList?.forEach {
                    stringBuilder.append(it + "\t")
                }
                view!!.find<MarqueeTextView>(R.id.sign_up_top_message).apply {
                    openMarqueeEnabled()
                    setMarqueeText(stringBuilder.toString())
                }
                // The count is padded with one space on each side. The span starts at index 2 of
                // the formatted string and covers the padded count, so the placeholder in
                // sign_up_finished_user must begin at the third character. For example, 120
                // becomes " 120 ", which has length 5, giving a span from 2 to 7.
                val memberCount = " " + response.data!!.memberCount + " "
                val text = getString(R.string.sign_up_finished_user)
                val formatText = String.format(text, memberCount)
                val countText = SpannableString(formatText).apply {
                    val color = ContextCompat.getColor(activity!!, R.color.sign_up_orange)
                    setSpan(IForegroundSpan(color, 15), 2, memberCount.length + 2,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                view!!.find<TextView>(R.id.sign_up_top_count).apply {
                    this.text = countText
                }
            }
        }
    }

    /**
     * Uses the application instance for the toast, so it does not depend on this fragment's
     * activity.
     */
    override fun onFailure(requestManager: BaseRequestManager<*>) {
        onRefreshComplete()
        Toast.makeText(FBApplication.INSTANCE, getString(R.string.request_data_error), Toast.LENGTH_SHORT).show()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.sign_up_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Opens the same share sheet as the header share button.
            R.id.action_share -> ShareActionSheet(activity!!, this).showOnView(view!!.find<RefreshLayout>(R.id.sign_up_refresh))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Starts Umeng page tracking here and ends it under the same page name in onPause, so the
        // two calls stay paired.
        MobclickAgent.onPageStart("报名飞")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("报名飞")
    }

    /**
     * Builds one share payload and sends it to the chosen target; a type not listed below is
     * ignored.
     */
    override fun onShareClick(type: Int) {
        val builder = Builder()
                .setTitle("飞行神器APP，轻松实现飞行梦想！")
                .setContent("示例集团")
                .setPicture("/App/ic_launcher_share.png".let { if (it.startsWith("http")) it else OssUploader.getInstance().buildImageUrl(it) })
                .setUrl("http://share.example/app")

        when (type) {
            ShareActionSheet.TYPE_WX_SESSION -> {
                WXShareHelper.instance.sendSessionMessage(activity!!, builder.build())
            }
            ShareActionSheet.TYPE_WX_TIME_LINE -> {
                WXShareHelper.instance.sendTimeLineMessage(activity!!, builder.build())
            }
            ShareActionSheet.TYPE_QQ -> {
                val shareObject = builder.build()
                // QQ takes its own share object, so the built fields are copied into a
                // ShareObjectBuilder.
                QQShareHelper.Companion.getInstance().shareObject(activity!!, ShareObjectBuilder().title(shareObject.shareTitle)
                        .description(shareObject.shareContent).url(shareObject.shareURL).imagePath(shareObject.sharePicture).build())
            }
        }
    }

    /**
     * Binds grid cells for mDatas, computing the image height, the price, the per-person chance
     * and the join progress.
     */
    inner class HomeAdapter : RecyclerView.Adapter<HomeAdapter.MyViewHolder>() {


        inner class MyViewHolder(val convertView: View) : RecyclerView.ViewHolder(convertView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            /**
             * Inflates against the parent without attaching, so the grid manager's layout params
             * apply.
             */
            val view = LayoutInflater.from(activity!!).inflate(R.layout.item_sign_up,
                    parent, false)
            return MyViewHolder(view)
        }

        /**
         * Context.getDrawable(int) used below requires API 21.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val convertView = holder.convertView
            val item = this@SignUpFragment.mDatas!![position]


            convertView.find<ImageView>(R.id.cell_sign_up_img).apply {
                val lp = this.layoutParams as RelativeLayout.LayoutParams
                // Uses half the screen width minus 24dp, scaled to a 489:212 ratio; with width
                // 1080 and density 3 this is (540-72)*212/489 = 202px.
                lp.height = (width!!.toInt() / 2 - (24 * FBApplication.INSTANCE!!.resources.displayMetrics.density + 0.5f).toInt()) * 212 / 489
                this.layoutParams = lp
            }

            convertView.find<ImageView>(R.id.cell_sign_up_img).apply {
                // Absolute http URLs are used as they are, and others go through OssUploader; a
                // null pic gives a null URL, which shows icon_default.
                val url = item.pic?.let { if (it.startsWith("http")) it else OssUploader.getInstance().buildImageUrl(it) }
                // resetViewBeforeLoading clears an image left over from a recycled row, and
                // RGB_565 with power-of-two sampling lowers bitmap memory.
                val options = DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.icon_default)
                        .showImageOnFail(R.drawable.icon_default)
                        .showImageOnLoading(R.drawable.icon_default)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .build()
                ImageLoader.getInstance().displayImage(url, this, options)
            }

            convertView.find<TextView>(R.id.cell_sign_up_need_money).apply {
                val text = this@SignUpFragment.context!!.getString(R.string.sign_up_item_need_money)
                this.text = String.format(text, item.unitPrice)
            }

            convertView.find<TextView>(R.id.cell_sign_up_wining).apply {
                text = this@SignUpFragment.context!!.getString(R.string.sign_up_item_probability) + ": "
                // Integer percentage of one place out of maxPeople; for example, maxPeople 3 shows
                // "33%".
                append(SpannableString((100 / item.maxPeople).toString() + "%"))
            }

            // Float division keeps small ratios from truncating to 0 before the multiplication;
            // for example, 7 joined out of 20 gives 35.0.
            val winingProgress = (item.hasJoinPeople.toFloat() / item.maxPeople * 100).toFloat()

            convertView.find<SeekBar>(R.id.cell_sign_up_progress).apply {
                progress = winingProgress.toInt()
            }


            convertView.find<TextView>(R.id.cell_sign_up_probability).apply {
                text = this@SignUpFragment.context!!.getString(R.string.wining_progress) + ": "
                append(SpannableString(winingProgress.toInt().toString() + "%"))
            }
            // Unit prices 10, 50, 100 and 500 each pick their own thumb and progress style; any
            // other price falls back to the first set.
            val icon = when (item.unitPrice) {
                10 -> R.drawable.shape_circle1
                50 -> R.drawable.shape_circle2
                100 -> R.drawable.shape_circle3
                500 -> R.drawable.shape_circle4
                else -> R.drawable.shape_circle1
            }

            convertView.find<SeekBar>(R.id.cell_sign_up_progress).apply {
                thumb = activity!!.getDrawable(icon)
            }
            val icon2 = when (item.unitPrice) {
                10 -> R.drawable.progress_color
                50 -> R.drawable.progress_color1
                100 -> R.drawable.progress_color2
                500 -> R.drawable.progress_color3
                else -> R.drawable.progress_color
            }

            convertView.find<SeekBar>(R.id.cell_sign_up_progress).apply {
                progressDrawable = activity!!.getDrawable(icon2)
            }

            // publishNumber is asserted non-null only when the row is clicked, not when it is
            // bound.
            val publishnum = item.publishNumber

            convertView.find<RelativeLayout>(R.id.ll_item).apply {
                setOnClickListener {
                    activity!!.startActivity<SignUpDetailActivity>(
                            SignUpDetailActivity.PARAM_SIGN_UP_ID to item.activityId,
                            SignUpDetailActivity.PARAM_PUBLISH_NUMBER to publishnum!!)
                }
            }


        }

        override fun getItemCount(): Int {
            return this@SignUpFragment.mDatas!!.size
        }
    }

    /**
     * Binds full-width rows for mDatas2 with an image, price, titles and a click through to
     * SignUpDetailActivity2.
     */
    inner class HomeAdapter2 : RecyclerView.Adapter<HomeAdapter2.MyViewHolder>() {


        inner class MyViewHolder(val convertView: View) : RecyclerView.ViewHolder(convertView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(activity!!).inflate(R.layout.item_sign_up2,
                    parent, false)
            return MyViewHolder(view)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val convertView = holder.convertView
            val item = this@SignUpFragment.mDatas2!![position]
            convertView.find<ImageView>(R.id.cell_sign_up_image2).apply {
                val lp = this.layoutParams as RelativeLayout.LayoutParams
                // Uses the full width minus 24dp, scaled to a 1055:593 ratio; with width 1080 and
                // density 3 this is 1008*593/1055 = 566px.
                lp.height = (width!!.toInt() - (24 * FBApplication.INSTANCE!!.resources.displayMetrics.density + 0.5f).toInt()) * 593 / 1055
                this.layoutParams = lp
            }

            convertView.find<ImageView>(R.id.cell_sign_up_image2).apply {
                val url = item.pic?.let { if (it.startsWith("http")) it else OssUploader.getInstance().buildImageUrl(it) }
                val options = DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.icon_default)
                        .showImageOnFail(R.drawable.icon_default)
                        .showImageOnLoading(R.drawable.icon_default)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .build()
                ImageLoader.getInstance().displayImage(url, this, options)
            }

            val publishnum = item.publishNumber

            convertView.find<RelativeLayout>(R.id.ll_item2).apply {
                setOnClickListener {
                    activity!!.startActivity<SignUpDetailActivity2>(
                            SignUpDetailActivity2.PARAM_SIGN_UP_ID to item.activityId,
                            SignUpDetailActivity2.PARAM_PUBLISH_NUMBER to publishnum!!)
                }
            }
            // The price uses its own format string, which differs from the one in the grid cells.
            convertView.find<TextView>(R.id.tv_UnitPrice).apply {
                val text = this@SignUpFragment.context!!.getString(R.string.sign_up_item2_need_money)
                this.text = String.format(text, item.unitPrice)
            }
            convertView.find<TextView>(R.id.tv_MainTitle).apply {
                text = item.mainTitle
            }
            convertView.find<TextView>(R.id.tv_SubTitle).apply {
                text = item.subTitle
            }

        }

        /**
         * Reads mDatas2 on each call, so the count follows whichever list the last successful
         * response assigned.
         */
        override fun getItemCount(): Int {
            return this@SignUpFragment.mDatas2!!.size
        }
    }
}
