package com.zaltaria.flightbible.components.share

/**
 * 分享操作
 */
open class BaseShareHelper
