package org.dordalin.gallery.items

import android.net.Uri

/**
 * A shared file: its Uri, name and size.
 */
class ItemFileInfo(val uri: Uri, val fileName: String, val fileSize: Long)
