/*
 * Shows one store product and lets a logged-in user buy it or add it to the cart. viewDidLoad
 * reads a StoreItem from the intent extras and asks StoreMessRequestManager for its details; the
 * listener then fills the price, title, HTML detail and banner. Both action buttons set buyNow and
 * open an AddToCartPopup, whose count listener writes the chosen number into storeItem.count. The
 * popup's confirm callback, onAddToCart, then opens order confirmation or merges the item into the
 * saved cart records. A popup menu opened from the toolbar action provider links to orders and the
 * cart, and dims the window while it is shown.
 */
package com.zaltaria.flightbible.activity

import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v4.view.MenuItemCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.database.StoreItem
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.StoreMessRequestManager
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.view.AddToCartPopup
import com.zaltaria.flightbible.view.BannerView
import com.zaltaria.flightbible.view.CountPickerView
import com.zaltaria.flightbible.view.ExamActionProvider
import me.kareluo.ui.OptionMenuView
import me.kareluo.ui.PopupMenuView
import com.zaltaria.flightbible.category.toLoadDataText

class StoreDetailActivity : BackNavigationActivity(), AddToCartPopup.OnAddToCartListener, OptionMenuView.OnOptionMenuClickListener {
    companion object

    private var popupMenu: PopupMenuView? = null
    private var actionProvider: ExamActionProvider? = null
    /**
     * Null until viewDidLoad reads the extras. Later code uses !! on it, which holds because
     * viewDidLoad finishes the activity and returns when the read fails.
     */
    private var storeItem: StoreItem? = null
    /**
     * Set by whichever button opened the count picker, and read by onAddToCart to choose between
     * ordering and saving to the cart.
     */
    private var buyNow = false

    override fun onOptionMenuClick(index: Int, item: me.kareluo.ui.OptionMenu): Boolean {
        // The index follows the order in which the options were added in viewDidLoad: 0 for
        // orders, 1 for the cart.
        when (index) {
            0 -> org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, ProductOrderlistActivity::class.java, arrayOf())
            1 -> org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, ShopCartActivity::class.java, arrayOf())
        }
        return true
    }

    /**
     * Built when the activity is constructed, with this activity as context, so viewDidLoad only
     * needs to set the goods fields and call execute.
     */
    private val requestManager = StoreMessRequestManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            // Dismisses the shared progress HUD that viewDidLoad showed before starting the
            // request.
            AppHelper.progressHud?.dismiss()
            val model = (requestManager as StoreMessRequestManager).responseModel
            val data = model?.data
            // A response without data goes down the failure path, so the user sees the same error
            // toast as for a failed request.
            if (data != null) {
                findViewById<TextView>(R.id.store_detail_price).text = "¥${data.price}"
                findViewById<TextView>(R.id.store_detail_title).text = data.title
                // The detail is converted with toLoadDataText and loaded with an explicit UTF-8
                // mime type, so non-ASCII text is decoded correctly.
                findViewById<WebView>(R.id.store_detail_web).loadData(data.detail?.toLoadDataText(), "text/html; charset=UTF-8", null)
                findViewById<BannerView>(R.id.store_detail_banner).setImages(data.banners)
                // refresh is called after setImages so the banner shows the new image list.
                findViewById<BannerView>(R.id.store_detail_banner).refresh()
            } else {
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            val errorInfo = FBApplication.app!!.getString(R.string.request_data_error)
            // One shared Toast is reused: its text is replaced rather than a new toast being
            // created, so quick messages replace each other instead of queueing.
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.app!!, errorInfo, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(errorInfo)
            }
            AppHelper.toast?.show()
        }
    })

    override fun getTitleText(): String = getString(R.string.sign_up_shop)

    override fun viewDidLoad(v: View) {
        // A missing extra or a value of another type throws inside the cast and lands in the catch
        // block.
        try {
            storeItem = intent.extras?.getSerializable("param_commodity_id") as StoreItem
        } catch (e: Exception) {
            Logger.error(e.message)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.app!!, "打开商品详情失败，请稍后重试", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("打开商品详情失败，请稍后重试")
            }
            AppHelper.toast?.show()
            // The screen is closed and the method returns, so nothing below runs with a null
            // storeItem.
            finish()
            return
        }

        val info = getString(R.string.loading)
        // Any HUD still showing is dismissed before the shared reference is overwritten; otherwise
        // it would stay on screen with nothing left to dismiss it.
        AppHelper.progressHud?.dismiss()
        AppHelper.progressHud = ProgressHudBuilder.create(this)
                .setMessage(info)
                .setCancelable(true)
                .show()

        // The id and title of the passed item go into the request; its result arrives in the
        // listener above.
        requestManager.setGoodsId(storeItem!!.storeId)
                .setGoodsExtra(storeItem!!.title)
                .execute()

        findViewById<TextView>(R.id.store_detail_add_shop_cart).setOnClickListener {
            // Without a login the user is sent to LoginActivity and no picker is shown.
            if (!UserManager.instance.isLoggedIn()) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, LoginActivity::class.java, arrayOf())
                return@setOnClickListener
            }
            buyNow = false
            showCountPicker(getString(R.string.add_shop_cart))
        }

        findViewById<TextView>(R.id.store_detail_buy_now).setOnClickListener {
            if (!UserManager.instance.isLoggedIn()) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, LoginActivity::class.java, arrayOf())
                return@setOnClickListener
            }
            buyNow = true
            showCountPicker(getString(R.string.buy_now))
        }

        popupMenu = PopupMenuView(this, R.layout.exam_pop_menu).also {
            it.setOrientation(1)
            it.setSites(*intArrayOf(3, 1, 0, 2))
            it.setOnMenuClickListener(this@StoreDetailActivity)
            // Restores full window alpha, undoing the 0.5 dimming applied when the menu is opened
            // from the action provider.
            it.setOnDismissListener {
                val window = this@StoreDetailActivity.window
                val params = window.attributes
                params.alpha = 1f
                window.attributes = params
            }
        }

        val options = mutableListOf<me.kareluo.ui.OptionMenu>()
        val item0 = me.kareluo.ui.OptionMenu().also {
            val icon = ContextCompat.getDrawable(this, R.drawable.menu_order)
            it.setId(0)
            it.setTitle("我的订单")
            it.setDrawableLeft(icon)
        }
        val item1 = me.kareluo.ui.OptionMenu().also {
            val icon = ContextCompat.getDrawable(this, R.drawable.menu_trolley)
            it.setId(1)
            it.setTitle("购物车")
            it.setDrawableLeft(icon)
        }
        options.add(item0)
        options.add(item1)
        popupMenu?.setMenuItems(options)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.action_menu, menu)
        // The action provider of the first menu item is looked up 100 ms later, through a Handler
        // on the current thread's looper, rather than right after inflation.
        Handler().postDelayed({
            actionProvider = MenuItemCompat.getActionProvider(menu?.getItem(0)) as ExamActionProvider?
            actionProvider?.setIconResource(R.drawable.qa_more)
            actionProvider?.setActionClickListener {
                popupMenu?.show(it)
                val window = this@StoreDetailActivity.window
                val params = window.attributes
                // Dims the window while the popup menu is open; the menu's dismiss listener sets
                // it back to 1.
                params.alpha = 0.5f
                window.attributes = params
            }
        }, 100)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item selection opens the cart, whichever item was chosen.
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, ShopCartActivity::class.java, arrayOf())
        return super.onOptionsItemSelected(item)
    }

    override fun onAddToCart() {
        // storeItem.count already holds the picked number, because the picker's listener writes
        // each change into it.
        if (buyNow) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, ConfirmOrderActivity::class.java,
                    arrayOf("param_data_source" to arrayListOf(storeItem!!)))
        } else {
            // Keep only one record per store item in the database.
            val items = StoreItem.Companion.findByStoreId(storeItem?.storeId)
            items?.apply {
                // An existing record keeps its row and gains the new count, for example 2 saved
                // plus 3 picked gives 5; if there is no record, storeItem itself is saved as a new
                // one.
                this.count += storeItem!!.count
                this.save()
            } ?: storeItem!!.save()
            val info = FBApplication.app!!.getString(R.string.add_shop_cart_success)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.app!!, info, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(info)
            }
            AppHelper.toast?.show()
        }
    }

    private fun showCountPicker(buttonText: String) {
        // The popup reports confirmation back to this activity through onAddToCart and is anchored
        // on the root layout.
        val popup = AddToCartPopup(this, this, CountPickerView.OnCountChangeListener {
            storeItem!!.count = it
        }).setButtonText(buttonText)
        popup.show(findViewById<RelativeLayout>(R.id.shop_cart_detail_root))
    }

    override fun getLayoutId(): Int = R.layout.activity_store_detail

    override fun getExtraView(): View? = null
}
