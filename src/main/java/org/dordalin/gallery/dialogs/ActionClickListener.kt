/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing the clicked view through.
 */
package org.dordalin.gallery.dialogs

import android.view.View

class ActionClickListener(private val action: (View) -> Unit): View.OnClickListener {
    override fun onClick(view: View) {
        action(view)
    }
}
