/*
 * Lets the user choose a node. The presenter registers itself as the NodeLoader's callback when it
 * is built, asks the loader to refresh, and turns the loaded list or an error into NodeView calls;
 * onRetry repeats reloadList.
 */
package org.dordalin.gallery.presenters

import org.dordalin.gallery.base.BasePresenter
import org.dordalin.gallery.items.ItemNode
import org.dordalin.gallery.models.NodeLoader
import org.dordalin.gallery.transfer.NodeView

class NodeChoosePresenter(private val model: NodeLoader) : BasePresenter<NodeView>(), NodeLoader.Callback {

    /**
     * Set in init so the loader can report back to this presenter from the first refresh onward.
     */
    init { model.callback = this }

    open fun onDestroy() {}

    fun reloadList() {
        with(view) {
            this?.showError()
            this?.showEmpty()
        }
        model.refreshNodes()
    }

    fun applySelection() {
        view?.let { it.showNode(it.currentNode) }
    }

    override fun onNodesLoaded(list: List<ItemNode>) {
        with(view) {
            if (list.isEmpty()) this?.hideError() else this?.showNodes(list)
        }
    }

    override fun onError() { view?.clearNodes() }

    fun onRetry() {
        reloadList()
    }
}
