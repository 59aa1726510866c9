/*
 * Reads the device's image buckets into an ordered map of album id to name and image path, then
 * turns that map into the list of checkable albums whose check state and order come from
 * AlbumPrefs. selectItem and moveItem edit that list in place and raise the changed flag. save
 * persists the list, and sync sends a sync message through the wear sender. setItems needs a map
 * from loadItems before the list has any entries.
 */
package org.dordalin.gallery.models

import android.content.Context
import android.provider.MediaStore
import org.dordalin.gallery.helpers.ErrorReporter
import org.dordalin.gallery.items.ItemAlbumCheck
import org.dordalin.gallery.items.ItemAlbumWithThumbnail
import org.dordalin.gallery.modules.WearMessageSender as SenderMobile
import org.dordalin.gallery.store.ItemStore
import org.dordalin.liba.media.Logger

/**
 * Keeps the album list shown for reordering and hiding, and the flag that marks unsaved edits;
 * save clears the flag and writes the list to AlbumPrefs.
 */
class AlbumModel(context: Context) : MediaQuery(context), ItemStore {
    /**
     * Built lazily, so the sender is only created on the first sync call.
     */
    private val senderMobile: SenderMobile by lazy { SenderMobile(context) }
    private val albums = ArrayList<ItemAlbumCheck>()
    private val hiddenAlbums = AlbumPrefs(context)
    private var albumsChanged = false

    override fun getItems(): MutableList<ItemAlbumCheck> = albums
    override fun hasItems(): Boolean = getItems().isNotEmpty()

    /**
     * The LinkedHashMap keeps albums in the order in which each bucket's first row comes from the
     * cursor. It is returned empty when the query gives a null cursor or no rows.
     */
    override suspend fun loadItems(): LinkedHashMap<String, ItemAlbumWithThumbnail> {
        Logger.log("getAlbumInfo")
        val startTime = System.currentTimeMillis()

        val albumMap = LinkedHashMap<String, ItemAlbumWithThumbnail>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor = queryImages(uri, getBucketProjection())

        if (cursor == null) {
            Logger.log("getAlbumsList cursor null")
        } else {
            Logger.log("[TIME] get albums dot1 = ${System.currentTimeMillis() - startTime}")
            cursor.use { c ->
                if (c.moveToFirst()) {
                    val idColumn = c.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
                    val nameColumn = c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                    val mtColumn = c.getColumnIndex(MediaStore.Images.Media.DATA)

                    do {
                        val id = c.getString(idColumn)
                        val name = c.getString(nameColumn)
                        val data = c.getString(mtColumn)

                        // A row lacking a bucket id, name or path is reported and skipped; the
                        // albums after it are still read.
                        if (id == null || name == null || data == null) {
                            ErrorReporter.reportError("getAlbumsList <$id> <$name> <$data>")
                            continue
                        }

                        // Only the first row of each bucket supplies its name and image path;
                        // later rows of the same bucket are ignored.
                        if (albumMap[id] == null) {
                            albumMap[id] = ItemAlbumWithThumbnail(name, data)
                        }
                    } while (c.moveToNext())

                    Logger.log("[TIME] getAlbumsList = ${System.currentTimeMillis() - startTime}")
                }
            }

            Logger.log("getAlbumsList count = ${albumMap.size}")
        }
        return albumMap
    }

    /**
     * An empty new map clears a non-empty list. Otherwise the list is rebuilt only when the set of
     * bucket ids differs, so the user's order and checks survive a reload with the same albums.
     */
    override fun setItems(newList: HashMap<String, ItemAlbumWithThumbnail>) {
        if (getItems().isNotEmpty() && newList.isEmpty()) {
            albumsChanged = true
            getItems().clear()
        } else {
            val hiddenAlbumSet = hiddenAlbums.getHiddenAlbums()
            // Only ids are compared. For example, current ids [a, b] against keys {b, a} keeps the
            // list; keys {a, c} rebuilds it. A renamed album or changed image path with the same
            // id leaves the old entry in place.
            val noNeedReplace = getItems().size == newList.size &&
                    getItems().map { it.bucketId }.containsAll(newList.keys)

            Logger.log("NO Need replace album = $noNeedReplace")

            if (!noNeedReplace) {
                albumsChanged = true
                getItems().clear()
                // An entry starts checked when its id is not in the hidden set, and entries are
                // ordered by the position AlbumPrefs reports for each id.
                getItems().addAll(newList.map { ItemAlbumCheck(!hiddenAlbumSet.contains(it.key), it.key, it.value) }
                        .sortedBy { hiddenAlbums.getPosition(it.bucketId) })
            }
        }
    }

    override fun selectItem(position: Int) {
        albumsChanged = true
        // position must be a valid index into the current list; otherwise the list access throws.
        val item = getItems()[position]
        item.isCheck = !item.isCheck
    }

    override fun moveItem(from: Int, to: Int) {
        albumsChanged = true
        // Because the item is removed before it is inserted, `to` indexes the shortened list. For
        // example, moving 0 to 2 in [A, B, C] gives [B, C, A].
        val dragItem = getItems()[from]
        getItems().removeAt(from)
        getItems().add(to, dragItem)
    }

    override fun save() {
        albumsChanged = false
        hiddenAlbums.saveAlbums(getItems())
    }

    override fun sync() {
       senderMobile.sendSync()
    }

    companion object {
        /**
         * loadItems looks these columns up by name, so their order here does not matter.
         */
        private val BUCKET_PROJECTION = arrayOf(MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID)

        private fun getBucketProjection() = BUCKET_PROJECTION
    }
}
