package org.dordalin.gallery.views.dialogs

import org.dordalin.gallery.base.BaseView

/**
 * A yes/no dialog that returns the answer to its target.
 */
interface ConfirmView : BaseView {
    fun returnConfirmed()
    /**
     * Carries the no answer, while returnConfirmed carries the yes.
     */
    fun returnCanceled()
    fun closeDialog()
}
