package org.dordalin.gallery.items

/**
 * A phone album in the list, ticked when the watch shows it.
 */
class ItemAlbumCheck(var isCheck: Boolean, val bucketId: String, val bucketInfo: ItemAlbumWithThumbnail)
