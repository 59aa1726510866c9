/*
 * Loads storage nodes from a NodeLoader into a ChooseNodeView and returns the user's choice or a
 * cancellation. loadItems keeps one subscription in disposable and unbind disposes of it.
 */
package org.dordalin.gallery.presenters.dialogs

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import org.dordalin.gallery.models.NodeLoader
import org.dordalin.gallery.views.dialogs.ChooseNodeView

/**
 * Retrieve and select storage and album locations
 */

class AlbumListPresenter (private val ui: ChooseNodeView) {

    private var disposable: Disposable? = null

    fun loadItems (model: NodeLoader) {
        // Disposing first means a repeated load leaves only the newest subscription updating the
        // view.
        disposable?.dispose()

        val nodes = model.loadNodes()

        this.disposable = nodes.subscribeBy (
                onSuccess = {
                    if (it.isEmpty()) {
                        // An empty list is treated like an error: the dialog reports it and
                        // returns a cancel.
                        ui.showNodesNotFound()
                        ui.returnCanceled()
                    } else {
                        ui.showNodes(it)
                    }
                },
                onError = {
                    it.printStackTrace()
                    ui.showNodesError()
                    ui.returnCanceled()
                }
        )
    }

    /**
     * User clicked SAVE button
     */
    fun onSave () {
        val node = ui.getSelectedNode()
        // A node with an empty nodeID is not returned, but the dialog still closes.
        if (node.nodeID.isNotEmpty()) {
            ui.returnNode(node)
        }
        ui.closeDialog()
    }

    /**
     * User clicked CANCEL button
     */
    fun onCancel() {
        ui.returnCanceled()
    }

    /**
     * Dispose the running subscription
     */
    fun unbind() {
        disposable?.dispose()
        disposable = null
    }

}
