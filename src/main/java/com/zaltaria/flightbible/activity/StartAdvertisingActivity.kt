/*
 * Shows a full-screen portrait splash, then after two seconds either opens MainActivity or, when
 * the stored walkthrough key differs, swaps in a paged walkthrough. onCreate starts a banner
 * request, changes the splash text for one channel, schedules that delayed choice and copies the
 * deep-link target and id parameters into the application's pushExtras map. The walkthrough puts
 * its ImageViews into ivList, which SamplePagerAdapter serves as pages, and a page listener
 * recolors indicator views, using lastIndex to remember the one highlighted before. Tapping any
 * page calls openMain, which starts MainActivity with a fade and finishes this activity shortly
 * after, and back presses are ignored.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.category.editor
import com.zaltaria.flightbible.category.sp
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BannerReqManager
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity

class StartAdvertisingActivity : Activity() {
    //引导页图片集合
    private val ivList = ArrayList<ImageView>()

    /**
     * banner请求管理Manager
     */
    private val bannerRequestManager = BannerReqManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val data = (requestManager as BannerReqManager).responseModel?.data
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {

        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 去掉Activity上面的状态栏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        bannerRequestManager.setType(7).execute()

        // The splash text is overwritten only for this channel value. The walkthrough below also
        // drops splash_2 and the fifth indicator for the same channel.
        if (FBApplication.INSTANCE!!.channel == "samsung") {
            val txt = findViewById<TextView>(R.id.splash_txt)
            txt.text = "国内线上飞行服务平台"
        }

        // The delayed block runs on the main thread after onCreate returns. So the deep-link
        // extras set below are already in pushExtras by the time openMain starts MainActivity.
        Handler().postDelayed({
            val pageNational = "20191206"
            // The walkthrough shows once for each value of pageNational, so changing the string
            // shows it again. If sp is null, the comparison never matches and the
            // walkthrough shows on every start.
            if (pageNational != sp?.getString("key_splash", "")) {
                // 引导页版本变化时显示引导页
                showWalkThrough()
                // The key is stored as soon as the walkthrough is shown. It will not appear again
                // even if the user leaves before tapping through.
                editor?.putString("key_splash", pageNational)
                editor?.apply()
            } else openMain()
        }, 2000)

        // 获取h5传来的参数
        val target = intent?.data?.getQueryParameter("target")
        val param = intent?.data?.getQueryParameter("id")
        // Only a non-empty target triggers the copy, and an id without a target is ignored.
        // clear() drops earlier entries, so pushExtras then holds just this link's target and, if
        // present, its id.
        if (!target.isNullOrEmpty()) {
            if (FBApplication.INSTANCE!!.pushExtras == null)
                FBApplication.INSTANCE!!.pushExtras = HashMap()
            FBApplication.INSTANCE!!.pushExtras?.clear()
            FBApplication.INSTANCE!!.pushExtras?.put(FBApplication.INSTANCE!!.targetKey, target!!)
            if (!param.isNullOrEmpty())
                FBApplication.INSTANCE!!.pushExtras?.put(FBApplication.INSTANCE!!.urlIdKey, param!!)
            MobclickAgent.onEvent(FBApplication.INSTANCE!!, "start_h5")
        }
    }

    // 打开主页
    private fun openMain() {
        startActivity<MainActivity>()
        overridePendingTransition(R.anim.alpha_show, R.anim.alpha_dismiss)
        // MainActivity is started first, and this activity finishes 300 ms later rather than at
        // once.
        Handler().postDelayed({ finish() }, 300)
    }

    // 设置引导页
    private fun showWalkThrough() {
        // Pages are added in display order, splash_1 through splash_5, with splash_2 left out for
        // the special channel. That gives 5 pages normally and 4 otherwise.
        ivList.add(ImageView(this@StartAdvertisingActivity).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(R.drawable.splash_1)
        })
        if (FBApplication.INSTANCE!!.channel != "samsung") {
            ivList.add(ImageView(this@StartAdvertisingActivity).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageResource(R.drawable.splash_2)
            })
        }

        ivList.add(ImageView(this@StartAdvertisingActivity).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(R.drawable.splash_3)
        })

        ivList.add(ImageView(this@StartAdvertisingActivity).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(R.drawable.splash_4)
        })

        ivList.add(ImageView(this@StartAdvertisingActivity).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(R.drawable.splash_5)
        })

        // A tap on any page, not only the last, leaves the walkthrough.
        for (mView in ivList) {
            mView.setOnClickListener {
                openMain()
            }
        }

        // The splash layout is replaced here, so every findViewById from here on searches the
        // walkthrough layout.
        setContentView(R.layout.view_walkthrough)
        // onPageSelected indexes this list by page position, so it must have as many entries as
        // ivList. Each branch keeps the count, 5 or 4, in step with the images added above.
        val indicators: List<View>
        if (FBApplication.INSTANCE!!.channel != "samsung") {
            indicators = listOf(
                    findViewById<View>(R.id.my_indicator_1),
                    findViewById<View>(R.id.my_indicator_2),
                    findViewById<View>(R.id.my_indicator_3),
                    findViewById<View>(R.id.my_indicator_4),
                    findViewById<View>(R.id.my_indicator_5)
            )
        } else {
            indicators = listOf(
                    findViewById<View>(R.id.my_indicator_1),
                    findViewById<View>(R.id.my_indicator_2),
                    findViewById<View>(R.id.my_indicator_3),
                    findViewById<View>(R.id.my_indicator_4)
            )
            // The fifth indicator is hidden so the visible dots match the four pages.
            findViewById<View>(R.id.my_indicator_5).visibility= View.GONE
        }

        val pager = findViewById<ViewPager>(R.id.splash_view_pager)
        pager.adapter = SamplePagerAdapter()

        findViewById<ViewPager>(R.id.splash_view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Moving from page 0 to page 2 colors indicator 2 on and indicator 0 off, then sets
            // lastIndex to 2. Indicator 0 starts with whatever look the layout gives it, since
            // nothing colors it before the first selection.
            override fun onPageSelected(position: Int) {
                indicators[position].setBackgroundColor(ContextCompat.getColor(this@StartAdvertisingActivity, R.color.color_indicator_on))
                indicators[lastIndex].setBackgroundColor(ContextCompat.getColor(this@StartAdvertisingActivity, R.color.color_indicator))
                lastIndex = position
            }

        })
    }

    /**
     * Position of the indicator currently highlighted; it starts at 0, the first page.
     */
    private var lastIndex: Int = 0

    private inner class SamplePagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return ivList.size
        }

        /**
         * Each page is a prebuilt ImageView, and that view is returned as the page key.
         * isViewFromObject matches the key by identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): View {
            container.addView(ivList[position])
            return ivList[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Positions past the current list size are skipped, so removeView never indexes beyond
            // ivList.
            if (position >= count) {
                return
            }
            container.removeView(ivList[position])
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE marks every page as stale whenever notifyDataSetChanged is called, so
            // the pager would rebuild all of them.
            return POSITION_NONE
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }

    override fun onResume() {
        super.onResume()
        // Analytics session tracking is paired with the onPause call below.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    // 禁止返回
    override fun onBackPressed() {
    }
}
