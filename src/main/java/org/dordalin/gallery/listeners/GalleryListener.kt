package org.dordalin.gallery.listeners

/**
 * A screen that the gallery tells of taps on its pictures.
 */
interface GalleryListener {
    fun refresh()
    /**
     * Each call names the picture by its name and type together.
     */
    fun showMenu(name: String, type: String)
    fun showZoomedImage(name: String, type: String, x: Float, y: Float)
    fun createController()
}
