package com.zaltaria.flightbible.activity;

/**
 * One POI row of LocationActivity's search (title and snippet shown), and, being an AddressBean,
 * the place ReleaseActivity receives when the row is picked. adCode (AMap's business area) is
 * not used.
 */
public class LocationItem extends AddressBean {

    private final String title;
    private final String subtitle;

    public LocationItem(double lng, double lat, String title, String subtitle, String address,
                        String cityName, String province, String adCode) {
        super(lng, lat, address, cityName, province);
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
