/*
 * Shows HTML text from the intent in a WebView that is built in code, and sets the navigation
 * title from the intent as well. Subclasses can reuse the PARAM_ keys.
 */
package com.zaltaria.flightbible.activity

import android.view.View
import android.webkit.WebView
import com.zaltaria.flightbible.category.toLoadDataText

open class WebActivity : BackNavigationActivity() {

    companion object {
        val PARAM_TITLE = "param_title"
        val PARAM_WEB_DATA = "param_web_data"
    }

    override fun coustomView(): View? {
        return WebView(this)
    }

    override fun viewDidLoad(v: View) {
        setNavTitle(intent.getStringExtra(PARAM_TITLE))

        val webData = intent.getStringExtra(PARAM_WEB_DATA)
        // Without PARAM_WEB_DATA the WebView stays blank. Otherwise the text is passed through
        // toLoadDataText and loaded as UTF-8 HTML.
        if (webData != null) {
            (v as? WebView)?.loadData(webData.toLoadDataText(), "text/html; charset=UTF-8", null)
        }
    }

    /**
     * No layout resource is given because coustomView supplies the view.
     */
    override fun contentView() = 0

    override fun title() = ""
}
