/*
 * Decodes image files into bitmaps in the background, newest request first, and delivers each
 * bitmap on the UI thread to whichever list position currently wants that file. load() answers
 * from BitmapCache, or else registers the callback by position and pushes the file onto a bounded
 * stack. A single worker coroutine pops files and runs at most threadCount decodes at once via
 * startLoad(), each caching its result. Once the stack and the decodes drain, the worker fires the
 * finish listener if anything was decoded, then stops.
 */
package org.dordalin.gallery.helpers

import android.graphics.Bitmap
import android.support.v7.app.AppCompatDelegate
import java.io.File
import java.io.IOException
import java.util.Stack
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListSet
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI
import org.dordalin.gallery.BitmapCache
import org.dordalin.gallery.models.BitmapLoader
import org.dordalin.liba.media.Logger

class BitmapStackLoader(private val size: Int, private val callbackAdapter: StackFinishListener) {

    companion object {
        /**
         * Concurrent decode limit is the core count minus two, but at least 4: 8 cores give 6, and
         * 4 cores give 4.
         */
        private val threadCount = Math.max(Runtime.getRuntime().availableProcessors() - 2, 4)
        /**
         * Cap on waiting files; load() drops the oldest one once the stack already holds more than
         * this.
         */
        private var stackLimit = 30

        /**
         * Fits the waiting stack to the memory free now, one file a MiB, and never below 30.
         */
        fun computeStackLimit() {
            stackLimit = Math.max(30, (Runtime.getRuntime().freeMemory() / (1024 * 1024)).toInt())
        }
    }

    private var running = false
    /**
     * Set by any successful decode and cleared when a worker starts, so onFinished fires only for
     * runs that produced at least one bitmap.
     */
    private var shouldNotify = false
    /**
     * Pushed and popped at the top, so the file asked for most recently is decoded first, while
     * index 0 holds the oldest request.
     */
    private val pendingStack = Stack<File>()
    private val loadingFiles = ConcurrentSkipListSet<File>()
    private val jobs = HashSet<Deferred<Boolean>>()
    private val decoder = BitmapLoader()

    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    @Synchronized
    fun load(file: File, position: Int, callback: ImageCallback) {
        // A cached bitmap is delivered at once, with no onStart call, and the position forgets
        // the file it waited for before.
        val b = BitmapCache.instance.get(file)
        if (b != null) {
            callbacks.remove(position)
            callback.onLoaded(b)
        } else {
            callback.onStart()
            putCallback(position, file, callback)
            if (!loadingFiles.contains(file)) {
                // A re-requested file is only moved to the top. A new file evicts the oldest entry
                // when the stack is over the cap: 31 waiting with a limit of 30 drops index 0 and
                // stays at 31.
                if (!pendingStack.remove(file) && pendingStack.size > stackLimit)
                    pendingStack.removeAt(0)
                pendingStack.add(file)
                startProcessing()
            }
        }
    }

    private fun putCallback(position: Int, file: File, callback: ImageCallback) {
        callbacks.remove(position)
        callbacks[position] = Pair(file, callback)
    }

    /**
     * Keyed by list position, so a recycled position that asks for another file replaces its old
     * entry and will not receive the earlier file's bitmap.
     */
    private val callbacks = ConcurrentHashMap<Int, Pair<File, ImageCallback>>()

    private fun startProcessing() {
        if (!running) {
            Logger.log("[STACK] START")
            running = true
            shouldNotify = false
            launch {
                while (true) {
                    val start = System.currentTimeMillis()
                    // At most threadCount files are decoded at the same time
                    if (pendingStack.isNotEmpty() && loadingFiles.size < threadCount) {
                        val file = pendingStack.pop()
                        val task = startLoad(file)
                        task.start()
                        jobs.add(task)
                        Logger.log("[STACK] Time = ${System.currentTimeMillis() - start} Thread = ${loadingFiles.size} Counts = ${pendingStack.size} head = ${jobs.size}")
                    } else {
                        delay(10)
                    }
                    // Waits for running decodes before stopping, then checks again because load()
                    // may have pushed files during the wait.
                    if (pendingStack.isEmpty()) {
                        jobs.forEach { it.await() }
                        jobs.clear()
                        if (pendingStack.isEmpty()) break
                    }
                }
                if (shouldNotify)
                    launch(UI) { callbackAdapter.onFinished() }
                loadingFiles.clear()
                // Under load()'s lock: a file pushed after the loop saw the stack empty starts
                // the next worker here.
                synchronized(this@BitmapStackLoader) {
                    running = false
                    if (pendingStack.isNotEmpty()) startProcessing()
                }
                Logger.log("[STACK] STOP")
            }
        }
    }

    private fun startLoad(file: File): Deferred<Boolean> {
        loadingFiles.add(file)
        return async {
            try {
                val b = decoder.decodeFile(file, size)
                BitmapCache.instance.put(file, b)
                // Looked up after decoding, so the bitmap goes to whichever position wants this
                // file now; if none does, the bitmap is only cached.
                val callback = findCallback(file)
                if (callback != null) launch(UI) {
                    callback.onLoaded(b)
                }
                shouldNotify = true
            } catch (e: IOException) {
                e.printStackTrace()
            }
            loadingFiles.remove(file)
        }
    }

    private fun findCallback(file: File): ImageCallback? {
        return callbacks.values.firstOrNull {
            it.first == file
        }?.second
    }

    interface ImageCallback {
        fun onStart()
        fun onLoaded(bitmap: Bitmap)
    }

    interface StackFinishListener {
        fun onFinished()
    }
}
