/*
 * Drives the main screen from an ItemStore. loadLocalAlbums shows progress, then loads and stores
 * the items on a CommonPool coroutine. It then switches to the UI context to show either the
 * albums or the empty state. saveAndSync saves on the caller's thread and only then starts the
 * sync in its own coroutine.
 */
package org.dordalin.gallery.presenters

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.dordalin.gallery.base.BasePresenter
import org.dordalin.gallery.store.ItemStore
import org.dordalin.gallery.transfer.MainView
import org.dordalin.liba.media.Logger

class MainPresenter (private val model: ItemStore) : BasePresenter<MainView>() {

    private var pending: Job? = null

    open fun onDestroy() {}

    /**
     * Stops a load still running.
     */
    fun cancelPending() {
        pending?.cancel()
    }

    fun loadLocalAlbums() {
        view?.showProgress()
        Logger.log("[MAIN] update local albums")
        val time = System.currentTimeMillis()
        // Only the latest load's Job is kept, so a second call replaces the reference and
        // cancelPending reaches only the newer load.
        pending = launch(CommonPool) {
            model.setItems(model.loadItems())
            Logger.log("[TIME] load albums = ${System.currentTimeMillis() - time}")
            // View calls are posted to the UI context because this block runs on a pool thread.
            launch(UI) { if (model.hasItems()) view?.showAlbums() else view?.showEmpty() }
        }
    }

    fun saveAndSync() {
        view?.showSaved()
        saveLocalAlbums()
        syncLocalAlbums()
    }

    fun saveLocalAlbums() {
        Logger.log("[SAVE] save local albums")
        model.save()
    }

    fun syncLocalAlbums() {
        // This Job is not stored in pending, so cancelPending does not stop a running sync.
        launch {
            model.sync()
            Logger.log("[STATE] sync local albums")
        }
    }

    fun openWearAlbums() {
        view?.openWearAlbums()
    }
}
