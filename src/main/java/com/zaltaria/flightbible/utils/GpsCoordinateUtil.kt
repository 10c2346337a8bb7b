/*
 * Converts coordinates between the WGS-84, GCJ-02 and BD-09 systems, and every result is a
 * two-element [lat, lng] array. WGS-84 to BD-09 goes through wgs84ToGcj02 and then gcj02ToBd09, so
 * both take the same argument order. The GCJ-02 step adds an offset built from polynomials and
 * sines in transformLat and transformLng. That offset is turned into degrees with the ellipsoid
 * constants A and EE. The step is skipped for points outside a rough box around China.
 */
package com.zaltaria.flightbible.utils

/**
 * Coordinate conversions between WGS-84 (GPS), GCJ-02 (Chinese maps, AMap) and BD-09 (Baidu).
 */
object GpsCoordinateUtil {
    private const val PI = Math.PI
    private const val X_PI = Math.PI * 3000.0 / 180.0
    /**
     * A is the ellipsoid's semi-major axis in metres and EE its squared eccentricity; both only
     * scale the offsets into degrees.
     */
    private const val A = 6378245.0
    private const val EE = 0.00669342162296594323

    /** WGS-84 -> BD-09 as [lat, lng]. */
    @JvmStatic
    fun wgs84ToBd09(lat: Double, lng: Double): DoubleArray {
        val gcj = wgs84ToGcj02(lat, lng)
        return gcj02ToBd09(gcj[0], gcj[1])
    }

    /** WGS-84 -> GCJ-02 as [lat, lng]; points outside China are returned unchanged. */
    @JvmStatic
    fun wgs84ToGcj02(lat: Double, lng: Double): DoubleArray {
        // The box is lat 0.8293..55.8271 and lng 72.004..137.8347; a GPS point outside it, e.g.
        // lat 48.85, lng 2.35, comes back unchanged.
        if (outOfChina(lat, lng)) {
            return doubleArrayOf(lat, lng)
        }
        var dLat = transformLat(lng - 105.0, lat - 35.0)
        var dLng = transformLng(lng - 105.0, lat - 35.0)
        val radLat = lat / 180.0 * PI
        var magic = Math.sin(radLat)
        magic = 1 - EE * magic * magic
        val sqrtMagic = Math.sqrt(magic)
        // Turns the metre offsets into degrees by dividing by the meridian radius of curvature for
        // latitude, and by the parallel's radius (A/sqrt(magic)·cos lat) for longitude.
        dLat = dLat * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * PI)
        dLng = dLng * 180.0 / (A / sqrtMagic * Math.cos(radLat) * PI)
        return doubleArrayOf(lat + dLat, lng + dLng)
    }

    /** GCJ-02 -> BD-09 as [lat, lng]. */
    @JvmStatic
    fun gcj02ToBd09(lat: Double, lng: Double): DoubleArray {
        // BD-09 is computed in polar form: the radius and angle get small sine and cosine nudges,
        // then a fixed 0.006 latitude and 0.0065 longitude shift is added.
        val z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI)
        val theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI)
        return doubleArrayOf(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065)
    }

    private fun outOfChina(lat: Double, lng: Double): Boolean =
            lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271

    private fun transformLat(x: Double, y: Double): Double {
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLng(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0
        return ret
    }
}
