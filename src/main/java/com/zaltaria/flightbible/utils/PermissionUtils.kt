package com.zaltaria.flightbible.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * Runtime permissions. permissions[0] location, [1] write storage, [2] camera, [3] phone state
 * (payments, chat), [4] read storage.
 */
object PermissionUtils {

    @JvmField
    val permissions: Array<String> = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE)

    @JvmField
    val PERMISSIONS: Array<String> = permissions

    /**
     * True when the permission is granted. Otherwise, when the context is an Activity, asks for
     * it (the answer arrives in its onRequestPermissionsResult with requestCode) and returns false.
     */
    @JvmStatic
    fun hasPermission(context: Context?, permission: String, requestCode: Int): Boolean {
        if (context == null) {
            return false
        }
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        if (context is Activity) {
            requestPermission(context, permission, requestCode)
        }
        return false
    }

    @JvmStatic
    fun checkPermission(context: Context?, permission: String, requestCode: Int): Boolean =
            hasPermission(context, permission, requestCode)

    @JvmStatic
    fun check(context: Context?, permission: String, requestCode: Int): Boolean =
            hasPermission(context, permission, requestCode)

    @JvmStatic
    fun requestRuntimePermissions(context: Context?, permission: String, requestCode: Int): Boolean =
            hasPermission(context, permission, requestCode)

    @JvmStatic
    fun requestPermission(activity: Activity, permission: String, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    /** The "去开启" answer of the missing-permission dialogs: opens this app's settings page. */
    @JvmStatic
    fun checkPermissions(context: Context?) = openPermissionSettings(context)

    /** Opens this app's system settings page, where its permissions are switched on. */
    @JvmStatic
    fun openPermissionSettings(context: Context?) {
        if (context == null) {
            return
        }
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.error("open permission settings failed: ${e.message}")
        }
    }
}
