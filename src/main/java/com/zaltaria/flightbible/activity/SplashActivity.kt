/*
 * Shows a launch screen that, after a 2-second delay, sends the user to one of three places: a
 * first-run image walkthrough, a timed full-screen advertisement, or the main screen. onCreate
 * starts a banner request, and its listener saves the first banner's image, target and jump values
 * in shared preferences. The delayed check reads those saved values to decide whether an ad
 * exists. A deep link's "target" and "id" query parameters, and an ad tap's saved target and jump,
 * are both passed on through the application's pushExtras map. goToMain is the common exit: it
 * starts MainActivity, requests permissions and finishes this activity shortly after.
 */
package com.zaltaria.flightbible.activity

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BannerReqManager
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.toast.AppHelper
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity
import java.util.ArrayList
import java.util.HashMap

class SplashActivity : Activity() {
    /**
     * Index of the walkthrough page whose indicator is lit; it starts at 0, matching the first
     * page shown.
     */
    private var currentPage=0

    /**
     * Counts down 6 seconds in 1-second ticks while the ad is on screen, then moves on to the main
     * screen if the user has not already left.
     */
    private val countDownTimer=object : CountDownTimer(6000,
            1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 5400 ms remaining shows "5" in front of the label
            // text.
            val s=(millisUntilFinished/1000).toInt().toString()
            // A skip or ad tap finishes the activity while the timer keeps running, so ticks after
            // that no longer touch the view.
            if(!isFinishing) {
                findViewById<TextView>(R.id.time).text=s + "跳过"
            }
        }

        override fun onFinish() {

            // Without this check, a timer that ends after a skip or ad tap would start
            // MainActivity a second time.
            if(!isFinishing) {
                goToMain()
            }
        }
    }



    private val imageViews:ArrayList<ImageView> =ArrayList()
    /**
     * BannerRequestListener is a nested class, not an inner one, so it keeps no reference to this
     * activity and only writes preferences.
     */
    private val bannerManager = BannerReqManager(this, BannerRequestListener())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        // The request starts right away so its result can be saved before the delayed routing
        // reads it; if no response has arrived by then, the routing sees values saved by an
        // earlier launch.
        bannerManager.setType(7).execute()
        // For this one channel value the subtitle is replaced, and the walkthrough below also
        // drops its second page.
        if (FBApplication.getInstance()!!.channel == "samsung") {
            findViewById<TextView>(R.id.splash_txt).text = "国内线上飞行服务平台"
        }


        // Routing runs 2 seconds after creation on the main thread's looper, so the splash layout
        // stays visible until then.
        Handler().postDelayed({

            // The walkthrough is shown until "key_splash" holds the current splash version
            val key = AppHelper.getPrefs()?.getString("key_splash", "")

            if ("20200713" != key) {
                setupWalkthrough()

                // The marker is written as soon as the walkthrough is set up, not when it is
                // finished, so leaving partway through still skips it on the next launch.
                AppHelper.getPrefsEditor()?.putString("key_splash", "20200713")
                AppHelper.getPrefsEditor()?.apply()

            } else {
                val url = AppHelper.getPrefs()?.getString("advertising_url", "") as String
                // The URL is empty when the last saved banner response had no data, because the
                // listener stores "", or when nothing has been saved yet.
                if(!TextUtils.isEmpty(url)) {
                    showAdvertising()
                }else{
                    goToMain()
                }
            }


        }, 2000)


        // Deep-link parameters are read on every launch, apart from the 2-second routing; this
        // code only stores them in pushExtras.
        val url: String? = intent?.data?.getQueryParameter("target")
        val id: String? = intent?.data?.getQueryParameter("id")

        if (!url.isNullOrEmpty()) {
            val app = FBApplication.getInstance()!!
            if (app.pushExtras == null) {
                app.pushExtras = HashMap()
            }
            // Clearing first stops an id left from an earlier link or ad tap from pairing with
            // this target; the id is stored only when present.
            app.pushExtras?.clear()
            app.pushExtras?.put(app.targetKey, url!!)
            if (!id.isNullOrEmpty()) {
                app.pushExtras?.put(app.urlIdKey, id!!)
            }
            MobclickAgent.onEvent(app, "start_h5")
        }

    }

    /**
     * Called from the timer's end, the routing, walkthrough page taps and the skip and ad taps; it
     * starts MainActivity, requests permissions with request code 1, and finishes this activity
     * 300 ms later.
     */
    private fun goToMain(){
        startActivity<MainActivity>()
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_APN_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE),1)
        // This applies a fade to the MainActivity start just made.
        overridePendingTransition(R.anim.alpha_show,R.anim.alpha_dismiss)
        Handler().postDelayed({

            finish()
        },300)
    }

    /**
     * Replaces the splash layout with the ad layout, loads the saved image, starts the countdown
     * and wires the skip and ad tap handlers.
     */
    private fun showAdvertising(){

        setContentView(R.layout.strat_advertising)

        val imageView=findViewById<ImageView>(R.id.advertising)

        var url=AppHelper.getPrefs()?.getString("advertising_url", "") as String

        // URLs starting with "http" are used as they are; any other stored value goes to
        // OssUploader to build the image URL.
        val realUrl:String? = if(url?.startsWith("http") == true){
            url
        }else{
            OssUploader.getInstance().buildImageUrl(url)
        }

        val imageLoader = ImageLoader.getInstance()
        // The default icon covers the empty, loading and failed states; memory and disk caching
        // let a repeated ad load without refetching; RGB_565 with power-of-two sampling reduces
        // bitmap memory.
        val options=DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_default)
                .showImageOnFail(R.drawable.icon_default).showImageOnLoading(R.drawable.icon_default)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build()
        imageLoader.displayImage(realUrl, imageView, options)
        countDownTimer.start()

        findViewById<TextView>(R.id.time).setOnClickListener {
            goToMain()
            finish()
        }
        // On an ad tap the user leaves for the main screen first. After 500 ms, pushExtras is
        // filled with the saved target and jump, and the application navigates there, given this
        // finishing activity.
        findViewById<ImageView>(R.id.advertising).setOnClickListener {
            goToMain()
            finish()
            Handler().postDelayed({


                val url=AppHelper.getPrefs()?.getString("advertising_target", "") as String

                val id=AppHelper.getPrefs()?.getString("advertising_jump", "") as String


                val app = FBApplication.getInstance()!!

                if (app.pushExtras == null) {
                    app.pushExtras = HashMap()
                }
                // Clearing removes any deep-link values stored in onCreate, so only the ad's
                // target and jump remain.
                app.pushExtras?.clear()
                FBApplication.getInstance()!!.pushExtras?.put(FBApplication.getInstance()!!.targetKey, url.toString())
                FBApplication.getInstance()!!.pushExtras?.put(FBApplication.getInstance()!!.urlIdKey, id.toString())

                FBApplication.getInstance()!!.navigateToTarget(this)



            },500)

        }

    }

    /**
     * Builds the page images in display order and leaves out the second one for the special
     * channel, giving 4 pages instead of 5. A tap on any page goes to the main screen. It then
     * installs the walkthrough layout and the pager.
     */
    private fun setupWalkthrough() {


        var imageView0=ImageView(this)
        imageView0.scaleType=ImageView.ScaleType.CENTER_CROP
        imageView0.setImageResource(R.drawable.splash_1)
        imageViews.add(imageView0)

        if (FBApplication.getInstance()!!.channel !="samsung") {
            var imageView1 = ImageView(this)
            imageView1.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView1.setImageResource(R.drawable.splash_2)
            imageViews.add(imageView1)
        }

        var imageView2=ImageView(this)
        imageView2.scaleType=ImageView.ScaleType.CENTER_CROP
        imageView2.setImageResource(R.drawable.splash_3)
        imageViews.add(imageView2)
        var imageView3=ImageView(this)
        imageView3.scaleType=ImageView.ScaleType.CENTER_CROP
        imageView3.setImageResource(R.drawable.splash_4)
        imageViews.add(imageView3)
        var imageView4=ImageView(this)
        imageView4.scaleType=ImageView.ScaleType.CENTER_CROP
        imageView4.setImageResource(R.drawable.splash_5)
        imageViews.add(imageView4)

        imageViews.forEach{
            it.setOnClickListener {
                goToMain()
            }
        }
        // This must come before the lookups below, because the indicators and the pager belong to
        // this layout.
        setContentView(R.layout.view_walkthrough)

        // The indicator count matches the page count so that indicators[position] stays in range:
        // 5 for most channels, or 4 with the fifth view hidden for the special channel.
        val indicators =
                if (FBApplication.getInstance()!!.channel != "samsung") {
                    mutableListOf(
                            findViewById<View>(R.id.my_indicator_1),
                            findViewById<View>(R.id.my_indicator_2),
                            findViewById<View>(R.id.my_indicator_3),
                            findViewById<View>(R.id.my_indicator_4),
                            findViewById<View>(R.id.my_indicator_5)
                    )
                } else {
                    mutableListOf(
                            findViewById<View>(R.id.my_indicator_1),
                            findViewById<View>(R.id.my_indicator_2),
                            findViewById<View>(R.id.my_indicator_3),
                            findViewById<View>(R.id.my_indicator_4))
                            .also {
                                findViewById<View>(R.id.my_indicator_5).visibility = View.GONE
                            }
                }
        findViewById<ViewPager>(R.id.splash_view_pager).run {
            adapter=SplashPagerAdapter()
            addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {

                }



                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {

                    // Example: swiping from page 0 to page 1 lights indicator 1, dims indicator 0
                    // and then stores 1. The stored value is updated last because currentPage must
                    // still hold the old page while it is dimmed.
                    indicators[position].setBackgroundColor(ContextCompat.getColor(this@SplashActivity,R.color.color_indicator_on))
                    indicators[currentPage].setBackgroundColor(ContextCompat.getColor(this@SplashActivity,R.color.color_indicator))
                    currentPage=position
                }
            })
        }

    }

    /**
     * Serves the prebuilt imageViews list; each page object is the ImageView itself, which
     * isViewFromObject compares by identity.
     */
    inner class SplashPagerAdapter: PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return getPageView(container,position)
        }

        override fun getCount(): Int {
            return imageViews.size
        }

        fun getPageView(container: ViewGroup, position: Int) : View{
            container.addView(imageViews[position])
            return imageViews[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Positions past the end of the list are ignored instead of indexing out of range.
            if (position >= getCount()) {
                return
            }
            container.removeView(imageViews[position])
        }

        override fun getItemPosition(`object`: Any): Int {
            // -2 is PagerAdapter.POSITION_NONE, so the pager treats every item as changed whenever
            // notifyDataSetChanged runs.
            return -2
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause below, so Umeng analytics can time this screen's session.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onBackPressed() {
        // Back is ignored on the splash screen
    }

    /**
     * Saves only the first banner's image URL, target and first jump entry. An empty or missing
     * list sets all three to "", so the next routing skips the ad. A failure leaves earlier values
     * in place.
     */
    class BannerRequestListener : RequestListener {

        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val reqManager = requestManager as BannerReqManager
            val responseModel = reqManager.responseModel
            if (responseModel?.data != null && responseModel.data!!.isNotEmpty()) {

                val imgUrl:String?=responseModel.data!![0].imgUrl
                AppHelper.getPrefsEditor()?.putString("advertising_url", imgUrl)
                AppHelper.getPrefsEditor()?.apply()

                val target:String?=responseModel.data!![0].target
                AppHelper.getPrefsEditor()?.putString("advertising_target", target)
                AppHelper.getPrefsEditor()?.apply()

                // getOrNull(0) yields null instead of throwing when the jump list is empty.
                val jump:String?=responseModel.data!![0].jump?.getOrNull(0)
                AppHelper.getPrefsEditor()?.putString("advertising_jump", jump)
                AppHelper.getPrefsEditor()?.apply()

            }else{
                AppHelper.getPrefsEditor()?.putString("advertising_url", "")
                AppHelper.getPrefsEditor()?.apply()

                AppHelper.getPrefsEditor()?.putString("advertising_target", "")
                AppHelper.getPrefsEditor()?.apply()

                AppHelper.getPrefsEditor()?.putString("advertising_jump", "")
                AppHelper.getPrefsEditor()?.apply()
            }

        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
        }

    }
}
