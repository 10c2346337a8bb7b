/*
 * Pages through recommended activities for a city, with cache reading switched on. setMessage
 * stores size and city, reloadData and loadNextPage set page before the inherited loadData, and
 * parameter sends all three as strings. A ModelCallback registered in init accepts every parameter
 * set. On failure, or on a response whose success is not exactly true, it steps page back so the
 * next loadNextPage asks for the same page again.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.ActHotListInfoModel
import com.zaltaria.flightbible.network.model.IResponseModel

/**
 * 获取热门活动数据
 */
class ActHotRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<ActHotListInfoModel>(context, onResponseListener) {

    var page = 1
        private set
    private var cityId: Int = 0
    private var size: Int = 0


    private val requestInfo = object : BaseRequestInfo(){
        override fun url(): String {
            return "/api/activityoffline/getrecommend"
        }

        override fun requestType(): Int {
            return 0
        }

        override fun parameter(): MutableMap<String, Any> {
            return HashMap<String, Any>().apply {
                put("cityid", cityId.toString())
                put("size", size.toString())
                put("p", page.toString())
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
            // Example: if page 3 fails, page drops to 2 and the next loadNextPage asks for 3
            // again. A failed page 1 stays at 1, so page never goes below the first page.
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
    fun setMessage(size: Int, cityId: Int ): ActHotRequestManager{
        this.cityId  = cityId
        this.size = size
        return this
    }

    /**
     * 是否读取缓存
     */
    override fun shouldReadCache(): Boolean {
        return true
    }

}
