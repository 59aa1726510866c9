/*
 * Checks whether WRITE_EXTERNAL_STORAGE is granted, and opens PermissionActivity for a result with
 * request code 108, which comes back to the fragment's onActivityResult.
 */
package org.dordalin.gallery.models

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import org.dordalin.gallery.activity.PermissionActivity

object PermissionHelper {

    fun hasStoragePermission(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    fun requestPermission(fragment: Fragment) {
        fragment.startActivityForResult(Intent(fragment.context, PermissionActivity::class.java), 108)
    }
}
