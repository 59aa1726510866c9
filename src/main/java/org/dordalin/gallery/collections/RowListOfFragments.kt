/*
 * An ArrayList of file items that can only be filled through its own methods. The public add
 * throws, so the companion factories seed a list with a single status or progress item, and the
 * internal add methods append image sources. Each image add wraps its source in a network-file
 * item. The first item added to an empty list goes in twice, once with a title. The add methods
 * return the list itself, so calls can be chained.
 */
package org.dordalin.gallery.collections

import java.io.File
import org.dordalin.gallery.items.ItemFileWithSize
import org.dordalin.gallery.items.ItemNetworkFile
import org.dordalin.gallery.items.ItemProgress
import org.dordalin.gallery.items.ItemStatus
import org.dordalin.gallery.items.NetworkedSource
import org.dordalin.gallery.items.SavedSource
import org.dordalin.gallery.items.StoredSource
import org.dordalin.liba.file.FilePath

class RowListOfFragments : ArrayList<ItemFileWithSize>() {

    companion object {
        fun createDefault() : RowListOfFragments {
            val collection = RowListOfFragments()
            collection.addItem(ItemStatus(4, ""))
            return collection
        }

        fun createWithFlag(working:Boolean) : RowListOfFragments {
            val collection = RowListOfFragments()
            collection.addItem(ItemProgress(working))
            return collection
        }

        fun createEmpty() : RowListOfFragments {
            val collection = RowListOfFragments()
            collection.addItem(ItemStatus(5, ""))
            return collection
        }

        fun createError() : RowListOfFragments {
            val collection = RowListOfFragments()
            collection.addItem(ItemStatus(3, "ERROR"))
            return collection
        }

    }

    /**
     * Goes straight to ArrayList.add, because the overridden add throws.
     */
    private fun addItem(item: ItemFileWithSize) {
        super.add(item)
    }

    private fun addItemWithTitle(item: FilePath, title:String) {
        // Only on an empty list does a titled entry come before the untitled one. The first call
        // on a fresh list therefore takes the size from 0 to 2, and the next call takes it to 3.
        if (isEmpty()) {
            super.add(ItemNetworkFile(item, title))
        }
        super.add(ItemNetworkFile(item))
    }

    internal fun addNetworkImage(id: Long, jobId: Int, title:String = ""): RowListOfFragments {
        addItemWithTitle(NetworkedSource(id, jobId), title)
        return this
    }

    internal fun addSavedImage(file: File, title:String = ""): RowListOfFragments {
        addItemWithTitle(SavedSource(file), title)
        return this
    }

    internal fun addStoredImage(file: File, title:String = ""): RowListOfFragments {
        addItemWithTitle(StoredSource(file), title)

        return this
    }

    /**
     * Stops outside callers from adding items directly, while the class itself adds through super.
     */
    override fun add(element: ItemFileWithSize): Boolean {
        throw RuntimeException("Don't use this method add")
    }

    override fun contains(element: ItemFileWithSize): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: ItemFileWithSize): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ItemFileWithSize): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: ItemFileWithSize) : Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int) : ItemFileWithSize {
        return super.removeAt(index)
    }
}
