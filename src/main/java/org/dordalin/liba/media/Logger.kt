/*
 * Writes info logs under one tag only after logging is switched on; it starts off.
 */
package org.dordalin.liba.media

import android.util.Log

object Logger {
    private var enabled = false

    fun log(log: String) {
        if (enabled)
            Log.i("Q1", log)
    }

    fun setEnabled(value: Boolean) {
        enabled = value

        Log.i("Q1", "D = $enabled")
    }
}
