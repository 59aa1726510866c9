/*
 * Streams one share's file to the node nodeID over a Wearable channel. The channel path is
 * "/SEND_TO_WEAR" plus the item's store path for the album. connect only turns WearClient's
 * connection result into an Observable, whose client then goes to sendItem.
 */
package org.dordalin.gallery.models

import android.content.Context
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wearable.Wearable
import io.reactivex.Observable
import java.io.IOException
import org.dordalin.gallery.items.ItemShare

class WearSender(
    private val context: Context,
    val items: ArrayList<ItemShare>,
    private val nodeID: String
) {

    fun connect(): Observable<GoogleApiClient> {
        return WearClient(context).observeConnection().toObservable()
    }

    /**
     * Every await blocks, so this must run off the main thread. It throws RuntimeException when no
     * channel opens or the copy fails, and otherwise returns the same ItemShare.
     */
    fun sendItem(mGoogleApiClient: GoogleApiClient, albumName: String, itemShare: ItemShare): ItemShare {
        val connect = Wearable.ChannelApi.openChannel(mGoogleApiClient, nodeID, "/SEND_TO_WEAR" + itemShare.buildStorePath(albumName)).await()
        val channel = connect.channel ?: throw RuntimeException("Can't get channel")
        val res = channel.getOutputStream(mGoogleApiClient).await()
        // use closes the channel stream on both success and failure.
        res.outputStream.buffered().use {
            try {
                val file = itemShare.file
                file.inputStream().buffered().use { input ->
                    input.copyTo(it, bufferSize = 8192)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                throw RuntimeException("Error transfer image $e")
            }

            return itemShare
        }

    }
}
