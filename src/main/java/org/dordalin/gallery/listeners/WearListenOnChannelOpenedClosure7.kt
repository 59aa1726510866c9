/*
 * Error callback: prints the stack trace, has ShareFileCleaner delete the file at the
 * AtomicReference's last image path if that path is non-empty, then calls
 * BitmapStackLoader.computeStackLimit.
 */
package org.dordalin.gallery.listeners

import java.util.concurrent.atomic.AtomicReference
import org.dordalin.gallery.helpers.BitmapStackLoader
import org.dordalin.gallery.helpers.ShareFileCleaner

internal class WearListenOnChannelOpenedClosure7(private val lastImagePath: AtomicReference<String?>) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
        if (lastImagePath.get()!!.isNotEmpty())
            ShareFileCleaner.deleteFile(lastImagePath.get()!!)
        BitmapStackLoader.computeStackLimit()
    }

}
