package org.dordalin.gallery.items

/**
 * A phone album's name and the path of a picture in it, its thumbnail.
 */
class ItemAlbumWithThumbnail(val name: String, val path: String)
