/*
 * Shows one sign-up activity's details and lets a logged-in user join it. The activity id and
 * publish number come from the launching intent and feed a detail request; its response is stored
 * in detailData and drawn by bindDetail. Tapping the bottom button first fetches the user's coin
 * balance, then opens EngagementDialog2; confirming there sends a join request, and a successful
 * join reloads the details and shows a success dialog. The success and winning dialogs either open
 * a share popup or save a screenshot of the dialog over the dimmed activity. Each network step
 * shares the single progress HUD held in AppHelper.progressHud.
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
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.fragment.EngagementFragment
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

class SignUpDetailActivity2 : BackNavigationActivity(),
    SignUpSuccessDialog.SignUpSuccessDialogListener,
    SignUpWinningDialog.SignUpWinningDialogListener,
    EngagementDialog2.EngagementResultListener,
    ShareActionPopup.ShareActionListener{

    /**
     * Pages for the engagement ViewPager; viewDidLoad puts an EngagementPastFragment at index 0
     * before the adapter is built, and bindDetail casts index 0 back to that type.
     */
    private val fragments = mutableListOf<EngagementFragment>()

    /**
     * Null until the first detail response with non-null data arrives; the click handlers, the
     * coin dialog and the join request all read the activity fields from here.
     */
    private var detailData:SignUpDetailRequestManager.SUDRModel.ActivityDetailWrapper?=null

    private val signUpDetailManager:SignUpDetailRequestManager =
        SignUpDetailRequestManager(this,object :RequestListener{
            override fun onFailure(requestManager: BaseApiRequest<*>) {
                AppHelper.progressHud?.dismiss2()

                showToast(R.string.request_data_error)
            }

            // A response counts as successful only when its data is non-null; otherwise it takes
            // the same path as a network failure, which dismisses the HUD and shows the error
            // toast.
            override fun onSuccess(requestManager: BaseApiRequest<*>) {
                AppHelper.progressHud?.dismiss2()

                if (requestManager is SignUpDetailRequestManager){
                    val model = requestManager.responseModel
                    val data = model?.data

                    if (data != null){
                        bindDetail(data)

                        // The content is set to GONE in viewDidLoad and made VISIBLE only after a
                        // bind succeeds.
                        setLoadingVisibility(View.VISIBLE)

                    }else{
                        onFailure(requestManager)

                    }
                }
            }
        })

    /**
     * Runs after every successful detail response, including the reload after a join, so the
     * winning dialog and the history reload can repeat. The wrapper is stored even when basic is
     * null, but the views are filled only when basic is present.
     */
    private fun bindDetail(wrapper:SignUpDetailRequestManager.SUDRModel.ActivityDetailWrapper){
        val basic = wrapper.basic
        detailData = wrapper

        if (basic != null){
            val listWrapper = SignUpListRequestManager.SULRModel.ActivityItem().apply {
                pic = basic.picture
                mainTitle = basic.mainTitle
                subTitle = basic.subTitle
                unitPrice = basic.unitPrice
                isRichPackage = basic.isRichPackage
                hasJoinPeople = basic.hasJoinPeople
                maxPeople = basic.maxPeople
                publishNumber = basic.publishNumber
            }

            val bg = findViewById<ImageView>(R.id.cell_sign_up_image2)
            val display = DisplayImageOptions.Builder()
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
            // Relative paths are resolved to a full image URL; absolute http(s) URLs are used as they are
            val pic = listWrapper.pic
            // A null picture passes null to the loader, and DisplayImageOptions then shows
            // icon_default as the empty-URI placeholder.
            val imageUrl = if (pic != null) {
                if (!pic.startsWith("http")) OssUploader.instance.buildImageUrl(pic) else pic
            } else null
            ImageLoader.getInstance().displayImage(imageUrl,bg,display)

            val needPrice = findViewById<TextView>(R.id.tv_UnitPrice)
            val res = this.getString(R.string.sign_up_item2_need_money)
            // The unit price is inserted into the sign_up_item2_need_money format string.
            needPrice.text = String.format(res, listWrapper.unitPrice)

            val title = findViewById<TextView>(R.id.tv_MainTitle)
            title.text = listWrapper.mainTitle
            val subtitle = findViewById<TextView>(R.id.tv_SubTitle)
            subtitle.text = listWrapper.subTitle

            val bottom = findViewById<AppCompatButton>(R.id.sign_up_bottom)

            // Only isWinner == 1 shows the winning dialog, with unitPrice as the money and
            // publishTimes as the phase.
            if (basic.isWinner == 1){

                val pop = SignUpWinningDialog.SignUpWinningDialogBuilder()
                    .setMoney(basic.unitPrice.toString())
                    .setPhase(basic.publishTimes.toString())
                    .setListener(this)
                    .build()

                pop.show(supportFragmentManager,"")
            }

            // This relies on viewDidLoad having added the EngagementPastFragment first; the
            // history is loaded by activityId.
            val fragment = fragments[0] as EngagementPastFragment
            fragment.searchHistory(basic.activityId.toString())
                .loadData()

            // Only status 0 leaves the button enabled. For example, status 1 shows wait_winner and
            // any other value, such as 2, shows over, and both disable it.
            bottom.isEnabled = basic.status == 0
            if (basic.status == 0){
                bottom.text = this.getString(R.string.immediately_engagement)
            }else if(basic.status == 1){
                bottom.text = this.getString(R.string.wait_winner)
            }else{
                bottom.text = this.getString(R.string.over)
            }

            // When isRichPackage is 0, the title is the price plus a suffix chosen by
            // activityType; for example, price 5 with type 0 gives "5元飞行". Otherwise the main
            // title is used.
            if (basic.activityType == 0){
                if (basic.isRichPackage == 0){
                    setTitleText("${basic.unitPrice}元飞行")
                }else{
                    setTitleText(basic.mainTitle)
                }
            }else{
                if (basic.isRichPackage == 0){
                    setTitleText("${basic.unitPrice}元飞照")
                }else{
                    setTitleText(basic.mainTitle)
                }
            }
        }
    }

    private val userInfoManager:UserInfoRequestManager =
        UserInfoRequestManager(this,object :RequestListener{
            override fun onFailure(requestManager: BaseApiRequest<*>) {
                AppHelper.progressHud?.dismiss2()
                showToast(R.string.get_user_currency_failure)
            }

            // The dialog bounds come from the loaded detail and fall back to 0 when the detail is
            // missing: fee is unitPrice, maxCount is hasJoinPeople and maxEngagement is maxPeople.
            // freeUsableFCoin is asserted non-null and becomes the currency shown.
            override fun onSuccess(requestManager: BaseApiRequest<*>) {
                AppHelper.progressHud?.dismiss2()
                val model = (requestManager as UserInfoRequestManager).responseModel
                val data = model?.data

                if (data != null){

                    val itemDetail = detailData?.basic
                    val fee = itemDetail?.unitPrice ?: 0
                    val maxCount = itemDetail?.hasJoinPeople ?: 0
                    val maxEngagement = itemDetail?.maxPeople ?: 0
                    EngagementDialog2.EngagementBuilder()
                        .setFee(fee)
                        .setMaxCount(maxCount)
                        .setMaxEngagement(maxEngagement)
                        .setCurrency(data.freeUsableFCoin!!.toFloat())
                        .setCallback(this@SignUpDetailActivity2)
                        .build(this@SignUpDetailActivity2)
                        .show(findViewById(R.id.sign_up_detail_root))
                }else{
                    onFailure(requestManager)
                }
            }
        })

    /**
     * No HUD is shown for the join, so neither callback dismisses it. A join counts as successful
     * only when the response carries a non-null number.
     */
    private val signUpJoinManager:SignUpJoinRequestManager =
        SignUpJoinRequestManager(this,object :RequestListener{
            override fun onFailure(requestManager: BaseApiRequest<*>) {
                showToast(R.string.sign_failure)
            }

            override fun onSuccess(requestManager: BaseApiRequest<*>) {

                val model = (requestManager as SignUpJoinRequestManager).responseModel
                val data = model?.data

                val number = data?.number

                if (number != null){
                    // Reloads the details so the status and participant counts reflect the new
                    // join; the success dialog is shown without waiting for the reload.
                    signUpDetailManager.execute()

                    // Asserted non-null because a join can only start from the engagement dialog,
                    // which opens only after a detail has been bound.
                    val basic = detailData!!.basic!!

                    SignUpSuccessDialog.SignUpSuccessDialogBuilder()
                        .setContent(basic.publishTimes.toString())
                        .setListener(this@SignUpDetailActivity2)
                        .build()
                        .show(supportFragmentManager,"")
                }else{
                    onFailure(requestManager)
                }
            }
        })

    /**
     * Reuses one toast stored in AppHelper, so a new message replaces the text of a toast already
     * on screen instead of queuing another. It uses the application context, so the toast does not
     * depend on this activity.
     */
    private fun showToast(msgId: Int){
        val message = FBApplication.instance!!.getString(msgId)
        if (AppHelper.toast == null){
            AppHelper.toast = Toast.makeText(FBApplication.instance!!, message, Toast.LENGTH_SHORT)
        }else{
            AppHelper.toast?.setText(message)
        }
        AppHelper.toast?.show()
    }


    override fun getNavigationBarView(): View? = null
    override fun getTitleText(): String = ""

    override fun getLayoutId(): Int = R.layout.activity_sign_up_detail2

    /**
     * The order matters: the fragment must be in the list before the adapter is set and before any
     * detail response reaches bindDetail.
     */
    override fun viewDidLoad(v: View) {

        fragments.add(EngagementPastFragment())

        setLoadingVisibility(View.GONE)

        val loadingString = getString(R.string.loading)
        // Any earlier HUD is dismissed before a new one replaces it, so only the HUD stored in
        // AppHelper can still be open.
        AppHelper.progressHud?.dismiss2()
        AppHelper.progressHud = ProgressHudBuilder.create(this)
            .setMessage(loadingString)
            .setCancelable(true)
            .show2()

        // The extras are read by literal keys; the id key and the publish-number key match the
        // companion constants. A missing id becomes 0, and a missing user passes a null userId.
        signUpDetailManager
            .setActivityId(intent.getIntExtra("param_sign_up_id",0))
            .setUnitPrice(intent.getStringExtra("param_uni_price"))
            .setPublishNumber(intent.getStringExtra("param_sign_publish_number"))
            .setActivityNumber(UserManager.instance.user?.userId)
            .execute()

        // This handler and the next two do nothing until detail data is loaded; each opens
        // WebViewActivity with its own title and the matching HTML field.
        findViewById<TextView>(R.id.sign_up_instruction).setOnClickListener {
            val desc = detailData?.basic?.description
            if (desc != null){
                startActivity<WebViewActivity>("param_title" to getString(R.string.action_instructions),
                    "param_web_data" to desc)
            }
        }

        findViewById<TextView>(R.id.sign_up_detail).setOnClickListener {
            val info = detailData?.basic?.info
            if (info != null){
                startActivity<WebViewActivity>("param_title" to getString(R.string.action_detail),
                    "param_web_data" to info)
            }
        }

        findViewById<TextView>(R.id.sign_up_adress).setOnClickListener {
            val addr = detailData?.basic?.address
            if (addr != null){
                startActivity<WebViewActivity>("param_title" to getString(R.string.action_address),
                    "param_web_data" to addr)
            }
        }

        // A logged-out user is sent to login. Otherwise the chain starts: HUD, user info,
        // engagement dialog, then onChoice.
        findViewById<AppCompatButton>(R.id.sign_up_bottom).setOnClickListener {
            if (!UserManager.instance.isLoggedIn()){
                startActivity<LoginActivity>()
            }else{
                val loadingString = getString(R.string.loading)
                AppHelper.progressHud?.dismiss2()
                AppHelper.progressHud = ProgressHudBuilder.create(this)
                    .setMessage(loadingString)
                    .setCancelable(true)
                    .show2()

                userInfoManager.execute()
            }
        }

        findViewById<ViewPager>(R.id.engagement_container)
            .adapter = EngagementPagerAdapter(supportFragmentManager,fragments)

        findViewById<ViewPager>(R.id.engagement_container)
            .addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(position: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Position 0 checks the history radio button; every other position checks the
                // current one.
                override fun onPageSelected(position: Int) {
                    findViewById<RadioGroup>(R.id.engagement_group).check(if (position == 0) R.id.engagement_history else R.id.engagement_current)
                }
            })

        // Any change to the checked radio button moves the pager to page 0, which with one
        // fragment is the only page.
        findViewById<RadioGroup>(R.id.engagement_group).setOnCheckedChangeListener { group, checkedId ->

            val container = findViewById<ViewPager>(R.id.engagement_container)
            container.currentItem = 0
        }
    }

    /**
     * The confirm code joins with the stored publishNumber and the current user's session and id;
     * any other choice opens RechargeActivity.
     */
    override fun onChoice(choice: Int) {
        if (choice == EngagementDialog2.companion.confirmCode){
            signUpJoinManager.setNumber(detailData?.basic?.publishNumber)
                .setSessionId(UserManager.instance.user?.sessionId)
                .setCustomerId(UserManager.instance.user?.userId)
                .execute()

        }else{
            startActivity<RechargeActivity>()
        }
    }

    /**
     * The share position anchors the popup on the dialog's own window; any other position saves a
     * screenshot. The overload below applies the same rule to the winning dialog.
     */
    override fun onAction(dialog: SignUpSuccessDialog, position: Int) {
        if (position == SignUpSuccessDialog.getShareAction()){
            val pop = ShareActionPopup(this,this)
            pop.show(dialog.dialog.window.decorView)
        }else{

            saveOverlayScreenshot(dialog.dialog)
        }
    }

    override fun onAction(dialog: SignUpWinningDialog, position: Int) {
        if (position == SignUpWinningDialog.getShareAction()){
            val pop = ShareActionPopup(this,this)
            pop.show(dialog.dialog.window.decorView)
        }else{

            saveOverlayScreenshot(dialog.dialog)
        }
    }

    // Draws the activity, a dimming layer and the dialog into one image and saves it to the gallery
    private fun saveOverlayScreenshot(dialog:Dialog){

        // Both decor views need their drawing cache built before drawingCache is read; the caches
        // are destroyed after the file attempt.
        val activityWindow = this.window
        val activityDecor  = activityWindow.decorView
        activityDecor.isDrawingCacheEnabled = true
        activityDecor.buildDrawingCache()

        val dialogWindow = dialog.window
        val dialogDecor  = dialogWindow.decorView
        dialogDecor.isDrawingCacheEnabled = true
        dialogDecor.buildDrawingCache()

        val loc = IntArray(2)
        // The dialog's screen position is used as its drawing offset; for example, a dialog at
        // (40, 600) is drawn 40 px right and 600 px down in the bitmap.
        dialogDecor.getLocationOnScreen(loc)

        val d1 = activityDecor.drawingCache
        val d2 = dialogDecor.drawingCache

        try {

            // The image takes the activity's size and bitmap config. The color is drawn over the
            // whole activity image and the dialog is drawn on top of it. A null cache throws here
            // and reaches the outer catch, which shows the failure toast.
            val bmp = Bitmap.createBitmap(d1.width, d1.height, d1.config)
            val canvas = Canvas(bmp)
            canvas.drawBitmap(d1,0f,0f,null)
            canvas.drawColor(ContextCompat.getColor(this, R.color.color_B3000000))
            canvas.drawBitmap(d2,loc[0].toFloat(),loc[1].toFloat(),null)

            val imageDir = CachePaths.instance.savedImageDir
            // The current time in milliseconds names the file, so saves at different moments do
            // not overwrite each other.
            val fileName = System.currentTimeMillis().toString()+".jpg"
            val file = File(imageDir,fileName)
            var fout: FileOutputStream? = null
            var saved = false
            try {
                fout = FileOutputStream(file)
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                fout.flush()
                fout.close()
                // saved is set once the JPEG is written, before the gallery insert, so an error
                // during the insert or the scan broadcast still ends with the success toast.
                saved = true

                // The image is inserted into MediaStore and a media scan is requested, so it shows
                // up in the gallery.
                MediaStore.Images.Media.insertImage(FBApplication.instance!!.contentResolver,file.absolutePath,fileName,null)
                FBApplication.instance!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file)))

            }catch (e:Exception){
                Logger.error("保存图片失败: ${e.message}")
            }finally {
                fout?.close()
            }

            activityDecor.destroyDrawingCache()
            dialogDecor.destroyDrawingCache()

            showToast(if (saved) R.string.picture_save_success else R.string.picture_save_failure)
        }catch (e:Exception){
            Logger.error(e.message)
            showToast(R.string.picture_save_failure)
        }
    }

    override fun onShareSelected(shareType: Int) {
    }

    /**
     * Serves the shared fragment list by index; getCount is the list size, which is one here.
     */
    class EngagementPagerAdapter(fragmentManager:FragmentManager,private val fragments:List<Fragment>):FragmentPagerAdapter(fragmentManager){

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }

    companion object {
        /**
         * The intent-extra keys read in viewDidLoad; the unit price key has no constant.
         */
        const val PARAM_SIGN_UP_ID = "param_sign_up_id"
        const val PARAM_PUBLISH_NUMBER = "param_sign_publish_number"
    }
}
