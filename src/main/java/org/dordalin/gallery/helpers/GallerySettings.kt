package org.dordalin.gallery.helpers

import org.dordalin.liba.PublicConstants

object GallerySettings {

    /**
     * Defaults come from PublicConstants; SettingsLoader applies the stored values at start.
     */
    var sortMethod: PublicConstants.SortMethod = PublicConstants.INSTANCE.sortMethod

    var controlMethod: PublicConstants.ControlMethod = PublicConstants.INSTANCE.controlMethod

    var quality: PublicConstants.Quality = PublicConstants.INSTANCE.quality

    var indicatorPosition: PublicConstants.IndicatorPosition = PublicConstants.INSTANCE.indicatorPosition

    var isAlwaysOn = false

    /**
     * Turbo starts off on every process start unless changed.
     */
    var isTurboMode: Boolean = false

    /**
     * The watch screen's bottom inset, from its first window insets.
     */
    var bottomInset = 0

}
