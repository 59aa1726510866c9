package org.dordalin.gallery.models

import android.content.Context
import org.dordalin.gallery.items.ItemAlbumCheck

/**
 * The phone's choice of albums for the watch: those hidden ("albumsHide") and their saved order
 * ("albumsPosition").
 */
class AlbumPrefs(context: Context) {
    private val positions = context.getSharedPreferences("albumsPosition", Context.MODE_PRIVATE)
    private val hidden = context.getSharedPreferences("albumsHide", Context.MODE_PRIVATE)

    /**
     * The bucket ids of the albums the watch does not show.
     */
    fun getHiddenAlbums(): HashSet<String> = hidden.all.filter { it.value == true }.keys.toHashSet()

    /**
     * An album never saved goes after the saved ones.
     */
    fun getPosition(bucketId: String): Int = positions.getInt(bucketId, Int.MAX_VALUE)

    /**
     * Keeps the unticked albums as hidden and the list's order as the albums' positions.
     */
    fun saveAlbums(albums: List<ItemAlbumCheck>) {
        // Both stores are cleared first, so an album left out of the list loses its hidden flag
        // and its position.
        val hiddenEditor = hidden.edit().clear()
        val positionsEditor = positions.edit().clear()
        albums.forEachIndexed { position, album ->
            if (!album.isCheck) hiddenEditor.putBoolean(album.bucketId, true)
            // The position is the album's index in the list, 0 for the first.
            positionsEditor.putInt(album.bucketId, position)
        }
        hiddenEditor.apply()
        positionsEditor.apply()
    }
}
