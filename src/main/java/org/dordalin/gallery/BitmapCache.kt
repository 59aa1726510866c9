package org.dordalin.gallery

import android.graphics.Bitmap
import android.util.LruCache
import java.io.File

/**
 * Decoded pictures in memory, by file, within an eighth of the heap.
 */
class BitmapCache private constructor() : LruCache<File, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {

    /**
     * Each entry weighs its bitmap's bytes, so the eighth-of-heap limit counts bytes, not
     * pictures.
     */
    override fun sizeOf(key: File, value: Bitmap) = value.byteCount

    companion object {
        val instance = BitmapCache()
    }
}
