package org.dordalin.gallery.items

import org.dordalin.liba.file.FilePath

/**
 * A picture and the path it goes to, or the album it stands in.
 */
class ItemNetworkFile(val sourceFile: FilePath, val targetSubPath: String = "") : ItemFileWithSize(sourceFile)
