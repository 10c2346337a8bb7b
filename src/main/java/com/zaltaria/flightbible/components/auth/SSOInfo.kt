/*
 * Holder for a third-party account profile, where any field may be null.
 */
package com.zaltaria.flightbible.components.auth

class SSOInfo(val openId: String?,
              val avatar:String?,
              val nickName:String?)
