/*
 * Pages through the home activity list for a city, optionally narrowed by type and a membership
 * flag, with cache reading switched on. setMessage and isMember store the filters, reloadData and
 * loadNextPage set page before the inherited loadData, and parameter turns the current state into
 * string values on each build. The ModelCallback registered in init accepts every parameter set.
 * It undoes the page step when a load fails or returns a success other than true.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.ActListInfoModel
import com.zaltaria.flightbible.network.model.IResponseModel

/**
 * 获取首页活动数据
 */
class ActInfoRequestManager(context: Context, onResponseListener: OnResponseListener) :
    BaseRequestManager<ActListInfoModel>(context, onResponseListener) {

    var page = 1
        private set
    private var cityId: Int = 0
    private var size: Int = 0
    private var type: String? = null
    private var isMember: String? = null


    private val requestInfo = object : BaseRequestInfo(){
        override fun url(): String {
            return "/api/activityoffline/Getlist"
        }

        override fun requestType(): Int {
            return 0
        }

        override fun parameter(): MutableMap<String, Any> {
            return HashMap<String, Any>().apply {
                put("cityid", cityId.toString())
                // type and ismember are sent only when non-null. cityid and size always go out, as
                // "0" until setMessage runs.
                if (type != null) put("type", type.toString())
                if (isMember != null) put("ismember", isMember.toString())
                put("p", page.toString())
                put("size", size.toString())
            }
        }
    }

    private val requestListener = object : ModelCallback {
        override fun validateParameter(parameter: Map<String, *>): Boolean {
            return true
        }

        override fun onSuccess(response: IResponseModel) {
            if (response.success != true){
                this.onFailure(response)
            }
        }

        override fun onFailure(response: IResponseModel) {
            // Keeps page at least 1: a failed page 4 drops back to 3, while a failed page 1 stays
            // at 1.
            if (page > 1) page--
        }
    }

    /**
     * 设置请求配置
     */
    init {
        setRequestInfo(requestInfo)
        setRequestListener(requestListener)
    }


    /**
     * 刷新数据
     */
    fun reloadData(){
        page = 1
        loadData()
    }

    /**
     * 追加新数据
     */
    fun loadNextPage(){
        page += 1
        loadData()
    }

    /**
     * 设置请求城市
     */
    fun setMessage(type: String?, cityId: Int, size: Int ): ActInfoRequestManager{
        this.type  = type
        this.cityId  = cityId
        this.size = size
        return this
    }

    fun isMember(isMember: String): ActInfoRequestManager{
        this.isMember  = isMember
        return this
    }

    /**
     * 是否读取缓存
     */
    override fun shouldReadCache(): Boolean {
        return true
    }

}
