package org.dordalin.gallery.helpers

import org.dordalin.liba.PublicConstants

object GallerySettings {

    /**
     * Defaults come from PublicConstants; loaded tells whether the stored values have been applied
     * yet.
     */
    var sortMethod: PublicConstants.SortMethod = PublicConstants.sortMethod

    var controlMethod: PublicConstants.ControlMethod = PublicConstants.controlMethod

    var quality: PublicConstants.Quality = PublicConstants.quality

    var indicatorPosition: PublicConstants.IndicatorPosition = PublicConstants.indicatorPosition

    var loaded = false

    /**
     * Turbo starts off on every process start unless changed.
     */
    var turboMode: Boolean = false

}
