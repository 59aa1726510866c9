/*
 * Decodes a file or a content Uri in two passes. The first reads only the picture's dimensions.
 * The second decodes with the largest power-of-two sample that keeps both sides at or above size.
 * Each pass opens and closes its own stream through the opener. A Uri that cannot open, or data
 * that cannot decode, raises IOException.
 */
package org.dordalin.gallery.models

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Decodes pictures scaled down by powers of two until they fit the size asked for.
 */
class BitmapLoader {

    fun decodeFile(file: File, size: Int): Bitmap = decode(size, file.toString()) { file.inputStream() }

    fun decodeUri(context: Context, uri: Uri, size: Int): Bitmap =
            decode(size, uri.toString()) { context.contentResolver.openInputStream(uri) ?: throw IOException("Can't open $uri") }

    private fun decode(size: Int, name: String, open: () -> InputStream): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        open().use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // For 4000x3000 and size 1000, sample 2 passes with 2000/1500. Sample 4 would give
        // 1000/750, and 750 < 1000, so it stops at 2 and decodes to 2000x1500. If the first pass
        // read no size, outWidth is -1 and the sample stays 1.
        while (bounds.outWidth / (sample * 2) >= size && bounds.outHeight / (sample * 2) >= size) sample *= 2
        return open().use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
                ?: throw IOException("Can't decode $name")
    }
}
