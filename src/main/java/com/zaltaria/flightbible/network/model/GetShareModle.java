package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

/**
 * Answer of /api/Activityoffline/Share. Callers only log the share, so the envelope is all
 * that is read.
 */
@Keep
public final class GetShareModle extends IResponseModel {


}
