/*
 * Stand-in for SmartRefreshLayout 1.x (not served by any registry here): the 1.0.x
 * load-more listener, called when a pull-up or reaching the end of the list starts loading more.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
