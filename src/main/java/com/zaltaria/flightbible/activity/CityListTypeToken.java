/*
 * Captures the generic type ArrayList of CityInfo so that Gson can parse a JSON array into that
 * list type.
 */
package com.zaltaria.flightbible.activity;

import kotlin.Metadata;

import com.google.gson.reflect.TypeToken;
import com.zaltaria.flightbible.network.api.AppUpdateReqManager;

import java.util.ArrayList;

@Metadata
public final class CityListTypeToken extends TypeToken<ArrayList<AppUpdateReqManager.AppUpdateResponseModel.CityInfo>> {
    CityListTypeToken() {
    }
}
