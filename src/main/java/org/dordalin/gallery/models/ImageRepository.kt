package org.dordalin.gallery.models

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import java.io.File
import org.dordalin.gallery.helpers.GallerySettings
import org.dordalin.gallery.helpers.WearImageSender
import org.dordalin.gallery.modules.WearMessageSender
import org.dordalin.liba.PublicConstants
import org.dordalin.liba.protobuf.ItemTransferData.MessageStore

/**
 * The watch's store: the phone's album list it was sent (kept on disk), the albums stored in its
 * gallery folder, and its settings.
 */
class ImageRepository(private val context: Context) {

    companion object {
        /**
         * The thumbnail folder sits under the gallery folder. getStoredAlbums leaves it out, and
         * NetworkedSource builds its paths in it.
         */
        const val THUMBNAILS = "tumb"
        private const val FULL_LIST = "full_list"

        fun galleryFolder() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gallery")
    }

    private val galleryFolder = galleryFolder()
    /**
     * The list is kept in the app's own files, apart from the gallery folder. getFullProjection
     * throws on a file that does not parse.
     */
    private val fullListFile = File(context.filesDir, FULL_LIST)

    /**
     * The phone's albums as last sent, or null before the first SYNC_LIST.
     */
    fun getFullProjection(): MessageStore? =
            if (fullListFile.isFile) fullListFile.inputStream().buffered().use { MessageStore.parseFrom(it) } else null

    fun setFullProjection(store: MessageStore) {
        // The whole store is written to a temporary file first and then renamed over the list, so
        // a reader does not see a partly written store.
        val tmpFile = File(context.filesDir, "$FULL_LIST.tmp")
        tmpFile.outputStream().buffered().use { store.writeTo(it) }
        tmpFile.renameTo(fullListFile)
    }

    fun updateSettings(quality: String, indicatorPosition: String, alwaysOn: Boolean, turbo: Boolean, control: String) {
        // valueOf throws on an unknown name before anything is written to the preferences.
        // Settings assigned before the failing one keep their new values in memory.
        GallerySettings.quality = PublicConstants.Quality.valueOf(quality)
        GallerySettings.indicatorPosition = PublicConstants.IndicatorPosition.valueOf(indicatorPosition)
        GallerySettings.isAlwaysOn = alwaysOn
        GallerySettings.isTurboMode = turbo
        GallerySettings.controlMethod = PublicConstants.ControlMethod.valueOf(control)
        // These key names, including the spelling "indocator", are the ones AppStartTest puts in
        // the store. Renaming one separates it from values already stored.
        context.getSharedPreferences("app", Context.MODE_PRIVATE).edit()
                .putString("quality", quality)
                .putString("indocator", indicatorPosition)
                .putBoolean("alwaysOn", alwaysOn)
                .putBoolean("turbo", turbo)
                .putString("control", control)
                .apply()
    }

    /**
     * A path the phone sends ("/<album>/<file>", "/tumb/<name>") as a file in the gallery folder.
     */
    fun resolveFile(path: String): File = File(galleryFolder, path).also { it.parentFile?.mkdirs() }

    /**
     * The album folders stored on the watch, by name; the thumbnail folder is none.
     */
    fun getStoredAlbums(): List<File> =
            galleryFolder.listFiles { file -> file.isDirectory && file.name != THUMBNAILS }.orEmpty().sortedBy { it.name }

    fun renameAlbum(oldName: String, newName: String) {
        File(galleryFolder, oldName).renameTo(File(galleryFolder, newName))
    }

    fun removeAlbum(name: String) {
        File(galleryFolder, name).deleteRecursively()
    }

    fun removeAllAlbums() {
        // getStoredAlbums leaves the thumbnail folder out, so thumbnails stay. A missing gallery
        // folder gives no albums to delete.
        getStoredAlbums().forEach { it.deleteRecursively() }
    }

    fun removeThumbnails() {
        File(galleryFolder, THUMBNAILS).deleteRecursively()
    }

    /**
     * Answers the phone with one file of each stored album (status 1), or status 2 without
     * storage permission.
     */
    fun sendStoredAlbums() {
        val client = WearClient(context).client
        val nodeId = WearImageSender.resolveNode(client).localNodeId()
        // Without the permission the albums are not listed, and the answer is status 2 with no
        // files.
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            WearMessageSender(client).sendStoredAlbums(nodeId, 2, arrayOf())
        } else {
            // The first file by name stands for each album. An album that is empty or cannot be
            // listed is dropped.
            val files = getStoredAlbums().mapNotNull { album -> album.listFiles { file -> file.isFile }?.minBy { it.name }?.path }
            WearMessageSender(client).sendStoredAlbums(nodeId, 1, files.toTypedArray())
        }
    }
}
