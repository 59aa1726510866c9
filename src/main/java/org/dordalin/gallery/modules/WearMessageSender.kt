/*
 * Sends commands and data between phone and watch through the Wearable Data API as urgent data
 * items. Each request carries the target name, a send time and a node ID, plus arguments for that
 * target. Data for the watch goes on "/SEND_TO_WEAR", and the watch's answers and requests go on
 * "/SEND_TO_MOBILE". Sends return without waiting, except sendSettings, which blocks on the
 * result, and sendSync, which first loads and serializes the albums.
 */
package org.dordalin.gallery.modules

import android.content.Context
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import org.dordalin.gallery.models.FullAlbumLoader
import org.dordalin.gallery.models.WearClient
import org.dordalin.liba.PublicConstants.ControlMethod
import org.dordalin.liba.PublicConstants.IndicatorPosition
import org.dordalin.liba.PublicConstants.Quality
import org.dordalin.liba.PublicConstants.Target
import org.dordalin.liba.media.Logger

class WearMessageSender(private val mGoogleApiClient: GoogleApiClient) {

    /**
     * Takes its client from WearClient. sendSync later uses that client's context to load the
     * albums.
     */
    constructor(context: Context) : this(WearClient(context).client)

    private fun createDataMapRequest(): PutDataMapRequest {
        val result = PutDataMapRequest.create("/SEND_TO_WEAR")
        // Urgent data items are delivered right away instead of being batched by the system.
        result.setUrgent()
        return result
    }

    /**
     * The watch's requests and answers to the phone go on a path of their own.
     */
    private fun sendToPhone(target: Target, nodeID: String, args: DataMap.() -> Unit = {}) {
        val putDataMapRequest = PutDataMapRequest.create("/SEND_TO_MOBILE").apply { setUrgent() }
        // The caller's arguments are applied after the common ones, so they add to the same data
        // map and could overwrite its keys.
        putCommonArgs(putDataMapRequest, target, nodeID).apply(args)
        sendRequest(putDataMapRequest)
    }

    private fun putCommonArgs(putRequest: PutDataMapRequest, target: Target, nodeID: String = ""): DataMap {
        return putRequest.dataMap
                .apply {
                    putString("ARG_TARGET", target.name)
                    // The Data API reports only items that changed, so this timestamp lets two
                    // otherwise identical requests on the same path still count as new.
                    putLong("ARG_TIME", System.currentTimeMillis())
                    putString("ARG_NODE_ID", nodeID)
                }
    }

    /**
     * Returns the PendingResult from putDataItem, which only sendSettings waits on.
     */
    private fun sendRequest(request: PutDataMapRequest) = Wearable.DataApi.putDataItem(mGoogleApiClient, request.asPutDataRequest())

    /**
     * With the default empty node ID, the request names no node, and no extra arguments can be
     * added.
     */
    fun sendTarget(target: Target, nodeID: String = "") {
        Logger.log("SendTo = message $target")
        val putDataMapRequest = createDataMapRequest().also { putCommonArgs(it, target, nodeID) }
        sendRequest(putDataMapRequest)
    }

    fun sendUpdateStoredImages() = sendTarget(Target.UPDATE_STORED_IMAGES)

    fun sendSync() {
        Logger.log("SendTo = sendSync")
        val appContext = mGoogleApiClient.context
        // Loads and serializes the full album list on the calling thread before anything is sent,
        // and ships it as an Asset under ARG_FULL_LIST.
        val asset = FullAlbumLoader(appContext).loadFullAlbums().buildAsset()
        val putDataMapRequest = createDataMapRequest()
        putCommonArgs(putDataMapRequest, Target.SYNC_LIST).apply {
            putAsset("ARG_FULL_LIST", asset)
        }

        sendRequest(putDataMapRequest)
        Logger.log("sendSync DONE")
    }

    fun sendSettings(quality: Quality,
                     indocatorPos: IndicatorPosition,
                     alwaysOn: Boolean,
                     turbo: Boolean,
                     controlMethod: ControlMethod) {

        Logger.log("SendTo = sendSettings")
        val putDataMapRequest = createDataMapRequest()
        putCommonArgs(putDataMapRequest, Target.SETTINGS).apply {
            putString("ARG_QUALITY", quality.name)
            // The control method is written with toString, while the other enums use name.
            putString("ARG_CONTROL", controlMethod.toString())
            putString("ARG_INDICATOR_POSITION", indocatorPos.name)
            putBoolean("ARG_ALWAYS_ON", alwaysOn)
            putBoolean("ARG_TURBO", turbo)
        }

        val pendingResult = sendRequest(putDataMapRequest)
        // Blocks the calling thread until the put completes.
        pendingResult.await()
    }

    fun sendRemoveAllImages(nodeID: String) {
        Logger.log("SendTo sendRemoveAllImages $nodeID")

        sendTarget(Target.REMOVE_ALL, nodeID)
    }

    fun sendRenameAlbum(nodeID: String, oldName: String, newName: String) {
        Logger.log("SendTo = sendRenameAlbum $nodeID oldName = $oldName newName = $newName")
        val putDataMapRequest = createDataMapRequest()
        putCommonArgs(putDataMapRequest, Target.RENAME_ALBUM, nodeID).apply {
            // The new name goes under ARG_ALBUM_NAME, the same key sendRemoveAlbum uses for the
            // album to remove.
            putString("ARG_OLD_NAME", oldName)
            putString("ARG_ALBUM_NAME", newName)
        }

        sendRequest(putDataMapRequest)
    }

    fun sendRemoveAlbum(nodeID: String, albumName: String) {
        Logger.log("SendTo = sendRemoveAlbum $nodeID byName = $albumName")


        val putDataMapRequest = createDataMapRequest()
        putCommonArgs(putDataMapRequest, Target.REMOVE_ALBUM, nodeID).apply { putString("ARG_ALBUM_NAME", albumName) }


        sendRequest(putDataMapRequest)
    }

    /**
     * The watch's answer to GET_STORED_ALBUMS, on the phone's own path.
     */
    fun sendStoredAlbums(nodeID: String, status: Int, list: Array<String>) = sendToPhone(Target.GET_STORED_ALBUMS, nodeID) {
        putInt("ARG_STATUS", status)
        putStringArray("ARG_LIST", list)
    }

    /**
     * The watch asks the phone for a picture's thumbnail, to be sent to path on the watch.
     */
    fun sendPhotoRequest(nodeID: String, id: Long, path: String) = sendToPhone(Target.GET_PHOTO, nodeID) {
        putLong("ARG_ID", id)
        putString("ARG_PATH", path)
    }

    /**
     * The watch asks the phone to open (OPEN_PHOTO) or delete (DELETE_PHOTO) one of its pictures.
     */
    fun sendPhotoTarget(target: Target, nodeID: String, id: Long, size: Int) = sendToPhone(target, nodeID) {
        putLong("ARG_ID", id)
        putInt("ARG_SIZE", size)
    }

    /**
     * The watch asks the phone to send its list again.
     */
    fun sendListRequest(nodeID: String) = sendToPhone(Target.SYNC_LIST, nodeID)

    fun sendImageError(nodeID: String, imageNetworkPath: String) {
        val putDataMapRequest = createDataMapRequest()
        putCommonArgs(putDataMapRequest, Target.IMAGE_ERROR, nodeID).apply {
            // Goes on the watch-bound path rather than through sendToPhone.
            putString("ARG_PATH", imageNetworkPath)
        }

        sendRequest(putDataMapRequest)
    }
}
