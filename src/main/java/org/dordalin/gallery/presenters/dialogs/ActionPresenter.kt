package org.dordalin.gallery.presenters.dialogs

import org.dordalin.gallery.views.dialogs.ConfirmView

/**
 * Handle dialog button press.
 */

class ActionPresenter (private val ui: ConfirmView){

    /**
     * YES button:
     * confirm
     * close dialog
     */
    fun onConfirm() {
        // Report the answer before closing, so the view acts on it while still open.
        ui.returnConfirmed()
        ui.closeDialog()
    }

    /**
     * NO button:
     * dismiss
     * close dialog
     */
    fun onDismiss() {
        // Dismiss before closing, keeping the same order as onConfirm.
        ui.returnCanceled()
        ui.closeDialog()
    }

}
