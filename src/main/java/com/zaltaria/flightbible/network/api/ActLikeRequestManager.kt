/*
 * Pages through guess-you-like activities for a city, with cache reading switched on and page
 * shared between the paging calls and the registered callback. setMessage stores size and city.
 * reloadData resets page to 1 and loadNextPage increments it, and each then calls the inherited
 * loadData. parameter reads cityid, size and p from the fields at build time.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.ActHotListInfoModel
import com.zaltaria.flightbible.network.model.IResponseModel

/**
 * 获取猜你喜欢活动数据
 */
class ActLikeRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<ActHotListInfoModel>(context, onResponseListener) {

    var page = 1
        private set
    private var cityId: Int = 0
    private var size: Int = 0


    private val requestInfo = object : BaseRequestInfo(){
        override fun url(): String {
            return "/api/activityoffline/reallike"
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
            // Any response whose success is not exactly true is routed to onFailure, so a null
            // success also rewinds the page.
            if (response.success != true){
                this.onFailure(response)
            }
        }

        override fun onFailure(response: IResponseModel) {
            // Example: loadNextPage moves page from 1 to 2, the load fails and page returns to 1;
            // a later loadNextPage requests page 2 again.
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
    fun setMessage(size: Int, cityId: Int ): ActLikeRequestManager{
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
