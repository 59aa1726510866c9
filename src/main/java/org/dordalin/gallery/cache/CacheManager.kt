package org.dordalin.gallery.cache

import android.graphics.BitmapFactory
import android.widget.ImageView
import java.io.File
import org.dordalin.gallery.BitmapCache
import org.dordalin.gallery.MyApplicationWear
import org.dordalin.gallery.R
import org.dordalin.gallery.items.GalleryItem
import org.dordalin.gallery.models.ImageRepository

/**
 * The watch's thumbnail cache: the thumbnails the phone sent and the pictures decoded in memory.
 */
class CacheManager private constructor() {

    companion object {
        private val manager = CacheManager()

        fun instance() = manager
    }

    fun clear() {
        // Thumbnail files are deleted, then the decoded copies freed, so no picture outlives its
        // file.
        ImageRepository(MyApplicationWear.appContext).removeThumbnails()
        cleanUp()
    }

    /**
     * Shows the item's picture, decoded once and then kept in memory.
     */
    fun showImage(view: ImageView, item: GalleryItem) {
        val file = File(item.name)
        // A file that fails to decode is not cached, so it is tried again next time.
        val bitmap = BitmapCache.instance.get(file) ?: BitmapFactory.decodeFile(file.path)?.also { BitmapCache.instance.put(file, it) }
        // A missing or unreadable file shows the dummy image instead.
        if (bitmap != null) view.setImageBitmap(bitmap) else view.setImageResource(R.drawable.image_dummy)
    }

    /**
     * Frees the decoded pictures; the files stay.
     */
    fun cleanUp() {
        BitmapCache.instance.evictAll()
    }
}
