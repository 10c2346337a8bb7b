package com.zaltaria.flightbible.activity

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.toast.AppHelper

/**
 * Base of the app's secondary screens: NavigationActivity's title bar (toolbar + title) with a
 * back button, the screen's own content below it, then viewDidLoad(content).
 *
 * Screens give their content, title and extra bar views under any of the names the app uses:
 * content view: getCustomView / coustomView / customView / getContentView / createContentView /
 * createView, else a layout: setFullScreenFlags / getLayoutId / getLayoutResId / contentView /
 * contentLayout, else an empty view: createEmptyView / getEmptyView;
 * title: getPageTitle / getTitleText / getNavigationTitle / title / getToolbarTitle /
 * getActionBarTitle / getHeaderTitle / getTitleString / getTitle2 / getNavTitle / getPageName /
 * navigationTitle / getScreenTitle, subtitle: getSubtitle;
 * views at the end of the title bar: getHeaderView / getRightView / getExtraView / getMenuView /
 * getCustomTitleView / getTitleBarView / getToolbarView / getActionView / getNavigationRightView /
 * getRightActionView / getOptionalView / getCustomToolbar / getNavigationBarView / getTopView /
 * getActionBarView;
 * views below the content: getFooterView / getBottomBar / getBottomBarView.
 */
abstract class BackNavigationActivity : NavigationActivity() {

    private val cachedViews = HashMap<Int, View?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title bar is the layout's own Toolbar, so the window must not bring an action bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        val toolbar = getToolbar()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val subtitle = getSubtitle()
        if (!subtitle.isNullOrEmpty()) {
            toolbar.subtitle = subtitle
        }

        for (barView in listOf(getHeaderView(), getRightView(), getExtraView(), getMenuView(), getCustomTitleView(),
                getTitleBarView(), getToolbarView(), getActionView(), getNavigationRightView(), getRightActionView(),
                getOptionalView(), getCustomToolbar(), getNavigationBarView(), getTopView(), getActionBarView())) {
            if (barView != null && barView.parent == null) {
                toolbar.addView(barView, Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
            }
        }

        val contentLayout = findViewById<FrameLayout>(R.id.fragment_content_layout)
        val container = contentLayout?.parent as? ViewGroup
        for (bottomView in listOf(getFooterView(), getBottomBar(), getBottomBarView())) {
            if (bottomView != null && bottomView.parent == null && container != null) {
                container.addView(bottomView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
    }

    // ------------------------------------------------------------------ content

    override fun getCustomView(): View? {
        val view = coustomView() ?: customView() ?: getContentView() ?: createContentView() ?: createView()
        if (view != null) {
            return view
        }
        return if (setFullScreenFlags() == 0) createEmptyView() ?: getEmptyView() else null
    }

    open fun coustomView(): View? = null

    open fun customView(): View? = null

    open fun getContentView(): View? = null

    open fun createContentView(): View? = null

    open fun createView(): View? = null

    open fun createEmptyView(): View? = null

    open fun getEmptyView(): View? = null

    /** The content layout; the first of the layout forms that is not 0. */
    override fun setFullScreenFlags(): Int = listOf(getLayoutId(), getLayoutResId(), contentView(), contentLayout())
            .firstOrNull { it != 0 } ?: 0

    open fun getLayoutId(): Int = 0

    open fun getLayoutResId(): Int = 0

    open fun contentView(): Int = 0

    open fun contentLayout(): Int = 0

    // ------------------------------------------------------------------ title

    /** The title; the first of the title forms that is not empty. */
    override fun getPageTitle(): String = listOf(getTitleText(), getNavigationTitle(), title(), getToolbarTitle(),
            getActionBarTitle(), getHeaderTitle(), getTitleString(), getTitle2(), getNavTitle(), getPageName(),
            navigationTitle(), getScreenTitle()).firstOrNull { !it.isNullOrEmpty() } ?: ""

    open fun getTitleText(): String? = null

    open fun getNavigationTitle(): String? = null

    open fun title(): String? = null

    open fun getToolbarTitle(): String? = null

    open fun getActionBarTitle(): String? = null

    open fun getHeaderTitle(): String? = null

    open fun getTitleString(): String? = null

    open fun getTitle2(): String? = null

    open fun getNavTitle(): String? = null

    open fun getPageName(): String? = null

    open fun navigationTitle(): String? = null

    open fun getScreenTitle(): String? = null

    open fun getSubtitle(): String? = null

    fun setTitleText(title: String?) = setNavTitle(title)

    fun setNavigationTitle(title: String?) = setNavTitle(title)

    fun updateTitle(title: String?) = setNavTitle(title)

    fun setPageTitle(title: String?) = setNavTitle(title)

    fun setTitleParam(title: String?) = setNavTitle(title)

    // ------------------------------------------------------------------ bar views

    open fun getHeaderView(): View? = null

    open fun getRightView(): View? = null

    open fun getExtraView(): View? = null

    open fun getMenuView(): View? = null

    open fun getCustomTitleView(): View? = null

    open fun getTitleBarView(): View? = null

    open fun getToolbarView(): View? = null

    open fun getActionView(): View? = null

    open fun getNavigationRightView(): View? = null

    open fun getRightActionView(): View? = null

    open fun getOptionalView(): View? = null

    open fun getCustomToolbar(): View? = null

    open fun getNavigationBarView(): View? = null

    open fun getTopView(): View? = null

    open fun getActionBarView(): View? = null

    open fun getFooterView(): View? = null

    open fun getBottomBar(): View? = null

    open fun getBottomBarView(): View? = null

    // ------------------------------------------------------------------ loading

    /** Shows or hides the content below the title bar while it loads. */
    fun setLoadingVisibility(visibility: Int) = setContentVisibility(visibility)

    /** Shows the shared progress HUD with the given message (AppHelper.progressHud). */
    fun showLoadingFor(message: String?) {
        AppHelper.progressHud?.dismiss2()
        AppHelper.progressHud = ProgressHudBuilder.create(this).setMessage(message).setCancelable(true).show2()
    }

    // ------------------------------------------------------------------ cached views

    /** findViewById with a cache, the base of the screens' cached finders. */
    open fun findCachedViewById(id: Int): View? {
        var view = cachedViews[id]
        if (view == null) {
            view = findViewById(id)
            cachedViews[id] = view
        }
        return view
    }

    open fun findCachedView(id: Int): View? = findCachedViewById(id)

    open fun getCachedView(id: Int): View? = findCachedViewById(id)

    open fun getViewById(id: Int): View? = findCachedViewById(id)

    open fun findView(id: Int): View? = findCachedViewById(id)

    open fun findViewById3(id: Int): View? = findCachedViewById(id)

    open fun getView(id: Int): View? = findCachedViewById(id)
}
