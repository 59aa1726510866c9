package org.dordalin.gallery.helpers

import java.io.File

object ShareFileCleaner {

    // Removes all temporary "share" files left in the temp directory
    fun clearShareCache() {
        // The temp file is created only to locate the temp directory; its own name also starts
        // with "share", so the filter below deletes it too.
        val shareFile = File.createTempFile("share", null)

        val existsFiles = shareFile.parentFile.listFiles()

        existsFiles?.let {
            it.filter { it.name.startsWith("share")}
                    .forEach { it.delete() }
        }

    }

}
