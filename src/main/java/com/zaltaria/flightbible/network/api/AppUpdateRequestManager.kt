/*
 * Requests the app's initial configuration with a fixed GET and parses its Data object into
 * version fields. The anonymous BaseRequestInfo supplies the URL, the method, constant parameters
 * and a JSON body type. init registers it with the base manager, and results go to the
 * OnResponseListener passed in, with toasts turned off.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.RequestGenerator
import com.zaltaria.flightbible.network.model.IResponseModel

class AppUpdateRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<AppUpdateRequestManager.AppUpdateResponseModel>(context, onResponseListener) {

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url() = "/api/public/getinitconfig"

        override fun requestType() = GET

        // Both values are constants, so every request sends the same app_version and device_type
        // whatever build is installed.
        override fun parameter(): Map<String, Any> {
            val parameter = HashMap<String, Any>()
            parameter["app_version"] = 20171122
            parameter["device_type"] = 0
            return parameter
        }

        override fun requestBodyType(): Int {
            return RequestGenerator.TYPE_JSON
        }
    }

    override fun showToastEnable(): Boolean {
        return false
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    /**
     * The JSON key Data maps onto data, which stays null when the key is absent; UpdateInfo fields
     * keep their defaults of 0 or an empty string for keys the server leaves out.
     */
    class AppUpdateResponseModel : IResponseModel() {

        @SerializedName("Data")
        var data: UpdateInfo? = null

        class UpdateInfo {
            var force_update: Int = 0
            var version_code: Int = 0
            var version_name: String = ""
            var version_desc: String = ""
            var version_size: String = ""
            var app_url: String = ""
        }

    }

}
