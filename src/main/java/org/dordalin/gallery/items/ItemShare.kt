package org.dordalin.gallery.items

import android.os.Parcel
import android.os.Parcelable
import java.io.File
import java.io.Serializable

/**
 * A picture to send to a watch album: the converted file, the shared file's name and size, and its
 * status: -1 to send, 0 sent, 1 canceled, 2 converting error, 3 transfer error, 4 file type error.
 */
class ItemShare(val file: File, val fileName: String, val fileSize: Long = 0, val id: Int = 0, type: Int = -1) : Parcelable, Serializable {

    /**
     * Starts as the type argument, which is -1 (to send) unless given. A parcel passes the current
     * status back in as the type.
     */
    var status = type

    /**
     * Only status 0 counts. Canceled and failed items are not shared.
     */
    fun isShared() = status == 0

    /**
     * The file's path on the watch: the album folder and the name, as the JPEG it now is.
     */
    fun buildStorePath(albumName: String) = "/$albumName/${File(fileName).nameWithoutExtension}.jpg"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(file.path)
        parcel.writeString(fileName)
        parcel.writeLong(fileSize)
        parcel.writeInt(id)
        parcel.writeInt(status)
    }

    override fun describeContents() = 0

    override fun toString() = "ItemShare($fileName, status=$status)"

    companion object CREATOR : Parcelable.Creator<ItemShare> {
        /**
         * Reads in writing order: path, name, size, id, and last the status as the type.
         */
        override fun createFromParcel(parcel: Parcel) =
                ItemShare(File(parcel.readString()!!), parcel.readString()!!, parcel.readLong(), parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<ItemShare>(size)
    }
}
