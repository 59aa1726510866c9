package org.dordalin.gallery

/**
 * Leaves the zoomed picture for the refreshed gallery.
 */
class UiUpdateTask(private val activity: MyActivity) : Runnable {

    /**
     * As a Runnable it can be posted, running showFragment later.
     */
    override fun run() = activity.showFragment()
}
