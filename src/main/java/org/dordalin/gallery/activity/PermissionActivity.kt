/*
 * Asks for write access to external storage and finishes once the answer arrives. If the first
 * permission in the result is that one and it was granted, the image repository sends its stored
 * albums. Below API 23 the activity finishes at once without asking.
 */
package org.dordalin.gallery.activity

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.wearable.activity.WearableActivity
import org.dordalin.gallery.models.ImageRepository

class PermissionActivity : WearableActivity() {

    companion object {
        const val REQUEST_STORAGE = 100
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun requestStoragePermission() {
        // Before API 23, storage permissions are granted at install time, so there is nothing to
        // request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish()
        } else {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_STORAGE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestStoragePermission()
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_STORAGE -> {
                // Empty result arrays, as when the request is interrupted, skip the album send.
                if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
                    if (permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ImageRepository(this).sendStoredAlbums()
                    }
                }
            }
        }
        // Always finishes whatever the outcome. The stored albums are answered only when the
        // permission was granted.
        finish()
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
