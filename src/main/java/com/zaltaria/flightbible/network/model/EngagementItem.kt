/*
 * Plain holder without Gson annotations; every field is nullable and starts null.
 */
package com.zaltaria.flightbible.network.model

class EngagementItem {
    var name: String? = null
    var profileImage: String? = null
    var number: String? = null
    var createAt: Double? = null
}
