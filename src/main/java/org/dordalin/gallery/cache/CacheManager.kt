package org.dordalin.gallery.cache

import org.dordalin.gallery.BitmapCache
import org.dordalin.gallery.MyApplicationWear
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
        ImageRepository(MyApplicationWear.appContext).removeThumbnails()
        cleanUp()
    }

    /**
     * Frees the decoded pictures; the files stay.
     */
    fun cleanUp() {
        BitmapCache.instance.evictAll()
    }
}
