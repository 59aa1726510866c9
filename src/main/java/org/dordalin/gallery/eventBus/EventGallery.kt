package org.dordalin.gallery.eventBus

/**
 * Tells the watch's gallery what changed: a status to show (STATUS_...) or what to load again.
 */
data class EventGallery(val code: String, val extra: String = "") {
    /**
     * Being a data class, two events with the same code and extra are equal.
     */
    companion object {
        const val RELOAD = "RELOAD"
        const val STORED_IMAGES = "STORED_IMAGES"
        const val NO_PERMISSIONS = "NO_PERMISSIONS"
        const val ALBUM_RENAMED = "ALBUM_RENAMED"
    }
}
