/*
 * Holds a path string and turns it into a java.io.File on demand.
 */
package org.dordalin.liba.file

import java.io.File

open class FilePath constructor(private val path: String) {

    fun toFile(): File {
        return File(path)
    }
}
