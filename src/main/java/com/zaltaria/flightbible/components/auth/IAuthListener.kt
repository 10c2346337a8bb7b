/*
 * Callback contract for login outcomes, where only authorization must be implemented. The other
 * callbacks have empty default bodies, so an implementer overrides just the events it handles.
 */
package com.zaltaria.flightbible.components.auth

import com.zaltaria.flightbible.network.api.LoginRequestManager
import com.zaltaria.flightbible.network.api.WXUserInfoRequestManager

interface IAuthListener {
    /**
     * 已经注册后返回登录信息
     * @param wxUserInfo 微信用户信息
     * @param loginResponse 已登陆用户信息
     */
    fun authorization(wxUserInfo: WXUserInfoRequestManager.WXUIRModel?, loginResponse: LoginRequestManager.LoginResponseModel?)

    fun onFailure(reason:String){}

    fun onNoWX(){}

    fun onSSOInfoSuccess(ssoInfo:SSOInfo, logintype:String, unionId: String?){}

    fun onCancel(){}

    fun onAuthSuccess(){}

}
