/*
 * Builds an ImageStoreBuilder holding the external store's images grouped by bucket, leaving out
 * buckets that AlbumPrefs marks as hidden. A single cursor pass feeds each accepted row's bucket
 * id, bucket name, image id and size to addImage. A null cursor is reported as an error, and the
 * empty builder is still returned.
 */
package org.dordalin.gallery.models

import android.content.Context
import android.provider.MediaStore
import org.dordalin.gallery.helpers.ErrorReporter
import org.dordalin.gallery.modules.ImageStoreBuilder
import org.dordalin.liba.media.Logger

class FullAlbumLoader(context: Context) : MediaQuery(context) {

    companion object {
        private val PROJECTION = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DISPLAY_NAME
        )
        private fun getProjection() = PROJECTION
    }

    fun loadFullAlbums(): ImageStoreBuilder {
        // The hidden set is read once, before the query, so the whole pass filters against the
        // same set.
        val hiddenAlbums: HashSet<String> = AlbumPrefs(context).getHiddenAlbums()
        Logger.log("getAlbumInfo")
        val t1 = System.currentTimeMillis()

        val fullAlbumList = ImageStoreBuilder(context)
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val cursor = queryImages(uri, getProjection())

        if (cursor == null) {
            ErrorReporter.reportError("getFullAlbumInfo2 cursor null")
        } else {
            cursor.use { c ->
                if (c.moveToFirst()) {
                    val sizeColumn = c.getColumnIndex(MediaStore.Images.Media.SIZE)
                    val idColumn = c.getColumnIndex(MediaStore.Images.Media._ID)
                    val bucketIdColumn = c.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
                    val bucketColumn = c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

                    do {
                        val bucketId = c.getString(bucketIdColumn)

                        // The bucket id is checked first so that skipped rows never read their
                        // other columns. Rows with no bucket id, or whose bucket is hidden, are
                        // dropped here.
                        if (bucketId != null && !hiddenAlbums.contains(bucketId)) {
                            val id = c.getLong(idColumn)
                            // The size is read as an Int.
                            val size = c.getInt(sizeColumn)
                            val bucket = c.getString(bucketColumn)

                            // Rows without a bucket display name are also dropped.
                            if (bucket != null) {
                                fullAlbumList.addImage(bucketId, bucket, id, size)
                            }
                        }
                    } while (c.moveToNext())

                    Logger.log("[TIME] get album = ${System.currentTimeMillis() - t1}")

                }
            }

            Logger.log("getAlbumInfo Albums count = ${fullAlbumList.count()}")
        }
        return fullAlbumList
    }
}
