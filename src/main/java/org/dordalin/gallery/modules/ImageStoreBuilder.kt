/*
 * Collects images per bucket and packs them into one protobuf MessageStore, whose bytes buildAsset
 * wraps as a Wearable Asset. Callers call addImage once per image and then buildMessageStore or
 * buildAsset. The maps are never cleared, so a later build includes everything added so far.
 * Bucket order comes from the album positions in AlbumPrefs, which are read only at build time.
 */
package org.dordalin.gallery.modules

import android.content.Context
import com.google.android.gms.wearable.Asset
import org.dordalin.gallery.models.AlbumPrefs
import org.dordalin.liba.protobuf.ItemTransferData.MessageStore
import org.dordalin.liba.protobuf.ItemTransferData.MessageStore.BucketItem
import org.dordalin.liba.protobuf.ItemTransferData.MessageStore.ImageArray
import org.dordalin.liba.protobuf.ItemTransferData.MessageStore.ImageArray.ImageMsg
import org.dordalin.liba.media.Logger

class ImageStoreBuilder(context: Context) {

    private val store = AlbumPrefs(context)
    /**
     * Keyed by bucket ID. Each entry collects that bucket's images in the order they were added,
     * and a repeated image ID is not checked for.
     */
    private val bucketImages = HashMap<String, ImageArray.Builder>()
    /**
     * Insertion order matters because the sort in buildMessageStore is stable, so buckets with
     * equal stored positions keep the order in which their first image arrived.
     */
    private val bucketNames = LinkedHashMap<String, String>()

    /**
     * Counts distinct buckets, not images.
     */
    fun count() = bucketImages.size

    fun addImage(bucketID: String, bucketName: String, imageId: Long, imageSize: Int) {
        val imageArray = bucketImages[bucketID]
        val imageMsg = buildImageMessage(imageId, imageSize)

        if (imageArray == null) {
            val newArray = ImageArray.newBuilder()
            newArray.addImage(imageMsg)
            bucketImages.put(bucketID, newArray)
        } else {
            imageArray.addImage(imageMsg)
        }

        // Only the first name seen for a bucket ID is kept.
        if (!bucketNames.containsKey(bucketID))
            bucketNames.put(bucketID, bucketName)
    }

    private fun buildImageMessage(imageId: Long, imageSize: Int): ImageMsg.Builder {
        return ImageMsg.newBuilder()
                .setImageId(imageId)
                .setImageSize(imageSize)
    }

    private fun buildBucketItem(bucketID: String, bucketName: String): BucketItem.Builder {
        return BucketItem.newBuilder()
                .setBucketID(bucketID)
                .setBucketName(bucketName)
    }

    fun buildMessageStore(): MessageStore {
        val msgStore = MessageStore.newBuilder()

        // Buckets are ordered by their stored album position
        bucketNames.toList().sortedWith(compareBy { store.getPosition(it.first) }).map { buildBucketItem(it.first, it.second).build() }.apply { msgStore.addAllBuckets(this) }

        for ((key, value) in bucketImages) {
            msgStore.putImages(key, value.build())
        }

        return msgStore.build()
    }

    fun buildAsset(): Asset {
        val startTime = System.currentTimeMillis()
        val bytes = buildMessageStore().toByteArray()
        // Times only the protobuf build and serialization, not the creation of the Asset.
        Logger.log("[TIME] Build asset time = ${System.currentTimeMillis() - startTime}")
        return Asset.createFromBytes(bytes)
    }
}
