/*
 * The contract of an album list that can be loaded, ticked, reordered, saved and synced with the
 * watch.
 */
package org.dordalin.gallery.store

import org.dordalin.gallery.items.ItemAlbumCheck
import org.dordalin.gallery.items.ItemAlbumWithThumbnail

interface ItemStore {
    fun hasItems(): Boolean

    fun selectItem(position: Int)

    fun moveItem(from: Int, to: Int)

    // Suspending load, so it runs off the main thread.
    suspend fun loadItems(): HashMap<String, ItemAlbumWithThumbnail>

    /**
     * Takes the map in the shape that loadItems returns.
     */
    fun setItems(items: HashMap<String, ItemAlbumWithThumbnail>)

    fun getItems(): MutableList<ItemAlbumCheck>

    fun save()

    fun sync()
}
