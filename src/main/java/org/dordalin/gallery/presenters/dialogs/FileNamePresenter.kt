package org.dordalin.gallery.presenters.dialogs

import org.dordalin.gallery.views.dialogs.InputView

/**
 * Validate filename string
 * Notify error to view
 */

class FileNamePresenter (private val ui: InputView){

    /**
     * SAVE button press
     */
    fun onSave () {
        val name = ui.getInputText()
        if (!isValidName(name)) {
            // Only an invalid name skips close, so the user can correct the input.
            ui.showNameError()
            //keep dialog open
        } else {
            ui.returnText(name)
            ui.closeDialog()
        }
    }

    /**
     * CANCEL button press
     */
    fun onCancel() {
        ui.closeDialog()
    }

    /**
     * Name must not be empty, start with a dot or contain an invalid character
     */
    private fun isValidName (name: String): Boolean {

        // True when the name is non-empty and does not start with a dot; "" and ".hidden" both
        // fail here.
        val validStart = name.isNotEmpty() && !name.startsWith(".")
        var validChars = true
        // Any single forbidden character rejects the whole name, e.g. "a:b" is invalid.
        invalidChars.forEach { if (name.contains(it)) validChars = false }
        return (validStart && validChars)
    }

    /**
     * Characters not allowed in a name
     */
    companion object {
        private val invalidChars = arrayOf( '|', '\\', '?', '*', '<', '"', ':', '>', '/' )
    }
}
