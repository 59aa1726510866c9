/*
 * Hosts the gallery on a wearable screen. On create it queries the image repository and waits for
 * the first window insets. It records the bottom inset and only then shows the gallery fragment,
 * and it enables ambient mode when always-on is set. Through the item view methods it keeps the
 * current gallery item and its visibility for fragments to read. It listens on the bus for
 * finished file transfers, and on destroy it cleans the cache and unregisters from the bus.
 */
package org.dordalin.gallery.activity

import android.app.FragmentManager
import android.os.Bundle
import android.support.wearable.activity.WearableActivity
import android.view.View
import android.view.WindowInsets
import com.hwangjr.rxbus.annotation.Subscribe
import org.dordalin.gallery.R
import org.dordalin.gallery.base.ItemView
import org.dordalin.gallery.cache.CacheManager
import org.dordalin.gallery.eventBus.MyBus
import org.dordalin.gallery.eventBus.EventFileTransferred
import org.dordalin.gallery.fragments.ViewClickForwarder
import org.dordalin.gallery.helpers.GallerySettings
import org.dordalin.gallery.items.GalleryItem
import org.dordalin.gallery.models.ImageRepository
import org.dordalin.liba.media.Logger

class MainActivity : WearableActivity(), ItemView {

    /**
     * The listener removes itself on its first call, so the bottom inset is recorded and the
     * fragment replaced once per install. TextIndicator later reads that inset for its bottom
     * margin.
     */
    private fun addInsetsListener() {
        (findViewById<View>(R.id.fl_fragment) as View).setOnApplyWindowInsetsListener { view: View, windowInsets: WindowInsets ->
            GallerySettings.bottomInset = windowInsets.systemWindowInsetBottom
            view.setOnApplyWindowInsetsListener(null)
            showGalleryFragment()
            return@setOnApplyWindowInsetsListener windowInsets
        }
    }

    private fun showGalleryFragment() {
        fragmentManager.beginTransaction().replace(R.id.fl_fragment, galleryFragment, "TAG_F_GALLERY").commit()
    }

    /**
     * Built when the activity is constructed, so the same fragment instance is passed to each
     * replace.
     */
    private val galleryFragment = ViewClickForwarder.create()

    private var currentItem : GalleryItem? = null
    /**
     * Starts as true with no item, while clearItem sets it to false.
     */
    private var itemVisible = true

    override fun setItem(item:GalleryItem?, visible: Boolean) {
        currentItem = item
        itemVisible = visible
    }

    override fun clearItem() {
        currentItem = null
        itemVisible = false
    }

    /**
     * Returns both fields together; after clearItem, for example, the pair is (null, false).
     */
    override fun getItem() : Pair<GalleryItem?, Boolean> {
        return Pair(currentItem, itemVisible)
    }

    @Subscribe
    fun mainActivityEvent(event: EventFileTransferred) {
        // Only a whole file is handled. It pops the zoom and menu entries inclusively to return to
        // the gallery.
        when (event.status) {
            true -> {
                fragmentManager.popBackStack("STACK_ZOOM", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                fragmentManager.popBackStack("STACK_MENU", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my)
        ImageRepository(this).getFullProjection()
            // The insets listener, and with it the gallery fragment, is installed whenever no
            // gallery fragment was restored; as instance state is not saved, that is every start.
            if (fragmentManager.findFragmentByTag("TAG_F_GALLERY") == null) {
                addInsetsListener()
            }
        if (GallerySettings.isAlwaysOn) {
            setAmbientEnabled()
        }
        // Pairs with the unregister in onDestroy, so mainActivityEvent receives events only
        // between the two calls.
        MyBus.instance.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log("DESTORY")
        CacheManager.instance().cleanUp()
        MyBus.instance.unregister(this)
    }
    // Instance state is deliberately not saved.
    override fun onSaveInstanceState(outState: Bundle) {
    }
}
