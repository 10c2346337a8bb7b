/*
 * Shows a paged, pull-to-refresh feed of tour moments under a header for the current user, and
 * lets users like, report, delete and publish moments and change their cover photo.
 * FlyMomentRequestManager fills the shared moments list, and MomentAdapter renders that list
 * directly, so each change to it is followed by an adapter notification. Likes are sent per cell
 * with SendSupportRequestManager. Likes from PersonMomentActivity arrive as LikeEvent posts on
 * EventBus, which also delivers User updates that reload the header and the feed. A cover change
 * runs through request code 1 or 2 (camera or album), then 3 (crop), then an OSS upload whose key
 * is saved to the profile through MDUserRequestManager.
 */
package com.zaltaria.flightbible.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SimpleItemAnimator
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.FlyMomentRequestManager
import com.zaltaria.flightbible.network.api.MDUserRequestManager
import com.zaltaria.flightbible.network.api.ReportRequest
import com.zaltaria.flightbible.network.api.SendSupportRequestManager
import com.zaltaria.flightbible.network.api.TourTrackDeleteRequestManager
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.utils.PhotoHelper
import com.zaltaria.flightbible.utils.MD5Util
import com.zaltaria.flightbible.view.FeedPictureView
import com.zaltaria.flightbible.view.FlakeView
import com.zaltaria.flightbible.view.MomentHeaderView

import kotlinx.android.synthetic.main.cell_fly_moment.view.*
import kotlinx.android.synthetic.main.common_refresh_recycler.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Feed state lives in the moments list and the header, cover path and adapter fields, which
 * viewDidLoad and initViews fill and the network callbacks at the end of the class change.
 */
class MomentActivity : BackNavigationActivity() {

    companion object {

    }

    //data
    private val moments = mutableListOf<FlyMomentRequestManager.FMRModel.TourItem>()

    //header view
    private var headerView: MomentHeaderView? = null

    //cover photo path
    private var imagePath: String? = null

    //like view
    var likeTextView: TextView? = null
        private set
    /**
     * One layout params object is reused for every name view added to moment_cell_likes; both
     * sizes are WRAP_CONTENT, so each name takes only the width of its text.
     */
    private val marginParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

    //adapter
    private var adapter: MomentAdapter? = null

    override fun getTitleText(): String {
        return getString(R.string.fei_quan)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_refresh_recycler
    }

    override fun getCustomView(): View? {
        return null
    }

    /**
     * Order matters here: initViews must build the adapter and header before the adapter is
     * attached, and the user and session ids must be set on momentRequestManager before the first
     * execute.
     */
    override fun viewDidLoad(v: View) {
        initViews()
        common_recycler.adapter = adapter

        // With change animations off and a zero change duration, notifyItemChanged after a like
        // redraws the cell without a cross-fade.
        val animator = common_recycler.itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false
        animator.changeDuration = 0

        //request api
        momentRequestManager.setUserId(UserManager.instance.getUser()?.customerId)
                .setSessionId(UserManager.instance.getUser()?.sessionId)
        momentRequestManager.setReady(true)
        common_refresh.setBackgroundColor(Color.TRANSPARENT)
        // Pull-to-refresh calls reset and load-more calls nextPage; the success callback decides
        // which animation to finish by checking whether the page is 1.
        common_refresh.setOnRefreshListener(OnRefreshListener {
            refreshLayout ->
            momentRequestManager.reset()
        })
        common_refresh.setOnLoadmoreListener(com.scwang.smartrefresh.layout.listener.OnLoadmoreListener { refreshLayout ->
            momentRequestManager.nextPage()
        })
        // Starts the first load; its callback clears moments before adding when the page is 1.
        momentRequestManager.execute()

        // EventBus throws if a subscriber that is already registered registers again, so the check
        // keeps a repeated viewDidLoad from failing; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The parameter type is Any?, so every posted event arrives here, including the
     * action.new.tour string this activity posts itself; only LikeEvent and User are acted on.
     */
    @Subscribe
    fun onMessageEvent(obj : Any?) {
        if (obj is PersonMomentActivity.MomentAdapter.LikeEvent) {
            val likeEvent = obj

            // The loop finds the tour with the event's trackId and stops after the first match, so
            // a like made on PersonMomentActivity also shows in this feed.
            for (tourItem in moments) {
                if(likeEvent.trackId != tourItem.tourId) {
                    continue
                }

                // A like appends an entry with the name and cid set. An unlike removes the first
                // entry whose userId equals the current user's.
                if(likeEvent.isLike) {
                    if (tourItem.supportList == null) {
                        tourItem.supportList = arrayListOf()
                    }
                    val supportUser = FlyMomentRequestManager.FMRModel.SupportUser()
                    supportUser.name = UserManager.instance.getUser()?.name
                    supportUser.cid = UserManager.instance.getUser()?.userId
                    tourItem.supportList?.add(supportUser)
                } else {
                    val likedList = tourItem.supportList
                    if (likedList != null) {
                        for (supportUser in likedList) {
                            if (supportUser.cid == UserManager.instance.getUser()?.userId) {
                                tourItem.supportList?.remove(supportUser)
                                break
                            }
                        }
                    }
                }
                // Count and supportId are taken from the event rather than counted locally, so
                // they match what the other screen received; a non-blank supportId later marks the
                // heart as selected in bindCell.
                tourItem.supportCount = likeEvent.likeCount.toString()
                tourItem.supportId = likeEvent.ttsId
                break
            }

            adapter?.notifyDataSetChanged()
        } else if (obj is User) {
            // A posted User replaces the header info and the ids used for feed requests.
            // autoRefresh(0) then starts a refresh with no delay, which reaches reset through the
            // refresh listener.
            headerView?.setUserInfo(obj.name, obj.avatar, obj.cover, obj.isVip())
            momentRequestManager.setUserId(obj.customerId).setSessionId(obj.sessionId)
            common_refresh.autoRefresh(0)
        }
    }

    /**
     * The adapter wraps the moments list itself, so adding to or clearing moments changes what it
     * shows once it is notified. The header is added as an adapter header view, which moves each
     * moment down one adapter position.
     */
    private fun initViews() {
        adapter = MomentAdapter(moments)
        headerView = MomentHeaderView(this)
        // Guests are sent to login; logged-in users open their own moments page with their
        // customerId, or an empty string when it is null.
        headerView!!.setOnAvatarClickListener(View.OnClickListener {
            var gotoLogin = false
            if (!UserManager.instance.isLoggedIn()) {
                gotoLogin = true
                startActivity<LoginActivity>()
            }

            if (!gotoLogin) {
                startActivity<PersonMomentActivity>("param_cid" to (UserManager.instance.getUser()?.customerId?:""))
            }
        })
        // Only logged-in users can change the cover; a guest's tap does nothing.
        headerView!!.setOnCoverClickListener(View.OnClickListener {
            if (!UserManager.instance.isLoggedIn()) {
                return@OnClickListener
            }
            onCoverClick()
        })
        headerView!!.setUserInfo(UserManager.instance.getUser()?.name, UserManager.instance.getUser()?.avatar, UserManager.instance.getUser()?.cover, UserManager.instance.getUser()?.isVip())
        adapter!!.addHeaderView(headerView)
        adapter!!.actionListener = reportListener
        // The browser opens at the index of the first match of url in urlList, so with duplicate
        // URLs it starts at the first copy; the list is passed as a copied ArrayList.
        adapter!!.imageClickListener = object: FeedPictureView.ImageClickListener {
            override fun onImageClick(url: String, urlList: List<String>, imageView: ImageView) {
                val list = ArrayList<String>()
                list.addAll(urlList)
                PhotoBrowserActivity.companion.start(this@MomentActivity, imageView, urlList.indexOf(url), list)
            }
        }
    }

    /**
     * Item 0 of add_picture_array takes a photo with request code 1 and keeps the returned path in
     * imagePath for the crop step; item 1 opens the album with request code 2, whose path comes
     * back in the result intent.
     */
    private val addPictureListener = MaterialDialog.ListCallback { dialog, view, i, charSequence ->
        when (i) {
            0 -> //take picture
                imagePath = PhotoHelper.instance.takePhoto(this, 1)
            1 -> //album
                PhotoHelper.instance.pickPhoto(this, 2)
        }
    }

    /**
     * Both permissions must pass before the picture dialog opens; when hasPermission returns false
     * the method stops, and onRequestPermissionsResult calls it again after a grant, so the checks
     * rerun from the first one.
     */
    private fun onCoverClick() {
        var permission = PermissionUtils.permissions[1]
        if (!PermissionUtils.hasPermission(this, permission, 0)) {
            return
        }
        permission = PermissionUtils.permissions[4]
        if (!PermissionUtils.hasPermission(this, permission, 0)) {
            return
        }
        MaterialDialog.Builder(this).items(R.array.add_picture_array).itemsCallback(addPictureListener).show()
    }


    /**
     * Sets the first item of common_icon_menu to the icn_photo icon; returning true lets the menu
     * show.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_icon_menu, menu)
        val item = menu?.getItem(0)
        if (item != null) {
            item.setIcon(R.drawable.icn_photo)
        }
        return true

    }

    /**
     * The item id is not checked: any selection sends guests to login and opens PublishActivity
     * for logged-in users with request code 0, which onActivityResult watches for.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var gotoLogin = false
        if (!UserManager.instance.isLoggedIn()) {
            gotoLogin = true
            startActivity<LoginActivity>()
        }
        if (!gotoLogin) {
            startActivityForResult<PublishActivity>(0)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 10 for request 0 scrolls to the top and refreshes the feed; a first extra of
        // 1 also shows a reward popup with the returned title and coin strings.
        if (requestCode == 0 && resultCode == 10) {
            common_recycler.smoothScrollToPosition(0)
            common_refresh.autoRefresh()
            if (data != null && data.getIntExtra("first", 0) == 1) {
                //first moment.
                AppHelper.flakeView = FlakeView(this)
                AppHelper.showRewardPopup(this, common_rf_root, data.getStringExtra("title"), data.getStringExtra("coin"), true)
            }
        }
        // Camera result: imagePath still holds the path from takePhoto and is replaced by the crop
        // output, cropped to 750 by 420 and returning with request code 3.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (imagePath != null) {
                imagePath = PhotoHelper.instance.cropPhoto(imagePath!!, this, 750, 420, 3)
            }
        }
        // Album result: the source path comes from the intent, and a null path ends the flow
        // without a crop.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            val path = PhotoHelper.instance.getPathFromIntent(this, data)
            if (path != null) {
                imagePath = PhotoHelper.instance.cropPhoto(path, this, 750, 420, 3)
            }
        }
        // Crop result: the header shows the local file at once, before the upload ends;
        // uploadCallback then saves the key or puts back the stored cover.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            if (imagePath != null) {
                headerView!!.setCoverLocal(imagePath)
                // Key example with an 11-character loginId ending in 7: "actoffline/7/" plus the
                // MD5 of loginId, an underscore, the current epoch milliseconds, a random part and
                // ".jpg". The random part is (0..899) + 100, so it always has three digits from
                // 100 to 999. Other lengths take the folder digit from the current millis mod 10,
                // and a null loginId gives an empty key.
                val objectKey = if (UserManager.instance.getUser()?.loginId == null) {
                    ""
                } else if (UserManager.instance.getUser()?.loginId?.length == 11) {
                    "actoffline/" + UserManager.instance.getUser()?.loginId!!.toLong() % 10 + '/' + MD5Util.md5(UserManager.instance.getUser()?.loginId) + '_' + Date().time + ((Math.random() * 900).toInt() + 100) + ".jpg"
                } else {
                    "actoffline/" + System.currentTimeMillis() % 10 + '/' + MD5Util.md5(UserManager.instance.getUser()?.loginId) + '_' + System.currentTimeMillis() + ((Math.random() * 900).toInt() + 100) + ".jpg"
                }
                OssUploader.instance.upload(imagePath!!, objectKey, uploadCallback)
            }
        }
    }

    /**
     * Only the first grant result is read. A grant reruns onCoverClick to go on with the
     * permission checks; anything else, including an empty result array, shows a dialog whose text
     * asks the user to enable the permission and whose positive button goes to
     * AppHelper.PermissionDialogListener.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onCoverClick()
        } else {
            MaterialDialog
                    .Builder(this)
                    .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .content("软件所需权限未获取到，请前往应用权限管理界面开启。")
                    .positiveText("去开启")
                    .onPositive(AppHelper.PermissionDialogListener(this))
                    .show()
        }
    }

    /**
     * Unregisters only when registered, matching the guarded register in viewDidLoad.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * dataSource is the activity's moments list, so dataSource.indexOf gives the same index that
     * the action listener then uses on moments.
     */
    inner class MomentAdapter(val dataSource: List<FlyMomentRequestManager.FMRModel.TourItem>) : BaseQuickAdapter<FlyMomentRequestManager.FMRModel.TourItem, BaseViewHolder>(R.layout.cell_fly_moment, dataSource) {
        var actionListener: MomentActionListener? = null
        var imageClickListener: FeedPictureView.ImageClickListener? = null

        override fun convert(helper: BaseViewHolder?, item: FlyMomentRequestManager.FMRModel.TourItem?) {
            bindCell(helper, item)
        }

        /**
         * A null holder or item binds nothing. Every view in the recycled cell is set again here,
         * including click listeners and the names in moment_cell_likes, so nothing carries over
         * from the moment the cell showed before.
         */
        protected fun bindCell(helper: BaseViewHolder?, m: FlyMomentRequestManager.FMRModel.TourItem?) {
            if (helper == null || m == null) {
                return
            }
            val itemView = helper.convertView
            val avatar = m.customerResult?.cloudHeadimg
            // Avatar paths starting with http are used as given, other paths are turned into an
            // OSS URL, and a null path shows head_default.
            ImageLoader.getInstance().displayImage(if (avatar == null) null else if (avatar.startsWith("http")) avatar else OssUploader.instance.buildImageUrl(avatar), itemView.moment_cell_avatar,
                    DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.head_default)
                            .showImageOnFail(R.drawable.head_default)
                            .showImageOnLoading(R.drawable.head_default)
                            .resetViewBeforeLoading(true)
                            .cacheOnDisk(true)
                            .cacheInMemory(true)
                            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .considerExifParams(true)
                            .build())
            itemView.moment_cell_name.text = if (m.customerResult == null) null else m.customerResult!!.name
            var time: String?
            if (m.addTime != null) {
                var second: Long
                // An addTime that cannot be parsed becomes second 0, so the cell falls through to
                // the month and day of second 0.
                try {
                    second = java.lang.Long.parseLong(m.addTime)
                } catch (e: Exception) {
                    Logger.error("String.to_long...${e.message}")
                    second = 0L
                }

                val nowSecond = Date().getTime() / 1000
                val diffSecond = nowSecond - second
                // addTime is in epoch seconds. Worked cases: a 30 s difference shows the text for
                // 1 minute, 300 s shows 5 minutes, 3 hours shows HH:mm, 30 hours shows yesterday,
                // and 3 days shows MM-dd. A future time gives a negative difference, which also
                // shows 1 minute.
                time = if (diffSecond < 60) {
                    String.format(FBApplication.instance!!.getString(R.string.before_how_many_min), 1)
                } else if (diffSecond < 10 * 60) {
                    String.format(FBApplication.instance!!.getString(R.string.before_how_many_min), diffSecond / 60)
                } else if (diffSecond < 24 * 60 * 60) {
                    SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(second * 1000))
                } else if (diffSecond < 48 * 60 * 60) {
                    FBApplication.instance!!.getString(R.string.yesterday)
                } else if (diffSecond >= 48 * 60 * 60) {
                    SimpleDateFormat("MM-dd", Locale.CHINA).format(Date(second * 1000))
                } else {
                    ""
                }
            } else {
                time = null
            }
            itemView.moment_cell_time.text = time
            // When the author has no customerId, an empty string is passed.
            itemView.moment_cell_avatar.setOnClickListener { v -> startActivity<PersonMomentActivity>("param_cid" to (m.customerResult?.customerId?: "")) }
            // isMember 1 shows vip_logo and any other value svip_logo; the badge is visible only
            // when isMember is above 0, so a null or 0 value hides it.
            itemView.moment_cell_vip.setImageResource(if (m.customerResult != null && m.customerResult!!.isMember == 1) R.drawable.vip_logo else R.drawable.svip_logo)
            itemView.moment_cell_vip.visibility = if ((m.customerResult?.isMember?:0) > 0) View.VISIBLE else View.GONE
            itemView.moment_cell_image.setUrlList(m.imageList)
            itemView.moment_cell_image.imageClickListener = imageClickListener
            // The expanded flag comes back from the item, and ExpandStateListener writes later
            // toggles onto the same item, so scrolling away and back keeps the state.
            itemView.moment_cell_content.expanded = m.isExpanded
            itemView.moment_cell_content.stateChangeListener = ExpandStateListener(m)
            itemView.moment_cell_content.setText(m.des)
            // Delete shows only when the logged-in user's userId equals the author's id; report
            // uses the opposite test, so a cell shows one of the two.
            itemView.moment_cell_delete.visibility = if (UserManager.instance.getUser()?.userId == m.customerResult?.id) View.VISIBLE else View.GONE
            itemView.moment_cell_delete.setOnClickListener { v ->
                if (actionListener != null) {
                    actionListener!!.onDelete(dataSource.indexOf(m))
                }
            }

            val likeView = itemView.moment_cell_favorite
            // The heart is selected when supportId has non-blank text; null or spaces only mean
            // that the current user has not liked the moment.
            likeView.isSelected = !m.supportId?.trim().isNullOrEmpty()
            // A missing or unparsable supportCount leaves 0, which shows as empty text.
            var likeCount = 0
            if (m.supportCount != null) {
                try {
                    likeCount = Integer.parseInt(m.supportCount)
                } catch (e: Exception) {
                    Logger.error("String.intValue...${e.message}")
                }

            }

            // The count is the text of the same moment_cell_favorite view whose selected state
            // marks the like.
            val likeCountTv = itemView.moment_cell_favorite
            likeCountTv.text = if (likeCount <= 0) "" else likeCount.toString()
            // guards against sending a second like request while one is running
            var isRequesting = false
            itemView.moment_cell_report.visibility = if (UserManager.instance.getUser()?.userId == m.customerResult?.id) View.GONE else View.VISIBLE
            itemView.moment_cell_report.setOnClickListener { v ->
                if (actionListener != null) {
                    actionListener!!.onReport(dataSource.indexOf(m))
                }
            }
            // Guests go to login. The request is a toggle: it sends the current supportId with the
            // tourId, and the supportId in the reply tells which way it went.
            itemView.moment_cell_favorite.setOnClickListener { v ->
                if (!UserManager.instance.isLoggedIn()) {
                    startActivity<LoginActivity>()
                    return@setOnClickListener
                }
                if (isRequesting) {
                    return@setOnClickListener
                }
                isRequesting = true

                SendSupportRequestManager(this@MomentActivity, object: RequestListener {
                    override fun onSuccess(baseApiRequest: BaseApiRequest<*>) {
                        isRequesting = false
                        val requestManager = baseApiRequest as SendSupportRequestManager
                        val responseModel = requestManager.responseModel
                        val data = responseModel?.data
                        if(data != null) {
                            val newLikeId = data.supportId
                            // A non-empty supportId in the reply means liked: the count goes up
                            // and the current user is added to supportList. An empty one means
                            // unliked: the count goes down and the first entry with the user's
                            // userId is dropped. Example: count 4 before a like becomes 5.
                            if (newLikeId != null && newLikeId.isNotEmpty()) {
                                likeCount ++
                                likeView.isSelected = true
                                if (m.supportList == null) {
                                    m.supportList = arrayListOf()
                                }
                                val supportUser = FlyMomentRequestManager.FMRModel.SupportUser()
                                supportUser.name = UserManager.instance.getUser()?.name
                                supportUser.cid = UserManager.instance.getUser()?.userId
                                m.supportList?.add(supportUser)
                            } else {
                                likeCount --
                                likeView.isSelected = false
                                val likedList = m.supportList
                                if (likedList != null) {
                                    for (supportUser in likedList) {
                                        // Local removal matches by userId, not name.
                                        if (supportUser.cid == UserManager.instance.getUser()?.userId) {
                                            m.supportList?.remove(supportUser)
                                            break
                                        }
                                    }
                                }
                            }
                            // Stored on the item so the next tap sends this supportId and a rebind
                            // shows the new state.
                            m.supportId = data.supportId
                            m.supportCount = likeCount.toString()
                            val countView = itemView.moment_cell_favorite
                            countView.text = if (likeCount <= 0) "" else likeCount.toString()
                            // The +1 skips the header view at adapter position 0; rebinding the
                            // cell also redraws the row of names.
                            notifyItemChanged(dataSource.indexOf(m) + 1)
                        }
                    }

                    // On failure only the guard is cleared; the count and the selection stay as
                    // they were.
                    override fun onFailure(baseApiRequest: BaseApiRequest<*>) {
                        isRequesting = false
                    }
                }).setTtsId(m.supportId).setTrackId(m.tourId).execute()

            }
            // Names are rebuilt from supportList on each bind; the row is hidden when the list is
            // null or empty.
            itemView.moment_cell_likes.removeAllViews()
            itemView.moment_cell_likes_parent.visibility = if (m.supportList?.isNullOrEmpty() == false) View.VISIBLE else View.GONE
            val likes = m.supportList
            if (likes != null) {
                // Each name gets a new view from addLikeView, and all but the last get a trailing
                // comma, so three likers A, B and C show as "A," "B," "C".
                val last = likes.size - 1
                for (i in 0..last) {
                    val likeUser = likes[i]
                    addLikeView(likeUser.name, likeUser.cid)
                    if (i < (m.supportList?.size?:0) - 1) {
                        likeTextView?.append(",")
                    }
                    itemView.moment_cell_likes.addView(likeTextView, marginParams)
                }
            }
        }
    }

    interface MomentActionListener {
        fun onReport(position: Int)

        fun onDelete(position: Int)
    }

    /**
     * Builds a new bold name view and leaves it in likeTextView instead of returning it; bindCell
     * adds the comma and attaches it. Only a non-empty cid gets a click listener that opens
     * PersonMomentActivity for that cid.
     */
    private fun addLikeView(text: String?, cid: String?) {
        likeTextView = TextView(this)
        likeTextView?.setTextColor(ContextCompat.getColor(this, R.color.like))
        // Padding is paddingDp on both sides, a third of it at the top and half of it at the
        // bottom.
        likeTextView?.setPadding(AppHelper.paddingDp, AppHelper.paddingDp / 3, AppHelper.paddingDp, AppHelper.paddingDp / 2)
        likeTextView?.setBackgroundResource(R.drawable.press_bg)
        if (!cid.isNullOrEmpty()) {
            likeTextView?.setOnClickListener { startActivity<PersonMomentActivity>("param_cid" to cid!!) }
        }
        likeTextView?.text = text
        likeTextView?.paint?.isFakeBoldText = true
    }

    /**
     * Shared by the first load, pull-to-refresh, load-more and the User event; it is built when
     * the activity is constructed, before viewDidLoad sets its ids.
     */
    private val momentRequestManager = FlyMomentRequestManager(FBApplication.instance!!, object : RequestListener {
        override fun onSuccess(baseApiRequest: BaseApiRequest<*>) {
            val requestManager = baseApiRequest as FlyMomentRequestManager
            val responseModel = requestManager.responseModel
            // Page 1 is a refresh: it ends the refresh animation and clears the list before
            // adding, so the results replace the feed; any other page ends load-more and appends.
            if(requestManager.page == 1) {
                common_refresh.finishRefresh()
                moments.clear()
            } else {
                common_refresh.finishLoadmore()
            }

            if (responseModel?.data != null) {
                moments.addAll(responseModel.data!!)
                adapter?.notifyDataSetChanged()
                // A page with data saves the current time in seconds under key_last_check_tour,
                // clears the tourCount flag and posts action.new.tour for other subscribers.
                val now = System.currentTimeMillis() / 1000
                AppHelper.prefsEditor?.putLong("key_last_check_tour", now)
                AppHelper.prefsEditor?.apply()
                FBApplication.instance!!.tourCount = false
                EventBus.getDefault().post("action.new.tour")
            }
            val data = responseModel?.data
            // More pages are assumed unless data is null or an empty ArrayList or HashMap; any
            // other type counts as more. Example: an empty list on page 3 shows the no_more_data
            // toast and turns load-more off, while an empty page 1 turns it off without the toast.
            val hasMore = if (data == null) false
                    else if (data is ArrayList<*>) !(data as ArrayList<*>).isEmpty()
                    else if (data is HashMap<*, *>) !(data as HashMap<*, *>).isEmpty()
                    else true
            val isRefresh = requestManager.page == 1
            if (!hasMore && !isRefresh) {
                val text = FBApplication.instance!!.getString(R.string.no_more_data)
                // The shared AppHelper.toast is reused by changing its text, so quick messages
                // replace one another instead of stacking.
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.instance!!, text, Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText(text)
                }
                AppHelper.toast?.show()
            }
            common_refresh.setEnableLoadmore(hasMore)
        }

        // Failure only ends the running animation; the list and the load-more setting stay as they
        // were.
        override fun onFailure(baseApiRequest: BaseApiRequest<*>) {
            val requestManager = baseApiRequest as FlyMomentRequestManager
            if(requestManager.page == 1) {
                common_refresh.finishRefresh()
            } else {
                common_refresh.finishLoadmore()
            }
        }
    })

    /**
     * Saves the new cover key after an upload; UserInfoCallback copies the reply into the stored
     * user.
     */
    private val userRequestManager = MDUserRequestManager(FBApplication.instance!!, UserInfoCallback())

    /**
     * The deleted moment is found again by indexOf on the item that was sent, not by position, so
     * a list refreshed in the meantime loses it only if an equal item is still there.
     */
    private val deleteRequestManager = TourTrackDeleteRequestManager(FBApplication.instance!!, object: RequestListener{
        override fun onSuccess(baseApiRequest: BaseApiRequest<*>) {
            val requestManager = baseApiRequest as TourTrackDeleteRequestManager
            val item = requestManager.currentItem
            val index = if (item == null) -1 else moments.indexOf(item)
            if (index != -1) {
                moments.removeAt(index)
                adapter?.notifyDataSetChanged()
            }
        }

        // A failed delete leaves the list as it was and only shows delete_failure.
        override fun onFailure(baseApiRequest: BaseApiRequest<*>) {
            val text = FBApplication.instance!!.getString(R.string.delete_failure)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, text, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(text)
            }
            AppHelper.toast?.show()
        }
    })

    private val reportRequestManager = ReportRequest(FBApplication.instance!!, ReportCallback())

    /**
     * Both actions require login; position is an index into moments, taken from dataSource.indexOf
     * in bindCell.
     */
    private val reportListener = object : MomentActionListener {

        override fun onReport(position: Int) {
            if (!UserManager.instance.isLoggedIn()) {
                startActivity<LoginActivity>()
                return
            }
            // The chosen report_array text is sent as the remark with the moment's id, and
            // ReportCallback shows the outcome.
            MaterialDialog.Builder(this@MomentActivity)
                    .items(R.array.report_array)
                    .itemsCallback(MaterialDialog.ListCallback { dialog, view, which, text ->
                        reportRequestManager.remark = text.toString()
                        reportRequestManager.resourceId = moments[position].id
                        reportRequestManager.execute()
                    })
                    .show()
        }

        override fun onDelete(position: Int) {
            if (!UserManager.instance.isLoggedIn()) {
                startActivity<LoginActivity>()
                return
            }
            // The delete is sent only after the confirm button, and moments[position] is read at
            // that moment.
            MaterialDialog.Builder(this@MomentActivity)
                    .positiveColor(ContextCompat.getColor(this@MomentActivity, R.color.tab_title_selected))
                    .negativeColor(ContextCompat.getColor(this@MomentActivity, R.color.tab_title_selected))
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .content(getString(R.string.delete_confirm))
                    .onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
                        deleteRequestManager.setCurrentItem(moments[position]).execute()
                    })
                    .show()

        }
    }

    private val uploadCallback = object: OssUploader.UploadCallback{
        override fun onUploadSuccess(name: String?, objectKey: String?) {
            // Sends the uploaded objectKey as the cover (bgimg) of the current user, which must not
            // be null here.
            userRequestManager.bindUser(UserManager.instance.getUser()!!).setBgImg(objectKey).execute()
        }

        // On failure the saved cover is loaded again so that the local crop set at request 3 does
        // not stay; nothing is retried.
        override fun onUploadFailure(name: String?, objectKey: String?) {
            headerView?.setCover(UserManager.instance.getUser()?.cover)
            AppHelper.showToast("上传失败，请稍后重试", Toast.LENGTH_SHORT)
        }
    }
}
