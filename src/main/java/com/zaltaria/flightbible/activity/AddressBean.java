package com.zaltaria.flightbible.activity;

import java.io.Serializable;

/**
 * A picked place: its address, city and province names and coordinates. LocationActivity posts
 * one (as its LocationItem) under tag 1004 and ReleaseActivity publishes the activity there.
 */
public class AddressBean implements Serializable {

    private final double lng;
    private final double lat;
    private final String address;
    private final String cityName;
    private final String province;

    public AddressBean(double lng, double lat, String address, String cityName, String province) {
        this.lng = lng;
        this.lat = lat;
        this.address = address;
        this.cityName = cityName;
        this.province = province;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public String getAddress() {
        return address;
    }

    /** Never null, as ReleaseActivity matches it against the city list. */
    public String getCityName() {
        return cityName != null ? cityName : "";
    }

    public String getProvince() {
        return province;
    }
}
