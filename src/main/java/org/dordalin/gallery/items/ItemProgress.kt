package org.dordalin.gallery.items

import org.dordalin.liba.file.FilePath

/**
 * A gallery row that tells that work runs, such as a list being parsed.
 */
class ItemProgress(val working: Boolean) : ItemFileWithSize(FilePath(""))
