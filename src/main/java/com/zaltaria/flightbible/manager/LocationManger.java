/*
 * Wraps one AMapLocationClient per instance. startLocation tears down any earlier client, then
 * builds a new one for a single high-accuracy fix with address. The listener sends a good fix to
 * onLocation and anything else to onError. stopLocation stops and destroys the client and clears
 * the field, so a second call does nothing. A caller that starts again before the listener fires
 * gets a fresh client; the old one is stopped and destroyed before it can report.
 */
package com.zaltaria.flightbible.manager;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zaltaria.flightbible.utils.Logger;

/**
 * One AMap location fix with address for a screen: startLocation reports the fix through
 * onLocation, or onError with AMap's error text (also when the location SDK cannot run at all);
 * stopLocation ends it and frees the client.
 */
public final class LocationManger {

    public interface LocationCallback {
        void onLocation(AMapLocation aMapLocation);

        void onError(String error);
    }

    private final Context context;
    private AMapLocationClient client;

    public LocationManger(Context context) {
        this.context = context;
    }

    public void startLocation(final LocationCallback callback) {
        // Frees a client left from an earlier start, so at most one runs per instance.
        stopLocation();
        try {
            // The application context keeps the client from holding the screen's Activity.
            client = new AMapLocationClient(context.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One result per start: the SDK stops after the first fix.
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            client.setLocationOption(option);
            client.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (callback == null) {
                        return;
                    }
                    // AMap reports failure as a non-zero error code on a non-null location; a null
                    // location gets its own text.
                    if (location != null && location.getErrorCode() == 0) {
                        callback.onLocation(location);
                    } else {
                        String error = location != null
                                ? "ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo()
                                : "no location";
                        Logger.Companion.error("AmapError, location Error, " + error);
                        callback.onError(error);
                    }
                }
            });
            client.startLocation();
        } catch (Throwable e) {
            Logger.Companion.error("location start failed: " + e.getMessage());
            if (callback != null) {
                // getMessage may be null, hence the fallback text.
                callback.onError(e.getMessage() != null ? e.getMessage() : "location unavailable");
            }
        }
    }

    public void stopLocation() {
        if (client != null) {
            try {
                client.stopLocation();
                client.onDestroy();
            } catch (Throwable e) {
                Logger.Companion.error("location stop failed: " + e.getMessage());
            }
            // Set to null even when stop or destroy threw, so the next start builds a fresh
            // client.
            client = null;
        }
    }
}
