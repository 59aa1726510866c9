package org.dordalin.gallery.views.dialogs

import org.dordalin.gallery.base.BaseView
import org.dordalin.gallery.items.ItemNode

/**
 * A dialog that chooses a watch, one of its albums or a new one, and a quality.
 */
interface TransferSettingsView : BaseView {
    fun showLoading()
    fun addNodes(list: List<ItemNode>)
    fun showNodesAndLoading()
    fun showNodesError()
    fun setAlbums(list: List<String>)
    fun showAccessStatus(status: Int)
    fun isNoAlbumSelected(): Boolean
    fun showNewAlbumInput()
    /**
     * Null while no watch is chosen, but returnSelection needs a node. getSelectedAlbum, by
     * contrast, never returns null.
     */
    fun getSelectedNode(): ItemNode?
    fun getSelectedAlbum(): String
    fun showAlbumNameError()
    fun getSelectedQuality(): Int
    fun returnSelection(node: ItemNode, albumName: String, quality: Int)
    fun cancelSelection()
    fun dismissDialog()
}
