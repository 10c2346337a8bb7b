/*
 * Builds a discover header made of a banner and eight shortcut items, each of which either
 * switches a tab on the hosting MainActivity's fragment or starts another screen. The banner
 * height is fixed from the screen width once the layout is inflated, and setData later fills the
 * banner with items and refreshes it. Items 1 and 3 cast the context to MainActivity, so the view
 * only works when it is hosted there.
 */
package com.zaltaria.flightbible.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.ActChildActivity
import com.zaltaria.flightbible.activity.ActDetailActivity
import com.zaltaria.flightbible.activity.BuyActivity
import com.zaltaria.flightbible.activity.MainActivity
import com.zaltaria.flightbible.activity.QuestionsActivity
import com.zaltaria.flightbible.activity.SpellActivity
import com.zaltaria.flightbible.activity.SynthesisImageActivity
import com.zaltaria.flightbible.activity.TouTiaoActivity
import com.zaltaria.flightbible.network.api.BannerReqManager
import com.zaltaria.flightbible.toast.AppHelper
import kotlinx.android.synthetic.main.view_discover_header.view.*
import org.jetbrains.anko.startActivity

class DiscoverHeaderView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Used only as the subtype for item 8, and it stays 1 because nothing in this class reassigns
     * it.
     */
    private var categoryId=1
    init {
        LayoutInflater.from(context).inflate(R.layout.view_discover_header, this)
        // Keeps a 750:428 aspect ratio using integer math, so a 1080-pixel-wide screen gets 1080 *
        // 428 / 750 = 616 pixels of banner height.
        discover_banner.setBannerHeight(context.resources.displayMetrics.widthPixels * 428 / 750)
        // The cast throws if the host is not a MainActivity, and a null fragment makes the click
        // do nothing.
        discover_item_1.setOnClickListener {
            (context as MainActivity).fragment?.clickTab(1)
        }
        discover_item_2.setOnClickListener {
            context.startActivity(Intent(context, BuyActivity::class.java))
        }
        discover_item_3.setOnClickListener {
            (context as MainActivity).fragment?.clickTab(0)
        }
        discover_item_4.setOnClickListener {
            // Reads the saved activity id, defaulting to an empty string. If getPrefs returns
            // null, the nullable toString turns the whole expression into the text "null".
            val cid = AppHelper.getPrefs()?.getString("key_cid", "").toString()
            context.startActivity<ActDetailActivity>("activity_id" to cid)
        }
        discover_item_5.setOnClickListener {
            context.startActivity<TouTiaoActivity>()
        }
        discover_item_6.setOnClickListener {
            context.startActivity<QuestionsActivity>()
        }
        discover_item_7.setOnClickListener {
            context.startActivity<SynthesisImageActivity>()
        }
        discover_item_8.setOnClickListener {
            // Opens ActChildActivity with type "9". That type is not "11", so it never reaches
            // SpellActivity.
            dispatchOpen(context,"9",categoryId,"其它")
        }
    }

    /**
     * Only type "11" opens SpellActivity. Every other type goes to ActChildActivity with type and
     * name (its title) as extras; ActChildActivity reads no subtype extra, so subbiType is not sent.
     */
    private fun dispatchOpen(ctx:Context,biType:String,subbiType:Int,biName:String){
        if("11"==biType){
            ctx.startActivity<SpellActivity>()
        }else {
            ctx.startActivity<ActChildActivity>(ActChildActivity.getTypeKey() to biType, ActChildActivity.getTitleKey() to biName)
        }
    }

    /**
     * The list is handed to the banner as is, and refresh redraws it with the new items.
     */
    fun setData(banners: List<BannerReqManager.BRModel.BannerItem>?) {
        discover_banner.setImages(banners)
        discover_banner.refresh()
    }
}
