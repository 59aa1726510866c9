/*
 * Receives requests and files from a paired Wear OS node and applies them to the local gallery.
 * Changed data items at "/SEND_TO_WEAR" are copied out of their buffer, turned into DataMaps and
 * dispatched by ARG_TARGET in handleRequest to the repository, cache and ShareFileCleaner. Opened
 * channels stream one file each into the path named after the channel prefix, via a temporary
 * file, and report the result to ShareFileCleaner. A single GoogleApiClient, built on first use,
 * serves asset reads, channel streams and local-node checks, and is disconnected in onDestroy.
 */
package org.dordalin.gallery.listeners

import android.content.Intent
import android.widget.Toast
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.data.FreezableUtils
import com.google.android.gms.wearable.Asset
import com.google.android.gms.wearable.Channel
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.Wearable
import com.google.android.gms.wearable.WearableListenerService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.dordalin.gallery.activity.PermissionActivity
import org.dordalin.gallery.cache.CacheManager
import org.dordalin.gallery.helpers.BitmapStackLoader
import org.dordalin.gallery.helpers.ShareFileCleaner
import org.dordalin.gallery.helpers.WearImageSender
import org.dordalin.gallery.models.ImageRepository
import org.dordalin.liba.PublicConstants
import org.dordalin.liba.media.Logger
import org.dordalin.liba.protobuf.ItemTransferData

class WearListen : WearableListenerService() {
    /**
     * Built once by connectGoogleApi and reused afterwards; disconnected in onDestroy if it was
     * ever built.
     */
    private var googleApiClient: GoogleApiClient? = null
    private var albumRepository : ImageRepository? = null
    /**
     * Created on first access with the application context and shared by handleRequest and
     * onChannelOpened; Kotlin's default lazy initialisation is synchronized, so threads see one
     * instance.
     */
    private val repository by lazy { ImageRepository(applicationContext) }

    /**
     * Builds the client with only the Wearable API and a failure listener that toasts the error
     * code, stores it in the field through apply, then connects it.
     */
    private fun connectGoogleApi(): GoogleApiClient {
        val googleApiClient = googleApiClient ?: Wearable.API.let { api ->
            GoogleApiClient.Builder(this@WearListen.applicationContext)
                .addApi(api).addOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener { connectionResult ->
                    Toast.makeText(applicationContext, "Connect is Failed. (${connectionResult.errorCode})", Toast.LENGTH_LONG).show()
                }).
                build().apply { googleApiClient = this }
        }

        // Every call runs connect() on the client, including when the cached client is returned.
        return googleApiClient.apply { connect() }
    }

    // A new repository is created on every call; the field is only read here.
    private fun getAlbumRepository() : ImageRepository {
        albumRepository?.let { return it }

        return ImageRepository(this@WearListen.applicationContext)
    }

    // Writes into a temporary file next to the target first, then replaces the target with it.
    private fun receiveFile(inputStreamResult: Channel.GetInputStreamResult, file: File): String {
        // The temporary file sits in the target's own directory, so the final renameTo stays
        // inside one directory; its name comes from the hash of the target's absolute path.
        val tmpFile = File(file.parentFile, ".tmp_${file.absolutePath.hashCode()}")

        Logger.log("RECIVE FILE = ${file.absolutePath}")
        // A leftover temporary file from an earlier transfer is removed; if that fails it is only
        // logged, and the output stream below overwrites it anyway.
        if (tmpFile.exists() && !tmpFile.delete()) {
            Logger.log("Can't delete ${tmpFile.path}")
        }

        try {
            // use closes both streams even when copyTo throws, so the channel stream is released
            // on every outcome.
            inputStreamResult.inputStream.buffered().use { inputStream ->
                tmpFile.outputStream().buffered().use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }

            // The old target is removed before the rename; a failed delete is only logged, and
            // then the rename failure below ends the transfer.
            if (file.exists() && !file.delete()) {
                Logger.log("Can't delete ${file.path}")
            }

            // A failed rename removes the temporary file too.
            if (!tmpFile.renameTo(file)) {
                tmpFile.delete()
                // This RuntimeException is not caught by the IOException handler, so it reaches
                // the Rx chain's onError directly.
                throw RuntimeException("Can't rename file to ${file.absolutePath}")
            }
        } catch (ex: IOException) {
            // On a read or write failure the partial temporary file is removed and the error is
            // rethrown unchecked for the Rx chain.
            Logger.log("reciveFromSteam error")
            ex.printStackTrace()
            tmpFile.delete()

            throw RuntimeException("Can't recive file")
        }

        return file.path;
    }

    /**
     * Synchronized on the service instance, so overlapping sync requests parse one at a time;
     * await blocks, so callers must be off the main thread.
     */
    @Synchronized private fun parseMessageStore(asset: Asset?): ItemTransferData.MessageStore {
        Logger.log("dddMAKE recived list start " + System.currentTimeMillis())
        requireNotNull(asset) { "Asset must be non-null" }
        val time_ = System.currentTimeMillis()
        val result: ItemTransferData.MessageStore
        try {
            val assetStream = Wearable.DataApi.getFdForAsset(connectGoogleApi(), asset).await().inputStream
            result = assetStream.buffered().use { bis ->
                ItemTransferData.MessageStore.parseFrom(bis)
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            throw RuntimeException("Error recive data. " + e)
        } catch (e: IOException) {
            e.printStackTrace()
            throw RuntimeException("Error recive data. " + e)
        }
        Logger.log("Read time = " + (System.currentTimeMillis() - time_))
        return result
    } 

    private fun handleRequest(request: DataMap) {
        // valueOf throws for a name that is not a Target constant, and nothing here catches it, so
        // later events of the same onDataChanged batch are not handled.
        val target = PublicConstants.Target.valueOf(request.getString("ARG_TARGET"))
        // A missing node id becomes an empty string before the isLocalNode checks below.
        val nodeId = request.getString("ARG_NODE_ID", "")
        Logger.log("ListeinServiceSettings_Request = $target")

        when (target) {
            PublicConstants.Target.SYNC_LIST -> {
              val time_ = System.currentTimeMillis();
              // The whole chain, including the blocking asset read, runs on the computation
              // scheduler; only the empty onSuccess runs on the main thread, and errors are only
              // printed.
              Single.just(request)
                  .map(FullListAssetMapper())
                  .doOnSuccess(ParsingStatusConsumer())
                  .map(Function<Asset?, ItemTransferData.MessageStore> { this.parseMessageStore(it)
                            .also { Logger.log("TTT Load list object time = " + (System.currentTimeMillis() - time_)); }})
                  .map(MessageStoreToItemMapper(repository, time_))
                  .doOnSuccess(ItemListConsumer())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribeOn(Schedulers.computation())
                  .let {
                        it.subscribeBy(
                            onError = { err -> err.printStackTrace(); },
                            onSuccess = { })
                  }
              // Logged as soon as the chain is subscribed, before parsing has finished.
              Logger.log("Sync recived")
            }
            PublicConstants.Target.SETTINGS -> {
              val quality = request.getString("ARG_QUALITY");
              val indicatorPosition = request.getString("ARG_INDICATOR_POSITION")
              val alwaysOn = request.getBoolean("ARG_ALWAYS_ON")
              val turbo = request.getBoolean("ARG_TURBO")
              // Without ARG_CONTROL the current control method's name is kept.
              val control = request.getString("ARG_CONTROL", PublicConstants.INSTANCE.controlMethod.name)

              // This branch uses a newly built repository rather than the lazy shared one.
              arrayOf(ImageRepository(applicationContext)).forEach {
                  it.updateSettings(quality, indicatorPosition, alwaysOn, turbo, control)
              }

              ShareFileCleaner.clearShareCache()
            }
            PublicConstants.Target.IMAGE_ERROR ->
                if (isLocalNode(nodeId)) {
                    // A path with a ".." segment could name a file outside the gallery folder, so
                    // nothing is deleted for it.
                    request.getString("ARG_PATH").takeUnless { hasParentSegment(it) }
                        ?.let { repository.resolveFile(it).path }
                        ?.let { path -> ShareFileCleaner.deleteSharedFile(path) }
                    // The stack limit is recomputed whether or not a file was deleted.
                    BitmapStackLoader.computeStackLimit()
                }
            PublicConstants.Target.UPDATE_STORED_IMAGES -> {
                ShareFileCleaner.updateStoredImages()
            }
            PublicConstants.Target.CLEAR_CACHE ->  {
                this@WearListen.clearCache()
            }
            PublicConstants.Target.SHOW_NO_PERMISSIONS_FRAGMENT -> {
               ShareFileCleaner.showNoPermissions()
            }
            PublicConstants.Target.REMOVE_ALL -> {
                if  (isLocalNode(nodeId)) {
                    // The order is albums, then thumbnails, then cache clear, then stored-image
                    // update and clear, and finally the answer of the stored albums.
                    repository.removeAllAlbums()
                    repository.removeThumbnails()
                    clearCache()

                    ShareFileCleaner.updateStoredImages()
                    ShareFileCleaner.clearStoredImages()

                    // The stored-album list is sent last, so it reflects the state after every
                    // removal.
                    getAlbumRepository().sendStoredAlbums()
                }
            }
            PublicConstants.Target.GET_STORED_ALBUMS -> {
                if  (isLocalNode(nodeId)) {
                    getAlbumRepository().sendStoredAlbums()
                }
            }
            PublicConstants.Target.GET_PERMISSION_FOR_SD -> {
                   // NEW_TASK is needed because the activity is started from a service context,
                   // not from an activity.
                   Intent(applicationContext, PermissionActivity::class.java).apply {
                       addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                   }.let {
                       startActivity(it)
                   }
            }
            PublicConstants.Target.RENAME_ALBUM -> {
                if  (isLocalNode(nodeId)) {
                    val oldAlbumName = request.getString("ARG_OLD_NAME", "")
                    val newAlbumName = request.getString("ARG_ALBUM_NAME", "")

                    // The rename runs only when both names are present and neither has a ".."
                    // segment, but the album settings and the name update below run either way.
                    if (oldAlbumName.isNotEmpty() && newAlbumName.isNotEmpty() && !hasParentSegment("$oldAlbumName/$newAlbumName")) {
                        repository.renameAlbum(oldAlbumName, newAlbumName)
                    }

                    getAlbumRepository().sendStoredAlbums()
                    ShareFileCleaner.updateAlbumName(oldAlbumName, newAlbumName)
                }
            }
            PublicConstants.Target.REMOVE_ALBUM -> {
                if  (isLocalNode(nodeId)) {
                    val albumName = request.getString("ARG_ALBUM_NAME", "")

                    // An empty album name or one with a ".." segment skips removal, while the
                    // refresh steps below still run.
                    if (albumName.isNotEmpty() && !hasParentSegment(albumName)) {
                        repository.removeAlbum(albumName)
                    }

                    getAlbumRepository().sendStoredAlbums()
                    ShareFileCleaner.updateStoredImages()
                }
            }
            else -> {}
        }
    }

    private fun clearCache() {
        CacheManager.instance().apply { clear() }
    }

    private fun isLocalNode(nodeId: String): Boolean {
        // True only when the request's node id equals localNodeId() of the object
        // WearImageSender.resolveNode returns for the shared client.
        return nodeId == WearImageSender.resolveNode(connectGoogleApi()).localNodeId()
    }

    private fun hasParentSegment(path: String): Boolean {
        // Splits on both separators and matches whole segments, e.g. "a/../b" gives "a", "..", "b"
        // and returns true, while "a..b" or "..." returns false.
        return path.split('/', '\\').any { it == ".." }
    }
    
    override fun onChannelOpened(channel: Channel?) {
        super.onChannelOpened(channel)

        // Filled in once the target file is resolved, so the error log can name it; it stays empty
        // when the failure comes earlier.
        var targetPath: String = ""

        channel?.let { channel_ ->
            Single.just(channel_)
                .doOnSuccess(Consumer<Channel> {
                        // Waits up to three seconds for the connection and aborts the chain
                        // through onError if it does not succeed.
                        connectGoogleApi().blockingConnect(3L, TimeUnit.SECONDS)
                            .let { result ->
                                if (!result.isSuccess) throw RuntimeException("No connect")
                            }
                    })
                .map(Function<Channel, Pair<String, Channel.GetInputStreamResult>>
                    { Pair(it.path, it.getInputStream(connectGoogleApi()).await()) })
                // The channel path carries the target file name after the prefix.
                .map(Function<Pair<String, Channel.GetInputStreamResult>, String> {
                    // Strips the prefix from the channel path, e.g. "/SEND_TO_WEAR/pic.jpg"
                    // becomes "/pic.jpg"; a path shorter than the prefix makes substring throw,
                    // which ends in onError.
                    val path = it.first.substring("/SEND_TO_WEAR".length)
                    require(!hasParentSegment(path)) { "Invalid file path: $path" }
                    repository.resolveFile(path)
                        .apply { targetPath = this.path; }
                        .let { f_ -> receiveFile(it.second, f_) } })
                .filter(Predicate<String> { it.isNotEmpty() })
                .doOnSuccess(StatusStringConsumer())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .let { it.subscribeBy(
                    onSuccess = { imagePath -> ShareFileCleaner.fileReceived(imagePath) },
                    onError = { error ->
                        error.printStackTrace()
                        Logger.log("channelOpened_Error:$targetPath $error")
                    },
                    onComplete = { })
                }
        }
    }

    override fun onDataChanged(dataEvents: DataEventBuffer?) {
        dataEvents?.let { events_ ->
            arrayListOf<DataEvent>().apply  {
                // freezeIterable copies the events, so the buffer can be released right away and
                // the copies used after it.
                addAll(FreezableUtils.freezeIterable(events_))
            }.also { events_.release() }.forEach {
                val path = it.dataItem.uri.path
                Logger.log("ListeinServiceSettings_Path = $path")
                // Only changed items whose path is exactly "/SEND_TO_WEAR" are handled; deletions
                // and other paths are only logged.
                if  (it.type == DataEvent.TYPE_CHANGED &&
                    path == "/SEND_TO_WEAR") {
                        DataMapItem.fromDataItem(it.dataItem)
                        .also { map_ -> handleRequest(map_.dataMap) }
                }
            }
        }
    }
    
    override fun onCreate() {
        super.onCreate()
        Logger.log("WearListen Created")
    }

    override fun onDestroy() {
        googleApiClient?.disconnect()
        super.onDestroy()
    }

    /**
     * Runs after a received file passes the non-empty filter and recomputes the bitmap stack
     * limit, ignoring the path.
     */
    private class StatusStringConsumer : Consumer<String> {
        override fun accept(t: String) {
            BitmapStackLoader.computeStackLimit()
        }
    }

    /**
     * Shows the parsing status once the asset has been taken from the request, before the blocking
     * read.
     */
    private class ParsingStatusConsumer : Consumer<Asset> {
        override fun accept(t: Asset) {
            ShareFileCleaner.showStatus("STATUS_DATA_PARSING")
        }
    }

    private class FullListAssetMapper : Function<DataMap, Asset> {
        override fun apply(t: DataMap): Asset {
            // Reads the full-list asset that parseMessageStore later opens.
            return t.getAsset("ARG_FULL_LIST")
        }
    }

    /**
     * startTime is the moment handleRequest began, so the logged time covers reading and parsing
     * plus storing the projection.
     */
    private class MessageStoreToItemMapper(private val repository: ImageRepository, private var startTime: Long) : Function<ItemTransferData.MessageStore, ItemTransferData.MessageStore> {
        override fun apply(recivedObject: ItemTransferData.MessageStore): ItemTransferData.MessageStore {
            return recivedObject.also {
                repository.setFullProjection(it)
                Logger.log("TTT Parse list object time = ${System.currentTimeMillis() - startTime}")
            }
        }
    }

    /**
     * Reloads the items only after setFullProjection has stored the new list.
     */
    private class ItemListConsumer: Consumer<ItemTransferData.MessageStore> {
        override fun accept(t: ItemTransferData.MessageStore) {
            ShareFileCleaner.reloadItems()
        }
    }
}
