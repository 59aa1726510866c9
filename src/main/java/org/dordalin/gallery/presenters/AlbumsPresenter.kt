/*
 * Keeps an album list view in step with album requests for the view's current node. Construction
 * registers the presenter on MyBus, so unregister must be called when the presenter is done.
 * requestAlbums asks the request model for stored albums and marks a reply as pending.
 * onSendResult clears that mark, and resumePending asks again only if no result arrived. Album
 * lists come back through eventAlbums, which drops events for other nodes and turns each returned
 * path into its parent folder name for the view.
 */
package org.dordalin.gallery.presenters

import org.dordalin.gallery.base.BasePresenter
import org.dordalin.gallery.eventBus.EventAlbums
import org.dordalin.gallery.eventBus.MyBus
import org.dordalin.gallery.models.AlbumRequests
import org.dordalin.gallery.transfer.AlbumView
import java.io.File

class AlbumsPresenter(private val mSend: AlbumRequests) : BasePresenter<AlbumView>() {
    /**
     * Set when stored albums are requested and cleared by onSendResult, so resumePending repeats
     * only a request that got no result.
     */
    private var pending = false

    init {
        MyBus.instance.register(this)
    }

    private fun getCurrentNodeId() = view?.node?.nodeID ?: ""

    fun resumePending() {
        if (pending) {
            requestAlbums()
        }
    }

    @com.hwangjr.rxbus.annotation.Subscribe
    fun eventAlbums(event: EventAlbums) {
        if (getCurrentNodeId() == event.nodeID) {
            // status 1 carries the album list, 2 and 3 are passed on to the view
            when (event.status) {
                1 -> showFolderNames(event.list)
                2, 3 -> view?.showStatus(event.status)
            }
        }
    }

    private fun requestAlbums() {
        view?.let {
            if (it.node.nodeID.isNotEmpty()) {
                it.clearAlbums()
                mSend.requestStoredAlbums(getCurrentNodeId())
                pending = true
            } else {
                it.showEmptyAlbums()
            }
        }
    }

    fun onSendResult(resultCode: Int) {
        pending = false
        when (resultCode) {
            1 -> view?.hideEmptyAlbums()
            // Result 2 starts a fresh album request, which sets pending again.
            2 -> requestAlbums()
            3 -> view?.showEmptyAlbums()
        }
    }

    fun renameAlbum(oldName: String, newName: String) {
        if (oldName != newName && oldName.isNotEmpty() && newName.isNotEmpty()) {
            view?.let {
                // Only this path checks for an existing album, while renameAlbumDirect skips the
                // check and also accepts equal old and new names.
                if (it.containsAlbum(newName)) {
                    it.showAlbumExists(oldName, newName)
                } else {
                    it.clearAlbums()
                    mSend.renameAlbum(getCurrentNodeId(), oldName, newName)
                }
            }
        }
    }

    fun createAlbum(albumName: String) {
        if (albumName.isNotEmpty()) {
            view?.clearAlbums()
            mSend.createAlbum(getCurrentNodeId(), albumName)
        }
    }

    fun renameAlbumDirect(oldName: String, newName: String) {
        if (oldName.isNotEmpty() && newName.isNotEmpty()) {
            view?.clearAlbums()
            mSend.renameAlbum(getCurrentNodeId(), oldName, newName)
        }
    }

    fun requestSdPermission() {
        mSend.requestSdPermission(getCurrentNodeId())
    }

    private fun showFolderNames(array: Array<String>) {
        view?.let {
            if (array.isEmpty()) {
                it.showStatus(4)
            } else {
                val files = ArrayList<File>(array.size)
                for (name in array) files.add(File(name))
                val names = ArrayList<String>(files.size)
                // Each entry is a file path and the album is its folder, so "/sdcard/Camera/a.jpg"
                // becomes "Camera".
                for (file in files) names.add(file.parentFile.name)
                it.showAlbums(names)
            }
        }
    }

    override fun unregister() {
        MyBus.instance.unregister(this)
    }
}
