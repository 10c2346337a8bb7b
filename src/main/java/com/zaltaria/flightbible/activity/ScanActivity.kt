/*
 * Reads a QR code with the camera, or decodes one from a picture picked in the album, and returns
 * the decoded text to the caller in the "coin" extra with result code 200. The ZXingView from the
 * layout calls back into this activity as its delegate. viewDidLoad registers the delegate and
 * starts spotting, onStart opens the camera when the camera permission is already held, onStop
 * closes it and onDestroy releases the view. A camera hit arrives in onScanQRCodeSuccess. An album
 * pick arrives in onActivityResult and is decoded on a background task.
 */
package com.zaltaria.flightbible.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.UserManager
import kotlinx.android.synthetic.main.activity_scan.*
import pub.devrel.easypermissions.EasyPermissions

class ScanActivity : BackNavigationActivity(), QRCodeView.Delegate {
    private val TAG = ScanActivity::class.java.simpleName
    /**
     * Request code for the photo picker; only results with this code and RESULT_OK are decoded.
     */
    private val ALBUM_REQUEST_CODE = 666
    /**
     * Passed to EasyPermissions and checked again in onRequestPermissionsResult, so the camera
     * opens once the user grants access.
     */
    private val permissionRequestCode = 1

    override fun onScanQRCodeSuccess(result: String?) {
        Log.i(TAG, "result:" + result)
        Toast.makeText(this, "扫描成功", Toast.LENGTH_SHORT).show()
        vibrate()
        zxingview!!.startSpotDelay(5000)

        // Result code 200 is a custom value, not RESULT_OK, so a caller has to check for 200
        // before reading the "coin" extra.
        val intent = Intent()
        intent.putExtra("coin", result)
        setResult(200, intent)
        finish()

    }

    override fun onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错")
    }

    override fun viewDidLoad(v: View) {
        // Without a logged-in user the scanner closes before the delegate is set or spotting
        // starts.
        if (UserManager.getInstance().user == null) {
            finish()
            return
        }
        zxingview!!.setDelegate(this)
        zxingview!!.startSpot()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start while either permission is missing. The request does not wait for an
        // answer, so the camera only opens here when its permission is already held.
        requestCameraPermission()
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            zxingview!!.startCamera()
            zxingview!!.showScanRect()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Camera access alone is enough here; the preview opens even if storage was refused.
        if (requestCode == permissionRequestCode && EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            zxingview!!.startCamera()
            zxingview!!.showScanRect()
        }
    }

    private fun requestCameraPermission() {

        // Storage is requested together with the camera, although only the camera check gates the
        // preview.
        val perm = arrayOf(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!EasyPermissions.hasPermissions(this, *perm)) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和闪光灯的权限",
                permissionRequestCode, *perm)
        }
    }

    override fun onStop() {
        // The camera is released before the base onStop whenever the activity leaves the screen,
        // and onStart opens it again.
        zxingview!!.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        zxingview!!.onDestroy()
        super.onDestroy()
    }

    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The scan frame is shown again after any result, including a cancelled album pick.
        zxingview!!.showScanRect()
        if (resultCode == Activity.RESULT_OK && requestCode == ALBUM_REQUEST_CODE) {
            // Only the first selected image is decoded, and the !! throws if the picker returns no
            // list.
            val picturePath = BGAPhotoPickerActivity.getSelectedImages(data)!![0]

            // 开启子线程运行
            object : AsyncTask<Void, Void, String>() {
                override fun doInBackground(vararg params: Void): String {
                    // A picture that holds a code is decoded twice, once for the null test and
                    // once for the value. A picture with no code yields "", which onPostExecute
                    // turns into the not-found toast.
                    return if (QRCodeDecoder.syncDecodeQRCode(picturePath) != null) {
                        QRCodeDecoder.syncDecodeQRCode(picturePath)
                    } else ""
                }

                /**
                 * Runs on the main thread, so it can toast and finish the activity. A hit returns
                 * the same "coin" extra and code 200 as a camera scan.
                 */
                override fun onPostExecute(result: String) {
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(this@ScanActivity, "未发现二维码", Toast.LENGTH_SHORT).show()
                    } else {
                        val intent = Intent()
                        intent.putExtra("coin", result);
                        setResult(200, intent);
                        finish();

                    }
                }
            }.execute()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_text_menu, menu)

        if (menu != null) {
            val item = menu.getItem(0)
            if (item != null) {
                item.title = "相册"
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any item that reaches this method opens the photo picker, and the choice comes back to
        // onActivityResult under ALBUM_REQUEST_CODE.
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, null, 1, null, false), ALBUM_REQUEST_CODE)
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_scan
    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun getTitleText(): String {
        return "扫描二维码"
    }
}
