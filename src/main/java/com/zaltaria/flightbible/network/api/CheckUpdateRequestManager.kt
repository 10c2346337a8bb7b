/*
 * Asks the server what changed since the last successful check, sending that check time in seconds
 * with a JSON POST. loadData first reads the stored time from the application's shared preferences
 * into time, then lets the base manager send it. The request listener writes the current time back
 * only when the response reports success, so the stored value moves forward only after a check the
 * server confirmed. Toasts are disabled.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.RequestGenerator
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.CheckUpdateResponseModel
import com.zaltaria.flightbible.network.model.IResponseModel
import java.util.Date

class CheckUpdateRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<CheckUpdateResponseModel>(context, onResponseListener) {

    companion object {
        private var KEY_CHECK_TIME = "param_check_time"
    }

    // Last check time in seconds
    private var time: Long = 0

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/tourtrack/checkupdate"
        }

        override fun requestType(): Int {
            return POST
        }

        override fun parameter(): Map<String, Any> {
            return mapOf("time" to "$time")
        }

        override fun requestBodyType(): Int {
            return RequestGenerator.TYPE_JSON
        }

    }

    private val requestListener = object : ModelCallback {
        override fun validateParameter(parameter: Map<String, *>): Boolean {
            return true
        }

        override fun onSuccess(response: IResponseModel) {
            // Only an explicit success of true advances the stored time; false or null leaves it
            // alone, so the next check covers the same span again.
            if (response.success == true) {
                val sharedPreferences = FBApplication.INSTANCE!!.sharedPreferences
                // Date().time / 1000 turns milliseconds into whole seconds, so 1,500,000 ms is
                // stored as 1500.
                sharedPreferences!!.edit()
                        .putLong(KEY_CHECK_TIME, Date().time / 1000)
                        .apply()
            }
        }

        override fun onFailure(response: IResponseModel) {

        }

    }

    override fun showToastEnable(): Boolean {
        return false
    }


    init {
        setRequestInfo(requestInfoListener)
        setRequestListener(requestListener)
    }

    override fun loadData() {
        val sharedPreferences = FBApplication.INSTANCE!!.sharedPreferences
        // With no stored value the default is the current time, so a first run asks about changes
        // from this moment on rather than from zero.
        time = sharedPreferences!!.getLong(KEY_CHECK_TIME, Date().time / 1000)
        super.loadData()
    }

}
