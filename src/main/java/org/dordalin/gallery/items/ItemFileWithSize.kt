package org.dordalin.gallery.items

import org.dordalin.liba.file.FilePath

/**
 * A picture's file, with the id and orientation its thumbnail's name is built from.
 */
open class ItemFileWithSize(val path: FilePath, val fileSize: Long = 0, val index: Int = 0)
