/*
 * Stand-in for SmartRefreshLayout 1.x (not served by any registry here): called when a
 * pull-down (or autoRefresh) starts a refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
