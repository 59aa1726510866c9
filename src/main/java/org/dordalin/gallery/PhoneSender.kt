package org.dordalin.gallery

import android.content.Context
import java.io.File
import org.dordalin.gallery.helpers.WearImageSender
import org.dordalin.gallery.items.NetworkedSource
import org.dordalin.gallery.models.WearClient
import org.dordalin.gallery.modules.WearMessageSender
import org.dordalin.liba.PublicConstants.Target

/**
 * The watch's requests to the phone about its pictures. A phone picture is named by its
 * thumbnail, whose name holds its id and size.
 */
class PhoneSender(context: Context) {
    private val client = WearClient(context).client
    private val sender = WearMessageSender(client)

    /**
     * The node is looked up again for every request, never kept.
     */
    private fun node() = WearImageSender.resolveNode(client).localNodeId()

    fun requestSync() = sender.sendListRequest(node())

    fun openOnPhone(name: String, type: String) = sendPhoto(Target.OPEN_PHOTO, name, type)

    fun delete(name: String, type: String) = sendPhoto(Target.DELETE_PHOTO, name, type)

    /**
     * Only a phone picture ("quality_id_size.jpeg") is sent; another name sends nothing.
     */
    private fun sendPhoto(target: Target, name: String, type: String) {
        // For "360_42_5120.jpeg" the parts are 360, 42 and 5120, giving id 42 and size 5120.
        val parts = File(name).nameWithoutExtension.split('_')
        if (type == NetworkedSource::class.java.simpleName && parts.size == 3) {
            // A part that is not a number drops the request without a word.
            val id = parts[1].toLongOrNull() ?: return
            val size = parts[2].toIntOrNull() ?: return
            sender.sendPhotoTarget(target, node(), id, size)
        }
    }
}
