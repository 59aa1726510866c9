/*
 * Logs an error message locally and reports it to Crashlytics as a RuntimeException.
 */
package org.dordalin.gallery.helpers

import com.crashlytics.android.Crashlytics
import org.dordalin.liba.media.Logger

object ErrorReporter {

    fun reportError(errorMessage: String) {
        Logger.log(errorMessage)
        Crashlytics.logException(RuntimeException(errorMessage))
    }

}
