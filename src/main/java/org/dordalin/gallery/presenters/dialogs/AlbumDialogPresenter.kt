package org.dordalin.gallery.presenters.dialogs

import com.hwangjr.rxbus.annotation.Subscribe
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.dordalin.gallery.base.BasePresenter
import org.dordalin.gallery.eventBus.EventAlbums
import org.dordalin.gallery.eventBus.MyBus
import org.dordalin.gallery.models.AlbumListProvider
import org.dordalin.gallery.models.NodeLoader
import org.dordalin.gallery.views.dialogs.TransferSettingsView

/**
 * CRUD for nodes and albums
 */

class AlbumDialogPresenter (private val model: AlbumListProvider, private val mNodes: NodeLoader)
    :BasePresenter<TransferSettingsView>() {

    init {
        // Registered on the bus at construction; unregister must be called, or the bus keeps
        // delivering events to this presenter.
        MyBus.instance.register(this)
    }

    /**
     * Load nodes and show them in the dialog
     */
    fun loadNodes() {
        view?.showLoading()

        // The fetch runs off the UI thread; view updates are posted back to UI and re-check view,
        // which may be gone by then.
        launch {
            try {
                val nodeList = mNodes.fetchNodes()
                launch (UI) {
                   view?.let {
                       //Loaded fine, got nodes
                       it.addNodes(nodeList)
                       it.showNodesAndLoading()
                   }
                }
            } catch (e: RuntimeException) {
                // Only RuntimeException is caught; a load failure reports the error and closes the
                // dialog.
                launch (UI) {
                    view?.let {
                        it.showNodesError()
                        it.dismissDialog()
                    }
                }
            }
        }
    }

    @Subscribe
    fun eventAlbums (event: EventAlbums) {

        view?.let {
            val selectedNode= it.getSelectedNode()
            // Events for any node other than the one currently selected are ignored.
            selectedNode?.nodeID?.let {
                if (event.nodeID == it) {

                    when (event.status) {
                        // Status 1 carries a list to build album names from; 2 and 3 are passed to
                        // the view as errors; other values are ignored.
                        1 -> {
                            val albums = model.buildAlbumList(event.list)
                            view?.setAlbums(albums)
                        }
                        2, 3 -> view?.showAccessStatus(event.status)
                    }
                }
            }
        }

    }

    /**
     * Save button clicked
     */
    fun onSave () {

        view?.let {
            // In create mode Save opens the new-album dialog instead of renaming.
            if (it.isNoAlbumSelected()) it.showNewAlbumInput()    //adding a new album
            else {
                val albumName = it.getSelectedAlbum()
                if (albumName.isEmpty()) it.showAlbumNameError()
                else {
                    // With no selected node this returns early, so finishSave is skipped.
                    val selNode = it.getSelectedNode() ?: return
                    val quality = it.getSelectedQuality()
                    it.returnSelection(selNode, albumName, quality)
                    // Not after an empty-name warning: the dialog stays for another choice.
                    it.dismissDialog()
                }
            }
        }
    }

    /**
     * Cancel button clicked
     */
    fun onCancel() {
        view?.dismissDialog()
    }

    /**
     * Request the stored albums of a node
     * @param nodeID id of the selected node
     */
    fun selectNode(nodeID: String) {
        view?.showNodesAndLoading()
        model.requestStoredAlbums(nodeID)
    }

    /**
     * A new album: the selection goes back with its name
     * @param newAlbumName name of the new album
     */
    fun chooseNewAlbum(newAlbumName: String) {

        view?.let { dialogView ->
            val node = dialogView.getSelectedNode()
            node?.let {
                dialogView.returnSelection(node, newAlbumName, dialogView.getSelectedQuality())
                dialogView.dismissDialog()
            }
        }
    }

    /**
     * Request SD permission for the selected node
     */
    fun requestSdPermission() {

        view?.let {
            val nodeItem = it.getSelectedNode() ?: return
            // A null node id sends no permission request.
            nodeItem.nodeID?.let { model.requestSdPermission(it) }
        }
    }

    override fun unregister() {
        MyBus.instance.unregister (this)
    }

}
