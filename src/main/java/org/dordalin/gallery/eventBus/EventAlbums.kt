/*
 * Event carrying a node ID, an integer status and a string array, compared by the array's contents
 * rather than by its reference.
 */
package org.dordalin.gallery.eventBus

class EventAlbums(val nodeID : String,
                  val status : Int,
                  val list : Array<String>) {

    override fun equals(other: Any?): Boolean =
            other is  EventAlbums && nodeID == other.nodeID && status == other.status && list.contentEquals(other.list)

    override fun hashCode(): Int {
        // The fields combine by multiplication, so any zero factor, such as status 0, makes the
        // whole hash 0.
        var result = nodeID.hashCode() * 30
        result = status.hashCode() * result
        result = list.contentHashCode() * result
        return result
    }

    override fun toString(): String {
        return "EventAlbums(nodeID=$nodeID, status=$status, list=${list.contentToString()})"
    }
}
