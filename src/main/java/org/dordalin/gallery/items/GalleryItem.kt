package org.dordalin.gallery.items

/**
 * A picture of the gallery: its name (the file's path) and its kind.
 */
data class GalleryItem(val name: String, val type: String)
