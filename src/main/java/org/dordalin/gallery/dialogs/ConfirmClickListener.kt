/*
 * Adapts a lambda to View.OnClickListener for the confirm dialog's buttons.
 */
package org.dordalin.gallery.dialogs

import android.view.View

class ConfirmClickListener(private val action: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) {
        action(view!!)
    }
}
