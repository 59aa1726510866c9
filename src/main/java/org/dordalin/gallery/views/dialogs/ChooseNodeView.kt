package org.dordalin.gallery.views.dialogs

import org.dordalin.gallery.base.BaseView
import org.dordalin.gallery.items.ItemNode

/**
 * A dialog that lists the connected watches and returns the one chosen.
 */
interface ChooseNodeView : BaseView {
    fun showNodes(list: List<ItemNode>)
    fun showNodesNotFound()
    fun showNodesError()
    /**
     * Gives the dialog's current choice for returnNode to hand back.
     */
    fun getSelectedNode(): ItemNode
    fun returnNode(node: ItemNode)
    /**
     * Tells the target that no watch was chosen.
     */
    fun returnCanceled()
    fun closeDialog()
}
