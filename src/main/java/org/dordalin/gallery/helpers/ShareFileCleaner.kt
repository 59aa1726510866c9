package org.dordalin.gallery.helpers

import java.io.File
import org.dordalin.gallery.BitmapCache
import org.dordalin.gallery.eventBus.EventFileTransferred
import org.dordalin.gallery.eventBus.EventGallery
import org.dordalin.gallery.eventBus.MyBus

object ShareFileCleaner {

    // Removes all temporary "share" files left in the temp directory
    fun clearShareCache() {
        // The temp file is created only to locate the temp directory; its own name also starts
        // with "share", so the filter below deletes it too.
        val shareFile = File.createTempFile("share", null)

        val existsFiles = shareFile.parentFile.listFiles()

        existsFiles?.let {
            it.filter { it.name.startsWith("share")}
                    .forEach { it.delete() }
        }

    }

    private fun post(event: Any) = MyBus.instance.post(event)

    fun showStatus(status: String) = post(EventGallery(status))

    fun reloadItems() = post(EventGallery(EventGallery.RELOAD))

    fun updateStoredImages() = post(EventGallery(EventGallery.STORED_IMAGES))

    fun showNoPermissions() = post(EventGallery(EventGallery.NO_PERMISSIONS))

    fun updateAlbumName(oldName: String, newName: String) = post(EventGallery(EventGallery.ALBUM_RENAMED, "$oldName/$newName"))

    /**
     * The stored images are gone: their decoded pictures go too.
     */
    fun clearStoredImages() = BitmapCache.instance.evictAll()

    fun deleteSharedFile(path: String) = File(path).delete()

    /**
     * A file arrived whole: the gallery is told.
     */
    fun fileReceived(imagePath: String) = post(EventFileTransferred(imagePath, true))
}
