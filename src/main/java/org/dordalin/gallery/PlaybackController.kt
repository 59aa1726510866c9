package org.dordalin.gallery

import android.content.Context
import com.hwangjr.rxbus.annotation.Subscribe
import org.dordalin.gallery.cache.CacheManager
import org.dordalin.gallery.eventBus.EventGallery
import org.dordalin.gallery.eventBus.MyBus
import org.dordalin.gallery.fragments.ViewClickForwarder
import org.dordalin.gallery.listeners.GalleryListener

/**
 * Runs between the screen's start and stop: a new list from the phone refreshes the screen while
 * its gallery is there. Holds the picture cache and the sender to the phone.
 */
class PlaybackController(context: Context, private val gallery: ViewClickForwarder, private val listener: GalleryListener) {

    private val sender = PhoneSender(context)

    /**
     * Registers for bus events; stop must be called to unregister this.
     */
    fun start() = MyBus.instance.register(this)

    fun stop() = MyBus.instance.unregister(this)

    fun getImageCache() = CacheManager.instance()

    fun getSender() = sender

    @Subscribe
    fun listEvent(event: EventGallery) {
        // A reload while the gallery is not attached to its activity is ignored, and the screen is
        // not refreshed.
        if (event.code == EventGallery.RELOAD && gallery.isAdded) listener.refresh()
    }
}
