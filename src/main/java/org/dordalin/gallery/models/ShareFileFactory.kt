/*
 * Builds ItemFileInfo either from a URI path read as a local file or from a content-provider
 * query. createShareFile then decodes the image at the requested size through BitmapLoader,
 * re-encodes it as JPEG at quality 80 into a temp file and wraps the result in an ItemShare. Every
 * failure path sets status 2 instead of throwing.
 */
package org.dordalin.gallery.models

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.dordalin.gallery.items.ItemFileInfo
import org.dordalin.gallery.items.ItemShare

class ShareFileFactory(private val context: Context) {

    /**
     * uri.path is read as a filesystem path; java.io.File gives length 0 for a missing file, so no
     * error surfaces here.
     */
    fun createFileInfo(uri: Uri): ItemFileInfo {
        val path = uri.path
        val file = File(path)

        val fileName = file.name
        val fileSize = file.length()

        return ItemFileInfo(uri, fileName, fileSize)
    }

    /**
     * The null projection asks for every column. The result is null when the cursor is null, has
     * no first row, or lacks the display-name or size column.
     */
    fun queryFileInfo(contentUri: Uri): ItemFileInfo? {
        context.contentResolver.query(contentUri, null, null, null, null)
            .use { cursor ->
                if (cursor == null) {
                    return null
                }

                if (cursor.moveToFirst()) {
                    val nameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeColumnIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    // getColumnIndex returns -1 for an absent column.
                    if (nameColumnIndex < 0 || sizeColumnIndex < 0) return null

                    val fileName = cursor.getString(nameColumnIndex)
                    val fileSize = cursor.getLong(sizeColumnIndex)

                    return ItemFileInfo(contentUri, fileName, fileSize)
                }
            }

        return null
    }

    /**
     * The share id is the hash of the URI path, so two infos with the same path get the same id.
     */
    fun createShareFile(fileInfo: ItemFileInfo, size: Int): ItemShare {
        val tempFile: File
        try {
            tempFile = File.createTempFile("share", null)
            tempFile.deleteOnExit()
        } catch (e: IOException) {
            // If no temp file can be made, File("/") stands in and status 2 marks the failure.
            return ItemShare(
                File("/"),
                fileInfo.fileName,
                fileInfo.fileSize,
                fileInfo.uri.path!!.hashCode(),
                2
            )
        }

        val share =
            ItemShare(tempFile, fileInfo.fileName, fileInfo.fileSize, fileInfo.uri.path!!.hashCode())

        try {
            val bitmap = BitmapLoader().decodeUri(context, fileInfo.uri, size)

            FileOutputStream(tempFile).buffered().use {
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    80,
                    it
                )
                // Recycled inside use, after compress has written its bytes and before the stream
                // closes.
                bitmap.recycle()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Only IOException is caught here; the partly written temp file stays attached to the
            // share.
            share.status = 2
        }

        return share
    }
}
