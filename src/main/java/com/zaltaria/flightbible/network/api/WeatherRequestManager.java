/*
 * Requests the weather for one city. The anonymous RequestInfo uses mode 0 and type 0, and builds
 * a single city parameter by calling getCity when params are needed, so setCity may be called
 * after construction. The reply is parsed into WeatherModel, whose WeatherBean defaults every
 * field to the string "0".
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

/**
 * 天气 API
 *
 */
@Metadata
public final class WeatherRequestManager extends BaseApiRequest<WeatherRequestManager.WeatherModel> {

    private final RequestInfo paramsProvider = new RequestInfo() {
        @Override
        public int getRequestMode() {
            return 0;
        }

        @Override
        public int getRequestType() {
            return 0;
        }

        public String getPath() {
            return "/api/Weather/Getwerther";
        }

        public Map<String, Object> getParams() {
            Map params = new HashMap();
            // Reads through getCity rather than the field and maps null to "", so the city key is
            // always present.
            String city = WeatherRequestManager.this.getCity();
            params.put("city", city == null ? "" : city);
            return (Map)params;
        }
    };

    public WeatherRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(paramsProvider);
    }

    /**
     * Starts as "", so a request made before setCity sends an empty city.
     */
    private String city = "";

    public final String getCity() {
        return this.city;
    }

    public final WeatherRequestManager setCity(String city) {
        // A null city is rejected here with an exception, so this setter never makes the field
        // null.
        Intrinsics.checkParameterIsNotNull(city, "city");
        this.city = city;
        return this;
    }

    @Metadata
    @Keep
    public static final class WeatherModel extends IResponseModel {
        @SerializedName("Data")
        private WeatherBean data;

        public final WeatherBean getData() {
            return this.data;
        }

        /**
         * The fields have no SerializedName, so JSON keys must match the names exactly, such as
         * wea_type and ImgType. A key missing from the reply leaves its field at "0", because Gson
         * runs the implicit no-argument constructor.
         */
        @Metadata
        @Keep
        public static class WeatherBean {
            private String city = "0";
            private String wea = "0";
            private String wea_type = "0";
            private String ImgType = "0";
            private String tem = "0";
            private String tem_day = "0";
            private String tem_night = "0";
            private String win = "0";
            private String win_speed = "0";
            private String win_meter = "0";
            private String week = "0";

            public final String getCity() {
                return city;
            }

            public final String getWea() {
                return wea;
            }

            public final String getWea_type() {
                return wea_type;
            }

            public final String getImgType() {
                return ImgType;
            }

            public final String getTem() {
                return tem;
            }

            public final String getTem_day() {
                return tem_day;
            }

            public final String getTem_night() {
                return tem_night;
            }

            public final String getWin() {
                return win;
            }

            public final String getWin_speed() {
                return win_speed;
            }

            public final String getWin_meter() {
                return win_meter;
            }

            public final String getWeek() {
                return week;
            }
        }
    }
}
