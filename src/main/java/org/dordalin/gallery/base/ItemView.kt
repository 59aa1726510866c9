package org.dordalin.gallery.base

import org.dordalin.gallery.items.GalleryItem

/**
 * The screen that knows which gallery item is current, and whether it shows.
 */
interface ItemView {
    fun setItem(item: GalleryItem?, visible: Boolean)
    fun clearItem()
    /**
     * The item, possibly null, paired with whether it shows.
     */
    fun getItem(): Pair<GalleryItem?, Boolean>
}
