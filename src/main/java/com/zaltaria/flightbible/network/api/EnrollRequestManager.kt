/*
 * Sends an activity enrollment form to /Api/Activity/Enroll. Callers fill the form through chained
 * setters, each of which stores one value and returns the manager. parameter() then copies every
 * non-null value into the request map under its own server key. isFinished lets a caller check
 * three required fields before loading.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

class EnrollRequestManager(context: Context, onResponseListener: OnResponseListener) :
    BaseRequestManager<IResponseModel>(context,onResponseListener) {

    /**
     * Every form field starts null and stays null until its setter runs. A null field is left out
     * of the request entirely rather than sent as empty.
     */
    private var name: String? = null
    private var telPhone: String? = null
    private var userId: String? = null
    private var cityName: String? = null
    private var cityId: String? = null
    private var provinceName: String? = null
    private var provinceId: String? = null
    private var address: String? = null
    private var orderTime: String? = null
    private var height: String? = null
    private var weight: String? = null
    private var identityId: String? = null


    private val requestInfoListener = object : BaseRequestInfo() {

        override fun url(): String {
            return "/Api/Activity/Enroll"
        }

        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 0
        }

        // Some keys differ from the field names: userId goes out as Cid, telPhone as Telephone and
        // orderTime as OrderdTime, so renaming a key changes what the server receives. With only
        // name "A" and cityId "5" set, the map is {Name=A, CityId=5}.
        override fun parameter(): MutableMap<String, Any> {
            val map = HashMap<String, Any>()

            name?.let {
                map["Name"] = it
            }
            telPhone?.let {
                map["Telephone"] = it
            }
            userId?.let {
                map["Cid"] = it
            }
            cityName?.let {
                map["CityName"] = it
            }
            cityId?.let {
                map["CityId"] = it
            }
            provinceName?.let {
                map["ProvinceName"] = it
            }
            provinceId?.let {
                map["ProvinceId"] = it
            }
            address?.let {
                map["Address"] = it
            }
            orderTime?.let {
                map["OrderdTime"] = it
            }
            weight?.let {
                map["Weight"] = it
            }
            height?.let {
                map["Height"] = it
            }
            identityId?.let {
                map["IdentityId"] = it
            }
            return map
        }


    }

    init {

        // Only the request info is registered here. No request listener is set, unlike the
        // record-list manager.
        setRequestInfo(requestInfoListener)
    }


    /**
     * Passing null clears a value set earlier, which drops its key from the next request.
     */
    fun setName(name: String?): EnrollRequestManager {
        this.name = name
        return this
    }

    fun setTelPhone(telPhone: String?): EnrollRequestManager {
        this.telPhone = telPhone
        return this
    }

    fun setUserId(userId: String?): EnrollRequestManager {
        this.userId = userId
        return this
    }

    fun setCityName(cityName: String?): EnrollRequestManager {
        this.cityName = cityName
        return this
    }

    fun setCityId(cityId: String?): EnrollRequestManager {
        this.cityId = cityId
        return this
    }

    fun setProvinceName(provinceName: String?): EnrollRequestManager {
        this.provinceName = provinceName
        return this
    }

    fun setProvinceId(provinceId: String?): EnrollRequestManager {
        this.provinceId = provinceId
        return this
    }

    fun setAddress(address: String?): EnrollRequestManager {
        this.address = address
        return this
    }

    fun setOrderTime(orderTime: String?): EnrollRequestManager {
        this.orderTime = orderTime
        return this
    }
    fun setHeight(height: String?): EnrollRequestManager {
        this.height = height
        return this
    }

    fun setWeight(weight: String?): EnrollRequestManager {
        this.weight = weight
        return this
    }

    fun setIdentityId(identityId: String?): EnrollRequestManager {
        this.identityId= identityId
        return this
    }

    /**
     * True only when provinceName, address and orderTime are all non-null. Name, phone, city and
     * the other fields are not checked, and an empty string still counts as set.
     */
    fun isFinished(): Boolean {
        return provinceName != null && address != null && orderTime != null
    }

}
