/*
 * Error callback that prints the stack trace and reports STATUS_DATA_RECIVE_ERROR through
 * ShareFileCleaner.reportError.
 */
package org.dordalin.gallery.listeners

import org.dordalin.gallery.helpers.ShareFileCleaner

internal object WearListenParseAnswerClosure7 : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        error.printStackTrace()
        ShareFileCleaner.reportError("STATUS_DATA_RECIVE_ERROR")
    }
}
