package org.dordalin.gallery.models

import android.content.Context
import org.dordalin.gallery.modules.WearMessageSender
import org.dordalin.liba.PublicConstants

/**
 * Every request is skipped without notice when any required argument is empty.
 */
class AlbumRequests(context: Context) {
    private val sender = WearMessageSender(context)

    fun requestStoredAlbums(nodeID: String) {
        if (nodeID.isNotEmpty()) {
            sender.sendTarget(PublicConstants.Target.GET_STORED_ALBUMS, nodeID)
        }
    }

    fun removeAlbum(nodeID: String, album: String) {
        if (nodeID.isNotEmpty() && album.isNotEmpty()) {
            sender.sendRemoveAlbum(nodeID, album)
        }
    }

    fun renameAlbum(nodeID: String, oldName: String, newName: String) {
        // Nothing checks whether newName differs from oldName.
        if (nodeID.isNotEmpty() && oldName.isNotEmpty() && newName.isNotEmpty()) {
            sender.sendRenameAlbum(nodeID, oldName, newName)
        }
    }

    /**
     * No target makes an album: a folder appears on the watch with the first picture shared into
     * it, so this asks for the albums again.
     */
    fun createAlbum(nodeID: String, albumName: String) {
        if (albumName.isNotEmpty()) {
            requestStoredAlbums(nodeID)
        }
    }

    fun requestSdPermission(nodeID: String) {
        if (nodeID.isNotEmpty()) {
            sender.sendTarget(PublicConstants.Target.GET_PERMISSION_FOR_SD, nodeID)
        }
    }
}
