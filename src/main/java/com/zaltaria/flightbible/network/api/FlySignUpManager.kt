/*
 * Collects a flight sign-up applicant's details through chained setters and turns them into the
 * parameter map for a request to /api/flyexam/signup. Each setter stores one string and returns
 * the same instance, so the setters can be chained in any order after construction. The anonymous
 * BaseRequestInfo reads those fields only when parameter() runs, and it adds the current user's id
 * and session id from UserManager. The init block then hands that object to the base class through
 * setRequestInfo.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

/**
 * 提交飞行报名信息
 */
class FlySignUpManager(context: Context, onResponseListener: OnResponseListener) :
        BaseRequestManager<IResponseModel?>(context, onResponseListener) {
    /**
     * All form fields start as null. Any field left unset is sent as an empty string rather than
     * left out, so the map always holds the same eighteen keys.
     */
    private var name: String? = null
    private var sex: String? = null
    private var idCard: String? = null
    private var birthday: String? = null
    private var diploma: String? = null
    private var major: String? = null
    private var graduate: String? = null
    private var phone: String? = null
    private var height: String? = null
    private var weight: String? = null
    private var vision_l: String? = null
    private var vision_r: String? = null
    private var colorBlind: String? = null
    private var illness: String? = null
    private var `si`: String? = null
    private var gi: String? = null
    private val requestInfo: BaseRequestInfo = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/flyexam/signup"
        }

        // Builds a new HashMap on each call, so a setter called between two calls shows up in the
        // next map. Example: if only setName("A") was called and no user is logged in, username is
        // "A" and the other seventeen values are "".
        override fun parameter(): Map<String, Any> {
            val map: MutableMap<String, Any> = HashMap()
            // A null current user falls back to an empty string here instead of throwing.
            map["cid"] = UserManager.instance.currentUser?.userId ?: ""
            map["sessionid"] = UserManager.instance.currentUser?.sessionId ?: ""
            map["username"] = name ?: ""
            map["sex"] = sex ?: ""
            map["birthday"] = birthday ?: ""
            map["idnumber"] = idCard ?: ""
            map["education"] = diploma ?: ""
            map["profession"] = major ?: ""
            map["graduatetime"] = graduate ?: ""
            map["contactway"] = phone ?: ""
            map["height"] = height ?: ""
            map["weight"] = weight ?: ""
            map["leftvision"] = vision_l ?: ""
            map["rightvision"] = vision_r ?: ""
            map["dalonism"] = colorBlind ?: ""
            map["weak"] = illness ?: ""
            // `si` and gi are sent under the keys willlearn and willgo. The backticks do not
            // change the field's name.
            map["willlearn"] = `si` ?: ""
            map["willgo"] = gi ?: ""
            return map
        }

        override fun requestType(): Int {
            return 1
        }
    }

    fun setName(name: String): FlySignUpManager {
        this.name = name
        return this
    }

    fun setSex(sex: String): FlySignUpManager {
        this.sex = sex
        return this
    }

    fun setIDCard(card: String): FlySignUpManager {
        idCard = card
        return this
    }

    fun setBirthday(birthday: String): FlySignUpManager {
        this.birthday = birthday
        return this
    }

    fun setdDiploma(diploma: String): FlySignUpManager {
        this.diploma = diploma
        return this
    }

    fun setMajor(major: String): FlySignUpManager {
        this.major = major
        return this
    }

    fun setGraduate(graduate: String): FlySignUpManager {
        this.graduate = graduate
        return this
    }

    fun setPhone(phone: String): FlySignUpManager {
        this.phone = phone
        return this
    }

    fun setHeight(height: String): FlySignUpManager {
        this.height = height
        return this
    }

    fun setWeight(weight: String): FlySignUpManager {
        this.weight = weight
        return this
    }

    fun setVisionL(vision_l: String): FlySignUpManager {
        this.vision_l = vision_l
        return this
    }

    fun setVisionR(vision_r: String): FlySignUpManager {
        this.vision_r = vision_r
        return this
    }

    fun setCB(colorBlind: String): FlySignUpManager {
        this.colorBlind = colorBlind
        return this
    }

    fun setIll(illness: String): FlySignUpManager {
        this.illness = illness
        return this
    }

    fun setSIntent(si: String): FlySignUpManager {
        this.si = si
        return this
    }

    fun setGIntent(gi: String): FlySignUpManager {
        this.gi = gi
        return this
    }

    /**
     * Property initializers and init blocks run in the order they are written, so requestInfo is
     * already built when this passes it to the base class.
     */
    init {
        setRequestInfo(requestInfo)
    }
}
