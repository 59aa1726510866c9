/*
 * Adapts a lambda to View.OnClickListener, handing the clicked view to it.
 */
package org.dordalin.gallery.dialogs

import android.view.View

class InputClickListener(private val action: (View) -> Unit): View.OnClickListener {
    override fun onClick(view: View) {
        action(view)
    }
}
