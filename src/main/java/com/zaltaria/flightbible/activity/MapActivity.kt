/*
 * Shows a destination, given as lat, lng and address extras, as a marker with a custom bubble on
 * an AMap 2D map, and hands navigation over to the Amap or Baidu map app. onCreate reads the
 * extras and records which of those two apps are installed in installedMapApps. It then centres
 * the map at zoom 17 and opens the bubble. Tapping the bubble's navigation text routes by that
 * list: a toast when it is empty, a direct launch for one app, or a bottom chooser dialog whose
 * buttons come back through onClick. The firstLocation flag is shared by onCreate and
 * onLocationChanged, so the camera and marker setup runs at most once between them, and the
 * MapView's lifecycle follows the activity's.
 */
package com.zaltaria.flightbible.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.GpsCoordinateUtil
import com.zaltaria.flightbible.utils.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.jetbrains.anko.dip

/**
 * 在地图上显示目标位置，并可跳转到已安装的第三方地图进行导航
 */
class MapActivity : BaseActivity(), View.OnClickListener, AMapLocationListener, LocationSource {

    /**
     * Assigned in onCreate; the later lifecycle methods dereference it with !!, so they rely on
     * onCreate having run first.
     */
    private var mapView: MapView? = null
    private var aMap: AMap? = null
    private var mListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Target coordinates from the launching intent, 0.0 when the extra is missing; Amap receives
     * them unchanged, Baidu only after GpsCoordinateUtil.wgs84ToBd09.
     */
    private var lat: Double = 0.toDouble()
    private var lng: Double = 0.toDouble()
    /**
     * Shown in the bubble and sent as the Amap destination name; null when the extra is absent, in
     * which case Amap receives an empty name.
     */
    var address: String? = null
        private set
    /**
     * A new dialog is created on each showMapChooserDialog call, and only the latest one is held
     * here for cancel to dismiss.
     */
    private var dialog: Dialog? = null
    /**
     * Package names of the supported map apps found on the device, filled once in onCreate with
     * Amap first; its size (0, 1 or 2) decides the navigation path in BubbleAdapter.
     */
    val installedMapApps = ArrayList<String>() // 已经安装的地图软件列表

    /**
     * Receives clicks from the chooser dialog's buttons; picking an app launches it without
     * dismissing the dialog, and only cancel closes it.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_gd -> navigateWithAmap()
            R.id.bt_bd -> navigateWithBaidu()
            R.id.bt_cancle -> dialog?.dismiss()
            else -> {
            }
        }
    }

    /**
     * Cleared after the first camera and marker setup, whichever of onCreate or onLocationChanged
     * performs it.
     */
    private var firstLocation = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        // Runs before the bubble exists, so the list is complete by the time a tap reads it.
        detectInstalledMapApps()
        lat = intent.getDoubleExtra("lat", 0.0)
        lng = intent.getDoubleExtra("lng", 0.0)
        address = intent.getStringExtra("address")
        mapView = findViewById<View>(R.id.map) as MapView
        // The MapView needs onCreate with the saved state before its map object is read on the
        // next line.
        mapView!!.onCreate(savedInstanceState)
        aMap = mapView!!.map
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.radiusFillColor(android.R.color.transparent)
        myLocationStyle.strokeColor(android.R.color.transparent)
        aMap!!.setMyLocationStyle(myLocationStyle)
        if (firstLocation) {
            aMap!!.moveCamera(CameraUpdateFactory.zoomTo(17.toFloat()))
            val latLng = LatLng(lat, lng)
            aMap!!.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
            val marker = aMap!!.addMarker(MarkerOptions().position(latLng).snippet("DefaultMarker"))
            // The adapter is set before showInfoWindow, so the bubble that opens is built by
            // BubbleAdapter.getInfoWindow rather than by the default window.
            aMap!!.setInfoWindowAdapter(BubbleAdapter(this@MapActivity))
            marker.showInfoWindow()
            firstLocation = false
        }

        // 返回
        findViewById<RelativeLayout>(R.id.act_rl_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // 标题栏上边距留出状态栏高度
        var statusBarHeight = -1
        // 获取status_bar_height资源的ID
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource is absent, and then the dip(25) fallback
        // is used.
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        // Example: a 72 px status bar gives a 72 px top margin, and a missing resource gives
        // dip(25); the cast requires the title bar's parent to be a LinearLayout.
        val layoutParams = findViewById<RelativeLayout>(R.id.act_rl_title).layoutParams
        (layoutParams as LinearLayout.LayoutParams).setMargins(0, if (statusBarHeight > 0) statusBarHeight else dip(25), 0, 0)
        findViewById<RelativeLayout>(R.id.act_rl_title).layoutParams = layoutParams
    }


    /**
     * On errorCode 0, and only while firstLocation is true, it centres on the fix, passes it to
     * the listener stored by activate, adds a titled marker and toasts the address; any non-zero
     * code is logged and toasted instead.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation != null) {
            if (aMapLocation.errorCode == 0) {
                aMapLocation.locationType// 获取当前定位结果来源
                aMapLocation.latitude// 获取纬度
                aMapLocation.longitude// 获取经度
                aMapLocation.accuracy// 获取精度信息
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                val date = Date(aMapLocation.time)
                df.format(date)// 定位时间
                aMapLocation.address// 地址
                aMapLocation.country// 国家信息
                aMapLocation.province// 省信息
                aMapLocation.city// 城市信息
                aMapLocation.district// 城区信息
                aMapLocation.street// 街道信息
                aMapLocation.streetNum// 街道门牌号信息
                aMapLocation.cityCode// 城市编码
                aMapLocation.adCode// 地区编码
                if (firstLocation) {
                    // 设置缩放级别
                    aMap!!.moveCamera(CameraUpdateFactory.zoomTo(17.toFloat()))
                    // 将地图移动到定位点
                    aMap!!.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(aMapLocation.latitude, aMapLocation.longitude)))
                    // Needs activate to have stored a listener; after deactivate the field is null
                    // and this dereference would throw.
                    mListener!!.onLocationChanged(aMapLocation)
                    // 添加图钉
                    aMap!!.addMarker(buildMarkerOptions(aMapLocation))
                    val buffer = StringBuffer()
                    buffer.append(aMapLocation.country + aMapLocation.province + aMapLocation
                            .city + aMapLocation.province + aMapLocation.district + aMapLocation
                            .street + aMapLocation.streetNum)
                    Toast.makeText(applicationContext, buffer.toString(), Toast.LENGTH_LONG).show()
                    firstLocation = false
                }
            } else {
                // 显示错误信息ErrCode是错误码，errInfo是错误信息
                Logger.log(
                        "AmapError,,,,location Error, ErrCode:" + aMapLocation.errorCode + ", errInfo:"
                                + aMapLocation.errorInfo)
                // This runs for every failed result, so repeated failures produce repeated toasts.
                Toast.makeText(applicationContext, "定位失败", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * 返回定位的图钉样式的坐标信息
     */
    private fun buildMarkerOptions(amapLocation: AMapLocation): MarkerOptions {
        val markerOptions = MarkerOptions()
        markerOptions.position(LatLng(amapLocation.latitude, amapLocation.longitude))
        val buffer = StringBuffer()
        buffer.append(amapLocation.country + amapLocation.province + amapLocation
                .city + amapLocation.district + amapLocation.street + amapLocation
                .streetNum)
        // The title joins the parts from country through street number with no separators between
        // them.
        markerOptions.title(buffer.toString())
        markerOptions.snippet("这里好火")
        markerOptions.period(60)
        return markerOptions
    }

    /**
     * Stores the map's listener so that onLocationChanged can push fixes to the my-location layer;
     * deactivate clears it again.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        mListener = listener
    }

    override fun deactivate() {
        // 移除定位监听
        mListener = null
    }

    /**
     * Each lifecycle callback from here on is forwarded to the MapView, which depends on them to
     * manage its rendering and resources.
     */
    override fun onResume() {
        super.onResume()
        mapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView!!.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView!!.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView!!.onDestroy()
    }

    /**
     * 使用百度地图进行导航
     */
    fun navigateWithBaidu() {
        // Any failure, including the target app being absent, is printed and shown as a toast.
        try {
            // Elements 0 and 1 of the returned pair become the destination in the Baidu URI, in
            // that order.
            val gpsPoint = GpsCoordinateUtil.wgs84ToBd09(lat, lng)
            // Assigning intent replaces the activity's own intent through setIntent; lat, lng and
            // address were already read in onCreate, so nothing afterwards needs the launch
            // extras.
            intent = Intent()
            intent.data = Uri.parse("baidumap://map/direction?destination=" + gpsPoint!![0].toString() + "," + gpsPoint[1]
                    + "&mode=transit&sy=0&index=0")
            // The package restriction means that when Baidu is absent, startActivity throws and
            // the catch shows the toast.
            intent.setPackage("com.baidu.BaiduMap")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(applicationContext, "无法打开百度地图", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * 跳转高德地图导航
     */
    fun navigateWithAmap() {
        // Failures are printed and shown as a toast, as in navigateWithBaidu.
        try {
            intent = Intent()
            // As with Baidu, this restricts the launch to the Amap app, so an absent app ends in
            // the catch.
            intent.setPackage("com.autonavi.minimap")
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The Amap URI gets lat/lng unconverted (dev=0: already GCJ-02), and address is URI-encoded.
            intent.data = Uri.parse("androidamap://route?sourceApplication=趣飞&dlat=" + lat
                    + "&dlon=" + lng + "&dname=" + Uri.encode(address ?: "") + "&dev=0&t=0")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(applicationContext, "无法打开高德地图", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * 自定义地图弹出框内容适配器
     */
    inner class BubbleAdapter(private val context: Context) : AMap.InfoWindowAdapter {

        /**
         * Inflates a fresh bubble on each call and fills it with the activity's address; because
         * this returns the whole window, getInfoContents returns null.
         */
        override fun getInfoWindow(marker: Marker?): View {
            val infoWindowView = LayoutInflater.from(context).inflate(R.layout.map_bubble, null)

            // 自定义地图弹出框内容
            bindBubble(infoWindowView)
            return infoWindowView
        }

        override fun getInfoContents(marker: Marker?): View? {
            return null
        }

        /**
         * 填充地址并绑定导航点击
         *
         * @param infoWindowView
         */
        private fun bindBubble(infoWindowView: View?) {
            if (null != infoWindowView) {
                val tv_address = infoWindowView
                        .findViewById<TextView>(R.id.tv_address)
                // address
                tv_address.text = address
                // 跳转
                val navigationTv = infoWindowView.findViewById<TextView>(R.id.navigation)
                navigationTv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Example: with only Baidu installed the list is [com.baidu.BaiduMap], so
                        // the size-1 branch calls navigateWithBaidu directly.
                        if (installedMapApps.size == 0) {
                            // One Toast held by AppHelper is created on first need, and later taps
                            // only replace its text before showing it.
                            if (AppHelper.getToast() == null) {
                                AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!,
                                        "未安装高德或百度地图软件", Toast.LENGTH_SHORT))
                            } else {
                                AppHelper.getToast()?.setText("未安装高德或百度地图软件")
                            }
                            AppHelper.getToast()?.show()
                        } else if (installedMapApps.size == 1) {
                            when (installedMapApps[0]) {
                                "com.autonavi.minimap" -> navigateWithAmap()
                                "com.baidu.BaiduMap" -> navigateWithBaidu()
                                else -> {
                                }
                            }
                        } else {
                            showMapChooserDialog()
                        }
                    }
                })
            }
        }

    }

    /**
     * 探测目标手机上已经安装了哪些地图应用
     */
    private fun detectInstalledMapApps() {
        // Detection asks the package manager for each package. Amap is always added before Baidu.
        if (runCatching { packageManager.getPackageInfo("com.autonavi.minimap", 0) }.isSuccess) {
            // Reached only when getPackageInfo did not throw, which the code takes to mean the
            // package is present.
            installedMapApps.add("com.autonavi.minimap")
        }
        if (runCatching { packageManager.getPackageInfo("com.baidu.BaiduMap", 0) }.isSuccess) {
            installedMapApps.add("com.baidu.BaiduMap")
        }
    }


    /**
     * Builds a bottom action-sheet dialog with Amap, Baidu and cancel buttons, whose clicks all go
     * to the activity's onClick.
     */
    private fun showMapChooserDialog() {
        val inflater = layoutInflater
        val layout = inflater.inflate(R.layout.map_choose_dialog, null)

        val tv_gd = layout.findViewById<TextView>(R.id.bt_gd)
        val tv_bd = layout.findViewById<TextView>(R.id.bt_bd)
        val tv_cancle = layout.findViewById<Button>(R.id.bt_cancle)

        tv_gd.setOnClickListener(this)
        tv_bd.setOnClickListener(this)
        tv_cancle.setOnClickListener(this)


        // 创建自定义样式dialog
        dialog = Dialog(this, R.style.transparentFrameWindowStyle)
        dialog?.setContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // 获取window对象
        val window = dialog?.window
        window?.setWindowAnimations(R.style.action_sheet_animation) // 添加动画
        val lp = window?.attributes // 获取对话框当前的参数值
        lp?.x = 0 // 新位置X坐标
        // Setting y to the screen height in pixels pushes the window down as far as it can go;
        // width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT.
        lp?.y = resources.displayMetrics.heightPixels // 新位置Y坐标
        lp?.width = -1 // 宽度
        lp?.height = -2 // 高度
        dialog!!.onWindowAttributesChanged(lp)
        // Touching outside the sheet cancels it, just as the cancel button does.
        dialog!!.setCanceledOnTouchOutside(true) // 外部点击取消
        dialog!!.show()

    }
}
