/*
 * Base screen that puts a subclass's content under a shared toolbar placed below the status bar.
 * onCreate inflates the navigation frame, adds either getCustomView() or the layout returned by
 * setFullScreenFlags() to the content area, installs the toolbar and title, calls viewDidLoad, and
 * then offsets the toolbar.
 */
package com.zaltaria.flightbible.activity

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltaria.flightbible.R
import org.jetbrains.anko.dip

abstract class NavigationActivity : BaseActivity() {

    abstract fun setFullScreenFlags(): Int
    abstract fun getCustomView(): View?

    abstract fun getPageTitle(): String

    abstract fun viewDidLoad(customView: View)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_navigation)
        val contentLayout = findViewById<View>(R.id.fragment_content_layout) as FrameLayout
        setTheme(R.style.default_toolbar_theme)
        // getCustomView is called twice here, so it must return the same view each time; when it
        // is null, the layout resource is inflated instead.
        val customView = if (getCustomView() != null) getCustomView() else LayoutInflater.from(this).inflate(setFullScreenFlags(), null)
        contentLayout.addView(customView)
        val toolbar = findViewById<View>(R.id.nav_tool_bar) as Toolbar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayShowTitleEnabled(false)
        // The title is set before viewDidLoad, so subclasses can replace it there with
        // setNavTitle.
        setNavTitle(getPageTitle())
        viewDidLoad(customView!!)
        val navToolBar = findViewById<View>(R.id.nav_tool_bar) as Toolbar
        val toolBarLayoutParams = navToolBar.layoutParams as LinearLayout.LayoutParams
        //获取status bar的高度
        var statusBarHeight = -1
        // Reads the system status bar height. If that dimension is missing, the margin falls back
        // to 25dp.
        var resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        toolBarLayoutParams.setMargins(0, if (statusBarHeight > 0) statusBarHeight else dip(25), 0, 0)
        (findViewById<View>(R.id.nav_tool_bar) as Toolbar).layoutParams = toolBarLayoutParams
    }

    /**
     * Looks up the title view on each call, so it only works after onCreate has set the content
     * view.
     */
    fun setNavTitle(title: String?) {
        (findViewById<View>(R.id.nav_title) as TextView).text = title
    }

    fun getToolbar(): Toolbar {
        return findViewById<View>(R.id.nav_tool_bar) as Toolbar
    }

    fun setContentVisibility(visibility: Int) {
        (findViewById<View>(R.id.fragment_content_layout) as FrameLayout).visibility = visibility
    }
}
