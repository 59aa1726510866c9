/*
 * Turns stored image paths into album names for a picker list and asks the node named by nodeID,
 * through a WearMessageSender, for its stored albums or for SD-card permission.
 */
package org.dordalin.gallery.models

import android.content.Context
import java.io.File
import org.dordalin.gallery.R
import org.dordalin.gallery.modules.WearMessageSender
import org.dordalin.liba.PublicConstants

class AlbumListProvider(private val context: Context) {
    private val sender = WearMessageSender(context)


    /**
     * Each path gives its parent folder's name, one entry per path, so repeats stay:
     * ["/x/Trips/a.jpg", "/x/Trips/b.jpg"] becomes [new-album label, "Trips", "Trips"].
     */
    fun buildAlbumList(list: Array<String>): List<String> {
        val albums = list.map { File(it) }
            .map { it.parentFile.name}
            .toMutableList()
        albums.apply { add(0, context.getString(R.string.new_album)) }
        return albums
    }

    fun requestStoredAlbums(nodeID: String) {
        sender.sendTarget(PublicConstants.Target.GET_STORED_ALBUMS, nodeID)
    }

    fun requestSdPermission(nodeID: String) {
        sender.sendTarget(PublicConstants.Target.GET_PERMISSION_FOR_SD, nodeID)
    }
}
