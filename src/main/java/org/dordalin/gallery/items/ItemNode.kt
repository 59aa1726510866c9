/*
 * A watch as a Parcelable pair of node id and display name. toString returns the name, so a list
 * widget shows it. writeToParcel writes the id and then the name, and CREATOR reads them back in
 * that same order.
 */
package org.dordalin.gallery.items

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.wearable.Node

/**
 * A watch: its node id and its name, which a list shows.
 */
class ItemNode(val nodeID: String, val nodeName: String) : Parcelable {

    constructor(node: Node) : this(node.id, node.displayName)

    override fun toString() = nodeName

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nodeID)
        parcel.writeString(nodeName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ItemNode> {
        /**
         * Both fields are non-null when written, so the !! checks hold for parcels that
         * writeToParcel made.
         */
        override fun createFromParcel(parcel: Parcel) = ItemNode(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<ItemNode>(size)
    }
}
