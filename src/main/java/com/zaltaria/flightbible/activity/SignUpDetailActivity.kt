/*
 * Shows the details of one sign-up activity and runs the flow for joining it. On load it hides the
 * content, shows a shared progress HUD and requests the detail using the intent extras. On
 * success, bindDetail fills the image, price, odds, progress, bottom button and title, and starts
 * the two member lists in a ViewPager that is kept in step with a RadioGroup. Joining runs in
 * order: the login check, a user-info request, EngagementDialog2, onChoice, the join request, then
 * a detail refresh and the success dialog. The success and winning dialogs can save a screenshot
 * of the activity, dimmed, with the dialog drawn on top. detailModel, set only by bindDetail, is
 * the state read by the click handlers, the dialogs and the join request.
 */
package com.zaltaria.flightbible.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatButton
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.fragment.EngagementFragment
import com.zaltaria.flightbible.fragment.EngagementNowFragment
import com.zaltaria.flightbible.fragment.EngagementPastFragment
import com.zaltaria.flightbible.manager.CachePaths
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.SignUpDetailRequestManager
import com.zaltaria.flightbible.network.api.SignUpJoinRequestManager
import com.zaltaria.flightbible.network.api.SignUpListRequestManager
import com.zaltaria.flightbible.network.api.UserInfoRequestManager
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.view.EngagementDialog2
import com.zaltaria.flightbible.view.ShareActionPopup
import com.zaltaria.flightbible.view.SignUpSuccessDialog
import com.zaltaria.flightbible.view.SignUpWinningDialog

import org.jetbrains.anko.startActivity

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

/**
 * Implements the listener interfaces of the dialogs and the popup it opens, so each callback from
 * them returns to this activity.
 */
class SignUpDetailActivity : BackNavigationActivity(), SignUpSuccessDialog.SignUpSuccessDialogListener, SignUpWinningDialog.SignUpWinningDialogListener, EngagementDialog2.EngagementResultListener, ShareActionPopup.ShareActionListener {

    /**
     * Serves the fragments from the list it is given, by position. Because viewDidLoad passes the
     * same ArrayList it has just filled, the pager sees exactly two pages, in that order.
     */
    class EngagementPagerAdapter(fragmentManager: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fragmentManager) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * Fills engagementFragments before the adapter is built from it. A missing sign-up id extra
     * defaults to 0, and a missing user gives a null activity number.
     */
    override fun viewDidLoad(v: View) {

        // Order matters: index 0 must be EngagementNowFragment and 1 EngagementPastFragment,
        // because bindDetail casts by index and the pager and radio group map pages 0 and 1 to
        // these.
        // After recreation the pager restores its attached fragments by tag, so those are reused.
        engagementFragments.add(supportFragmentManager.findFragmentByTag("android:switcher:${R.id.engagement_container}:0") as? EngagementNowFragment ?: EngagementNowFragment())
        engagementFragments.add(supportFragmentManager.findFragmentByTag("android:switcher:${R.id.engagement_container}:1") as? EngagementPastFragment ?: EngagementPastFragment())

        // Content stays hidden until detailManager succeeds with non-null data; on any failure
        // only the toast appears.
        setContentVisibility(View.GONE)
        val message: String = getString(R.string.loading)
        // The HUD lives in the shared AppHelper.progressHud, so any HUD still showing is dismissed
        // before its reference is overwritten; each request listener below dismisses it again.
        AppHelper.progressHud?.dismiss2()
        AppHelper.progressHud = ProgressHudBuilder.create(this)
                .setMessage(message)
                .setCancelable(true)
                .show2()

        // 加载活动详情
        detailManager.setActivityId(intent.getIntExtra("param_sign_up_id", 0))
                .setUnitPrice(intent.getStringExtra("param_uni_price"))
                .setPublishNumber(intent.getStringExtra("param_sign_publish_number"))
                .setActivityNumber(UserManager.getInstance().getUser()?.userId)
                .execute()

        // 行动说明
        findViewById<TextView>(R.id.sign_up_instruction).setOnClickListener {
            // Before the detail has loaded, detailModel is null, so taps on these three links do
            // nothing.
            val content = detailModel?.basic?.description
            if (content != null) {
                startActivity<WebViewActivity>(
                        "param_title" to getString(R.string.action_instructions),
                        "param_web_data" to detailModel!!.basic!!.description!!)
            }
        }

        // 行动详情
        findViewById<TextView>(R.id.sign_up_detail).setOnClickListener {
            val content = detailModel?.basic?.info
            if (content != null) {
                startActivity<WebViewActivity>(
                        "param_title" to getString(R.string.action_detail),
                        "param_web_data" to detailModel!!.basic!!.info!!)
            }
        }

        // 行动地址
        findViewById<TextView>(R.id.sign_up_adress).setOnClickListener {
            val address = detailModel?.basic?.address
            if (address != null) {
                startActivity<WebViewActivity>(
                        "param_title" to getString(R.string.action_address),
                        "param_web_data" to detailModel!!.basic!!.address!!)
            }
        }

        // 即刻参与
        findViewById<AppCompatButton>(R.id.sign_up_bottom).setOnClickListener {
            // Logged-out users are sent to login. Otherwise the user's coin balance is fetched
            // first, because the confirmation dialog opened from userInfoManager's success needs
            // it.
            val userLoggedIn = UserManager.getInstance().isLoggedIn()
            if (!userLoggedIn) {
                startActivity<LoginActivity>()
            } else {
                val message: String = getString(R.string.loading)
                AppHelper.progressHud?.dismiss2()
                AppHelper.progressHud = ProgressHudBuilder.create(this)
                        .setMessage(message)
                        .setCancelable(true)
                        .show2()
                userInfoManager.execute()
            }
        }

        // 参与中viewpager
        findViewById<ViewPager>(R.id.engagement_container).adapter = EngagementPagerAdapter(supportFragmentManager, engagementFragments)
        // Swiping the pager checks the matching radio button, and checking a button moves the
        // pager. Each side sets a value the other already holds, so the two listeners do not keep
        // calling each other.
        findViewById<ViewPager>(R.id.engagement_container).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Only pages 0 and 1 exist, so the else branch falls back to the
                // current-engagement tab.
                findViewById<RadioGroup>(R.id.engagement_group).check(when (position) {
                    0 -> R.id.engagement_current
                    1 -> R.id.engagement_history
                    else -> R.id.engagement_current
                })
            }
        })
        findViewById<RadioGroup>(R.id.engagement_group).setOnCheckedChangeListener { _, i ->
            findViewById<ViewPager>(R.id.engagement_container).currentItem = when (i) {
                R.id.engagement_current -> 0
                R.id.engagement_history -> 1
                else -> 0
            }
        }
    }

    /**
     * Returns an empty title at first; bindDetail sets the real one once the detail arrives.
     */
    override fun getScreenTitle(): String = ""
    override fun getLayoutResId(): Int = R.layout.activity_sign_up_detail
    override fun getBottomBarView(): View? = null

    /**
     * Created with the activity, so it is empty until viewDidLoad adds the now fragment at index 0
     * and the past fragment at index 1.
     */
    private val engagementFragments = ArrayList<EngagementFragment>()

    /**
     * Handles both the first load and the refresh started after a successful join. A response with
     * null data is sent to onFailure, so the user sees the same error toast as for a network
     * failure.
     */
    private val detailManager = SignUpDetailRequestManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            // A response from any other manager type is ignored after the HUD is dismissed.
            if (requestManager is SignUpDetailRequestManager) {
                val data = requestManager.getResponseModel()?.data
                if (data != null) {
                    bindDetail(data)
                    setContentVisibility(View.VISIBLE)
                } else {
                    onFailure(requestManager)
                }
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            // The toast is kept in AppHelper and reused, so repeated messages replace the text of
            // one toast instead of stacking new ones.
            val string = FBApplication.getInstance()!!.getString(R.string.request_data_error)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, string, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(string)
            }
            AppHelper.toast?.show()
        }
    })

    /**
     * Stores the model before checking basic, so a detail with null basic is still kept, but the
     * method then returns without touching any view. Every later `detailModel!!.basic!!` relies on
     * that early return.
     */
    private fun bindDetail(detail: SignUpDetailRequestManager.SUDRModel.ActivityDetailWrapper) {
        detailModel = detail

        val item = detailModel!!.basic?.let {
            SignUpListRequestManager.SULRModel.ActivityItem().apply {
                pic = it.picture
                mainTitle = it.mainTitle
                subTitle = it.subTitle
                unitPrice = it.unitPrice
                isRichPackage = it.isRichPackage
                hasJoinPeople = it.hasJoinPeople
                maxPeople = it.maxPeople
                publishNumber = it.publishNumber
            }
        } ?: return

        // 活动图片
        val image = findViewById<ImageView>(R.id.cell_sign_up_image)
        // An address starting with "http" is used as it is; any other value is turned into a URL
        // by OssUploader. A null pic gives a null URL, which shows the empty-URI placeholder.
        val itemImage = item.pic?.let {
            when (it.startsWith("http")) {
                true -> it
                false -> OssUploader.getInstance().buildImageUrl(it)
            }
        }
        // Every state (empty, loading, failed) shows icon_default. RGB_565 and power-of-two
        // downsampling keep the decoded bitmap small.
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
        ImageLoader.getInstance().displayImage(itemImage, image, options)

        // 报名价格/yuan
        findViewById<TextView>(R.id.cell_sign_up_need_money).text = String.format(
                getString(R.string.sign_up_item_need_money),
                item.unitPrice)

        // 赢得概率
        findViewById<TextView>(R.id.cell_sign_up_wining).apply {
            text = "${getString(R.string.sign_up_item_probability)}: "
            // Integer division gives a whole percent, rounded down: maxPeople 3 shows "33%".
            append(SpannableString("${100 / item.maxPeople}%"))
        }

        // 进度条
        val progress = (item.hasJoinPeople.toFloat() / item.maxPeople.toFloat()) * 100
        findViewById<SeekBar>(R.id.cell_sign_up_progress).progress = progress.toInt()
        findViewById<TextView>(R.id.cell_sign_up_probability).apply {
            text = "${getString(R.string.wining_progress)}: "
            append(SpannableString("${progress.toInt()}%"))
        }

        // Checked on every bind, so the refresh after a join shows the winning dialog again
        // whenever isWinner is 1.
        if (detailModel!!.basic!!.isWinner == 1) {// 已中奖
            SignUpWinningDialog.SignUpWinningDialogBuilder()
                    .setMoney(detailModel!!.basic!!.unitPrice.toString())
                    .setPhase(detailModel!!.basic!!.publishTimes.toString())
                    .setListener(this)
                    .build()
                    .show(supportFragmentManager, "")
        }

        // 列表
        (engagementFragments[0] as EngagementNowFragment).searchMembers(item.publishNumber).loadData()
        (engagementFragments[1] as EngagementPastFragment).searchHistory(detailModel!!.basic!!.activityId.toString()).loadData()

        // bottom bar
        findViewById<AppCompatButton>(R.id.sign_up_bottom).isEnabled = detailModel!!.basic!!.status == 0
        // The button is enabled only for status 0, labelled for immediate joining. Status 1 shows
        // the wait-for-winner text, and any other value shows "over".
        when (detailModel!!.basic!!.status) {
            0 -> {
                findViewById<AppCompatButton>(R.id.sign_up_bottom).text = getString(R.string.immediately_engagement)
            }
            1 -> {
                findViewById<AppCompatButton>(R.id.sign_up_bottom).text = getString(R.string.wait_winner)
            }
            else -> {
                findViewById<AppCompatButton>(R.id.sign_up_bottom).text = getString(R.string.over)
            }
        }

        // 定制标题
        when (detailModel!!.basic!!.activityType == 0) {
            // activityType 0 with isRichPackage 0 gives a title built from the price, e.g.
            // unitPrice 10 gives "10元飞行". A non-zero type gives the "元飞照" form, and a rich package
            // always uses mainTitle whatever the type.
            true -> {
                when (detailModel!!.basic!!.isRichPackage == 0) {
                    true -> {
                        setTitleText("${detailModel!!.basic!!.unitPrice}元飞行")
                    }
                    false -> {
                        setTitleText(detailModel!!.basic!!.mainTitle)
                    }
                }
            }
            false -> {
                when (detailModel!!.basic!!.isRichPackage == 0) {
                    true -> {
                        setTitleText("${detailModel!!.basic!!.unitPrice}元飞照")
                    }
                    false -> {
                        setTitleText(detailModel!!.basic!!.mainTitle)
                    }
                }
            }
        }
    }

    /**
     * Stays null until the first successful detail response; after that it is replaced on every
     * refresh.
     */
    private var detailModel: SignUpDetailRequestManager.SUDRModel.ActivityDetailWrapper? = null
    /**
     * Called only from the join button. On success it opens the confirmation dialog with the fee,
     * joined count and maximum from detailModel (0 where not loaded) and the user's free usable
     * coins. A null data block goes to onFailure.
     */
    private val userInfoManager = UserInfoRequestManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val data = (requestManager as UserInfoRequestManager).getResponseModel()?.data
            if (data != null) {
                // 报名确认框
                val dialog = EngagementDialog2.EngagementBuilder()
                        .setFee(detailModel?.basic?.unitPrice ?: 0)
                        .setMaxCount(detailModel?.basic?.hasJoinPeople ?: 0)
                        .setMaxEngagement(detailModel?.basic?.maxPeople ?: 0)
                        .setCurrency(data.freeUsableFCoin!!.toFloat())
                        .setCallback(this@SignUpDetailActivity)
                        .build(this@SignUpDetailActivity)
                // The dialog is attached to the root layout of this screen, so it covers the
                // detail content.
                dialog.show(findViewById<RelativeLayout>(R.id.sign_up_detail_root))
            } else {
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val string = FBApplication.getInstance()!!.getString(R.string.get_user_currency_failure)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, string, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(string)
            }
            AppHelper.toast?.show()
        }
    })

    /**
     * No HUD is shown for this request, so neither branch dismisses one. A response without a
     * number counts as a failed join.
     */
    private val joinManager = SignUpJoinRequestManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val result = (requestManager as SignUpJoinRequestManager).getResponseModel()?.data?.number
            if (result != null) {
                // Re-fetching the detail re-binds every view and reloads both lists, so the counts
                // and the button state reflect the new join.
                detailManager.execute()
                SignUpSuccessDialog.SignUpSuccessDialogBuilder()
                        .setContent(detailModel!!.basic!!.publishTimes.toString())
                        .setListener(this@SignUpDetailActivity)
                        .build()
                        .show(supportFragmentManager, "")
            } else {
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            val string = FBApplication.getInstance()!!.getString(R.string.sign_failure)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, string, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(string)
            }
            AppHelper.toast?.show()
        }
    })

    /**
     * Only confirmCode starts the join, using the publish number, session and user id. Any other
     * choice from the dialog opens the recharge screen.
     */
    override fun onChoice(choice: Int) {
        if (choice == EngagementDialog2.companion.confirmCode) {//确认立即报名
            joinManager.setNumber(detailModel?.basic?.publishNumber)
                    .setSessionId(UserManager.getInstance().getUser()?.sessionId)
                    .setCustomerId(UserManager.getInstance().getUser()?.userId)
                    .execute()
        } else {
            startActivity<RechargeActivity>()
        }
    }

    /**
     * The success and winning dialogs are handled the same way: the share action anchors the share
     * popup on the dialog's own window, and any other action saves a screenshot.
     */
    override fun onAction(dialog: SignUpSuccessDialog, action: Int) {
        if (action == SignUpSuccessDialog.getShareAction()) {
            ShareActionPopup(this, this).show(dialog.dialog.window!!.decorView)
        } else {
            saveDialogScreenshot(dialog.dialog)
        }
    }

    override fun onAction(dialog: SignUpWinningDialog, action: Int) {
        if (action == SignUpWinningDialog.getShareAction()) {
            ShareActionPopup(this, this).show(dialog.dialog.window!!.decorView)
        } else {
            saveDialogScreenshot(dialog.dialog)
        }
    }

    override fun onShareSelected(type: Int) {
    }

    /**
     * Builds the image in layers: the activity window from its drawing cache, then a full-canvas
     * fill with color_B3000000 to dim it, then the dialog's cache drawn at its position on screen.
     * The result is written as a JPEG in the saved-images directory.
     */
    private fun saveDialogScreenshot(dialog: Dialog) {
        val uiDecorView = this.window.decorView
        // The drawing cache must be enabled and built before drawingCache is read below.
        uiDecorView.isDrawingCacheEnabled = true
        uiDecorView.buildDrawingCache()

        val dialogView = dialog.window.decorView
        dialogView.isDrawingCacheEnabled = true
        dialogView.buildDrawingCache()
        val screenPos = IntArray(2)
        // The dialog is drawn at its on-screen coordinates, and the result bitmap has the size of
        // the activity window, so any part of the dialog outside that area is clipped.
        dialogView.getLocationOnScreen(screenPos)

        try {
            val decor = uiDecorView.drawingCache
            val dial = dialogView.drawingCache

            val result = Bitmap.createBitmap(decor.width, decor.height, decor.config)
            val canvas = Canvas(result)

            canvas.drawBitmap(decor, 0f, 0f, null)
            canvas.drawColor(ContextCompat.getColor(this, R.color.color_B3000000))
            canvas.drawBitmap(dial, screenPos[0].toFloat(), screenPos[1].toFloat(), null)

            val savePath = CachePaths.getInstance().getSavedImageDir()
            // Naming the file by the current time in milliseconds gives each save its own file
            // instead of overwriting an earlier one.
            val fileName = "${System.currentTimeMillis()}.jpg"
            val saveFile = File(savePath, fileName)
            // Errors while writing are logged and passed on to the outer catch, which shows the
            // failure toast.
            try {
                // use closes the stream even when compress or flush throws; quality 100 is the
                // maximum JPEG quality.
                FileOutputStream(saveFile).use { fos ->
                    result.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                }
                // Inserts the saved file into the system media store, then broadcasts a scan
                // request so the gallery indexes the file.
                MediaStore.Images.Media.insertImage(FBApplication.getInstance()!!.contentResolver, saveFile.absolutePath, fileName, null)
                FBApplication.getInstance()!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)))
            } catch (e: Exception) {
                Logger.error("保存图片失败: ${e.message}")
                throw e
            }

            // The caches are released only once the save has succeeded, just before the success
            // toast.
            uiDecorView.destroyDrawingCache()
            dialogView.destroyDrawingCache()
            val string = FBApplication.getInstance()!!.getString(R.string.picture_save_success)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, string, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(string)
            }
            AppHelper.toast?.show()
        } catch (e: Exception) {
            Logger.error(e.message)
            val string = FBApplication.getInstance()!!.getString(R.string.picture_save_failure)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, string, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(string)
            }
            AppHelper.toast?.show()
        }
    }

    /**
     * Hold the key names for two of the extras read in viewDidLoad; the unit-price extra has no
     * constant here.
     */
    companion object {
        const val PARAM_SIGN_UP_ID = "param_sign_up_id"
        const val PARAM_PUBLISH_NUMBER = "param_sign_publish_number"
    }
}
