/*
 * Base class for MediaStore readers. queryImages asks for the given columns of every row under the
 * uri. It sorts them by display name when the settings' sort method is byName, and by _ID for any
 * other method.
 */
package org.dordalin.gallery.models

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import org.dordalin.gallery.helpers.GallerySettings
import org.dordalin.liba.PublicConstants

/**
 * Reads the phone's pictures from MediaStore in the order the settings choose.
 */
open class MediaQuery(protected val context: Context) {

    protected fun queryImages(uri: Uri, projection: Array<String>): Cursor? {
        val order = when (GallerySettings.sortMethod) {
            PublicConstants.SortMethod.byName -> MediaStore.Images.Media.DISPLAY_NAME
            else -> MediaStore.Images.Media._ID
        }
        // No selection is passed, so every row comes back; a null Cursor passes straight to the
        // caller.
        return context.contentResolver.query(uri, projection, null, null, order)
    }
}
