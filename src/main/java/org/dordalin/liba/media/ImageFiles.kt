/*
 * Checks files or names for a JPG, JPEG or PNG extension case-insensitively, and builds JPEG file
 * names.
 */
package org.dordalin.liba.media

import java.io.File

object ImageFiles {
    private val SUPPORTED_EXTENSIONS = arrayOf(
            "JPG", "JPEG", "PNG"
    )

    fun isImageFile(file: File): Boolean {
        return file.isFile() && SUPPORTED_EXTENSIONS.contains(file.extension.toUpperCase())
    }

    fun isImageFileName(fileName: String): Boolean {
        // A name without a dot gives an empty extension and fails. For example, "a.b.Png" checks
        // "PNG".
        return SUPPORTED_EXTENSIONS.contains(fileName.substringAfterLast('.', "").toUpperCase())
    }

    fun buildFileName(id: Long, orientation: Int, quality: String): String {
        return "${quality}_${id}_$orientation.jpeg"

    }
}
