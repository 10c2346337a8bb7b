/*
 * Builds the header of an activity list: it inflates head_act, sizes its banner, and wires four
 * text buttons to screens, two of which need a logged-in user. setData pushes banner items into
 * the BannerView and refreshes it. setCity stores the city id that the weekend button passes on,
 * so it must be called before that tap for any city other than 1.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.ActAttentionActivity
import com.zaltaria.flightbible.activity.ActNearByActivity
import com.zaltaria.flightbible.activity.ActWeekendActivity
import com.zaltaria.flightbible.activity.AuditStatusActivity
import com.zaltaria.flightbible.activity.LoginActivity
import com.zaltaria.flightbible.activity.ReleaseActivity
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.api.BannerReqManager
import org.jetbrains.anko.startActivity

class ActHeaderView : LinearLayout {

    /**
     * Defaults to 1 until setCity runs; it is read when the weekend button is tapped, so later
     * setCity calls still take effect.
     */
    private var cityId = 1

    constructor(ctx: Context, attr: AttributeSet? = null) : super(ctx, attr) {

        LayoutInflater.from(ctx).inflate(R.layout.head_act, this)
        // The banner height is two fifths of the screen width; for example, 1080 px wide gives 432
        // px.
        findViewById<BannerView>(R.id.act_banner).setBannerHeight(ctx.resources.displayMetrics.widthPixels * 2 / 5)

        findViewById<TextView>(R.id.tv_nearby).setOnClickListener { ctx.startActivity<ActNearByActivity>() }
        findViewById<TextView>(R.id.tv_weekend)!!.setOnClickListener { ctx.startActivity<ActWeekendActivity>(ActWeekendActivity.getCityIdKey() to cityId) }
        findViewById<TextView>(R.id.tv_attention).setOnClickListener {
            // The view's context must be an Activity, or this cast throws ClassCastException.
            val activity = ctx as Activity
            if (UserManager.instance.isLoggedIn) ctx.startActivity<ActAttentionActivity>() else activity.startActivity<LoginActivity>()
        }
        findViewById<TextView>(R.id.tv_release).setOnClickListener {
            val activity = ctx as Activity
            if (UserManager.instance.isLoggedIn) {
                // Only verify status 2 opens the release screen. Any other value is passed to
                // AuditStatusActivity under its status key.
                when (UserManager.instance.user!!.companyVerifyStatus) {
                    2 -> ctx.startActivity<ReleaseActivity>()
                    else -> ctx.startActivity<AuditStatusActivity>(AuditStatusActivity.getStatusExtraKey() to UserManager.instance.user!!.companyVerifyStatus)
                }
            } else {
                activity.startActivity<LoginActivity>()
            }
        }
    }

    /**
     * Replaces the banner images and then refreshes, so the BannerView redraws with the new list.
     */
    fun setData(list: List<BannerReqManager.BRModel.BannerItem>) {
        findViewById<BannerView>(R.id.act_banner).setImages(list)
        findViewById<BannerView>(R.id.act_banner).refresh()
    }

    fun setCity(city: Int) {
        cityId = city
    }
}
