/*
 * Turns a local image into a downscaled JPEG and streams it to one Wearable node over a channel.
 * prepareTransfer wraps the source path and remote path in a Single that rejects non-image files.
 * convertAndTransfer then decodes the file at a size chosen by quality, opens a channel at
 * "/SEND_TO_WEAR" plus the target sub-path, and copies the bytes that compressToStream produces
 * into the channel's output stream. Each Wearable call blocks with await(), so the work runs on
 * the io scheduler when the Single is subscribed.
 */
package org.dordalin.gallery.helpers

import android.graphics.Bitmap
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wearable.Wearable
import io.reactivex.functions.Consumer
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import org.dordalin.gallery.items.ItemFileWithSize
import org.dordalin.gallery.items.ItemNetworkFile
import org.dordalin.gallery.models.BitmapLoader
import org.dordalin.liba.PublicConstants
import org.dordalin.liba.media.Logger
import org.dordalin.liba.media.ImageFiles

class WearImageSender(private val mGoogleApiClient: GoogleApiClient, private val nodeID: String) {

    companion object {
        /**
         * A sender to this device's own node.
         */
        fun resolveNode(client: GoogleApiClient) = WearImageSender(client, Wearable.NodeApi.getLocalNode(client).await().node.id)
    }

    fun localNodeId() = nodeID

    fun buildThumbnailPath(file: ItemFileWithSize, quality: PublicConstants.Quality): String =
            "/tumb/" + ImageFiles.buildFileName(file.fileSize, file.index, quality.name)

    /**
     * The lock covers only building the Single; decoding and sending run later, on subscription,
     * outside it.
     */
    @Synchronized
    fun prepareTransfer(sourceFile: ItemFileWithSize, quality: PublicConstants.Quality, remotePath: String): Single<ItemNetworkFile> {
        return Single.just(ItemNetworkFile(sourceFile.path, remotePath))
                .doOnSuccess(Consumer<ItemNetworkFile> { item ->
                    // Only image files can be converted and sent to the watch
                    if (!ImageFiles.isImageFile(item.sourceFile.toFile()))
                        // Throwing here turns the Single into an error, so map never runs for that
                        // file.
                        throw RuntimeException("File not supported " + item.sourceFile)
                })
                .map { convertAndTransfer(it, quality) }
                .subscribeOn(Schedulers.io())
    }

    private fun convertAndTransfer(item: ItemNetworkFile, quality: PublicConstants.Quality): ItemNetworkFile {
        val startTime = System.currentTimeMillis()
        // Quality maps to the size passed to decodeFile; for example NORMAL gives 400.
        val targetSize = when (quality) {
            PublicConstants.Quality.LOW -> 200
            PublicConstants.Quality.NORMAL -> 400
            PublicConstants.Quality.HIGH -> 800
        }

        val srcImage = BitmapLoader().decodeFile(item.sourceFile.toFile(), targetSize)

        var stream: InputStream
        var streamOut: OutputStream

        Logger.log("TIME conv time = ${System.currentTimeMillis() - startTime}")
        Logger.log("CO = ${mGoogleApiClient.isConnected}")
        Logger.log("PATH = ${item.targetSubPath}")

        Logger.log("TIME Transfer Point2 = ${System.currentTimeMillis() - startTime}")
        val connect = Wearable.ChannelApi.openChannel(mGoogleApiClient, nodeID, "/SEND_TO_WEAR" + item.targetSubPath)
                .await()

        Logger.log("TIME Transfer Point3 = ${System.currentTimeMillis() - startTime}")
        // A null channel fails the transfer; the Single emits the exception as its error.
        val channel = connect.channel ?: throw RuntimeException("Can't get channel")

        Logger.log("TIME Transfer Point4 = ${System.currentTimeMillis() - startTime}")
        streamOut = channel.getOutputStream(mGoogleApiClient).await().outputStream
        // Wraps only when not already buffered, with an 8192-byte buffer; use then closes it even
        // if copying fails.
        streamOut = if (streamOut is BufferedOutputStream) streamOut else BufferedOutputStream(streamOut, 8192)
        streamOut.use {
            try {
                stream = compressToStream(srcImage)
                stream = if (stream is BufferedInputStream) stream else BufferedInputStream(stream, 8192)
                stream.use {
                    Logger.log("TIME Transfer Point5 = ${System.currentTimeMillis() - startTime}")
                    stream.copyTo(streamOut)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // IO failures, including the IOException from compressToStream, reach the
                // subscriber as a RuntimeException.
                throw RuntimeException("Error transfer image " + e)
            }
        }
        srcImage.recycle()
        return item
    }


    // Compresses the bitmap to JPEG and recycles it
    private fun compressToStream(bitmap: Bitmap): InputStream {
        // Compresses fully into memory at JPEG quality 80 and returns a copy of the bytes; the
        // bitmap is recycled here, so it must not be drawn afterwards.
        val stream = ByteArrayOutputStream()
        stream.use { _ ->
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
                bitmap.recycle()
                Logger.log("Image size = ${stream.size()}")
                return ByteArrayInputStream(stream.toByteArray())
            } catch (e: Exception) {
                e.printStackTrace()
                throw IOException("Can't get bitmap stream")
            }
        }
    }
}
