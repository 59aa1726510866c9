package org.dordalin.gallery.views.dialogs

import org.dordalin.gallery.base.BaseView

/**
 * A dialog that asks for a name and returns it.
 */
interface InputView : BaseView {
    fun getInputText(): String
    /**
     * Used when the typed name is refused, in place of returnText.
     */
    fun showNameError()
    fun returnText(newText: String)
    fun closeDialog()
}
