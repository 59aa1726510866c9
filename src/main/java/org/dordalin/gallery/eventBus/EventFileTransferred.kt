/*
 * Event pairing a file name with a boolean status, with value equality over both fields.
 */
package org.dordalin.gallery.eventBus

class EventFileTransferred(val fileName: String, val status: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventFileTransferred) return false

        if (fileName != other.fileName) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fileName.hashCode()
        // The usual 31-multiplier combine: a name hashing to h gives 31*h+1 when status is true
        // and 31*h when false.
        result = 31 * result + if (status) 1 else 0
        return result
    }

    override fun toString(): String {
        return "EventFileTrasnfared(fileName=$fileName, status=$status)"
    }
}
