/*
 * Each check change reaches the wrapped function with the same button and its new state, and
 * nothing else is done.
 */
package org.dordalin.gallery.dialogs

import android.widget.CompoundButton

// Adapts a Kotlin function to CompoundButton.OnCheckedChangeListener
class CheckedChangeAdapter(private val callback: (CompoundButton, Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        callback(buttonView, isChecked)
    }
}
