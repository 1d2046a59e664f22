/*
 * Checks Android runtime permissions and requests them through ActivityCompat, tied to a
 * Fragment's host activity or to an Activity. Results come back through the activity's permission
 * callback with the requestCode passed in. Notification status is read from
 * NotificationManagerCompat.
 */
package com.selvatec.android.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionUtils {

    private fun isPermissionGranted(context: Context, manifestPermission: String): Boolean {
        // Only an exact PERMISSION_GRANTED counts. Any other result counts as not granted.
        return ContextCompat.checkSelfPermission(context, manifestPermission) == PackageManager.PERMISSION_GRANTED
    }

    fun isReadExternalStoragePermissionGranted(context: Context): Boolean {
        return isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    fun isWriteFilePermissionGranted(context: Context): Boolean {
        return isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun isCameraPermissionGranted(context: Context): Boolean {
        return isPermissionGranted(context, Manifest.permission.CAMERA)
    }

    fun isCameraCapturePermissionsGranted(context: Context): Boolean {
        // Checks only CAMERA. RECORD_AUDIO, which requestCameraCapturePermissions also asks for,
        // does not affect this result.
        return isCameraPermissionGranted(context)
    }

    /**
     * CAMERA is added only when it is missing, but RECORD_AUDIO is always requested. The fragment
     * must be attached to an activity, or the !! throws.
     */
    fun requestCameraCapturePermissions(fragment: Fragment, requestCode: Int) {
        val permissions: MutableList<String> = mutableListOf()
        if (!isCameraPermissionGranted(fragment.activity!!)) {
            permissions.add(Manifest.permission.CAMERA)
        }
        permissions.add(Manifest.permission.RECORD_AUDIO)
        ActivityCompat.requestPermissions(fragment.activity!!, permissions.toTypedArray(), requestCode)
    }

    /**
     * The request goes to the host activity, so the result arrives in its callback, not the
     * fragment's.
     */
    fun requestReadExternalStoragePermissionGranted(fragment: Fragment, requestCode: Int) {
        val permissions: MutableList<String> = mutableListOf()
        if (!isReadExternalStoragePermissionGranted(fragment.activity!!)) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        ActivityCompat.requestPermissions(fragment.activity!!, permissions.toTypedArray(), requestCode)
    }

    /**
     * Always requests WRITE_EXTERNAL_STORAGE, even when it is already granted.
     */
    fun requestWriteExternalStoragePermissionGranted(act: Activity, requestCode: Int) {
        val permissions: MutableList<String> = mutableListOf()
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ActivityCompat.requestPermissions(act, permissions.toTypedArray(), requestCode)
    }

    fun isNotificationsEnabled(context: Context): Boolean {
        // Any exception is reported as enabled, so callers treat a failed check as if
        // notifications were allowed.
        return try {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        } catch (e: Exception) {
            true
        }
    }

}
