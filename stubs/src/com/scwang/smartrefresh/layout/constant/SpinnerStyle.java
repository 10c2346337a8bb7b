/*
 * Stand-in for SmartRefreshLayout 1.x (not served by any registry here): how a refresh header
 * moves while pulled (SmartRefreshLayout in this stand-in moves every header with the content).
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
