/*
 * Copies the resultStatus, result and memo entries of an Alipay result map into string fields.
 */
package com.zaltaria.flightbible.components.pay

import android.text.TextUtils

class ALiPayResult(rowResult: Map<String, String>?) {
    var resultStatus:String = ""
    var result: String = ""
    var memo: String = ""

    /**
     * A null map or a missing key leaves that field as an empty string, and any other keys are
     * ignored; TextUtils.equals compares the keys by content.
     */
    init {
        if (rowResult != null) {
            for ((key, value) in rowResult){
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = value
                }
                if (TextUtils.equals(key, "result")) {
                    result = value
                }
                if (TextUtils.equals(key, "memo")) {
                    memo = value
                }
            }
        }
    }
}
