/*
 * Stand-in for SmartRefreshLayout 1.x (not served by any registry here): what a
 * header is handed in onInitialized to reach its SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
