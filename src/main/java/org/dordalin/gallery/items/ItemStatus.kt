package org.dordalin.gallery.items

import org.dordalin.liba.file.FilePath

/**
 * A gallery row that tells a state instead of pictures: 3 a failure, 4 no storage permission,
 * 5 nothing yet.
 */
class ItemStatus(val code: Int, val text: String) : ItemFileWithSize(FilePath(""))
