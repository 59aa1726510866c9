/*
 * Reacts to a permission result on a SelectionView. Granted on a non-selectable view selects all,
 * on API 23 or newer only; any other case goes to startLoading.
 */
package org.dordalin.gallery.presenters

import android.os.Build
import org.dordalin.gallery.base.BasePresenter
import org.dordalin.gallery.transfer.SelectionView

class PermissionPresenter : BasePresenter<SelectionView>() {

    open fun onDestroy() {}

    fun checkPermission(granted: Boolean) {
        // With no view attached the call does nothing.
        val selectionView = view ?: return
        if (granted && !selectionView.isSelectable()) {
            if (Build.VERSION.SDK_INT >= 23) selectionView.selectAll()
        } else startLoading()
    }

    fun startLoading() {
        val selectionView = view ?: return
        selectionView.clearSelection()
        if (selectionView.hasSelection()) {
            // On the caller's thread, like every other call on the view.
            selectionView.toggleSelection()
            selectionView.deselectAll()
        }
    }
}
