/*
 * Holds an editable copy of the gallery settings for a dialog. Setters change only this copy, and
 * applyChanges writes it through the settings model, reports it saved and closes the dialog.
 * Before saving, the copy is compared with the stored settings to tell the model what kind of
 * refresh is needed. Removing images takes two steps: removeAll asks the dialog to choose a node,
 * and removeAllImages takes that node's ID.
 */
package org.dordalin.gallery.presenters

import org.dordalin.gallery.helpers.GallerySettings
import org.dordalin.gallery.models.GallerySettings as SettingsModel
import org.dordalin.gallery.transfer.DialogView
import org.dordalin.liba.PublicConstants

class QualityPresenter(private val ui: DialogView, private val model: SettingsModel) {

    /**
     * Copied once at construction; changes made to GallerySettings elsewhere later are not seen by
     * these fields.
     */
    private var alwaysOn = GallerySettings.isAlwaysOn
    private var turbo = GallerySettings.isTurboMode
    private var quality = GallerySettings.quality
    private var controlMethod = GallerySettings.controlMethod
    private var sortMethod = GallerySettings.sortMethod
    private var indicatorPosition = GallerySettings.indicatorPosition

    private fun applySettings() {

        // Compared before saveSettings runs, against the values stored until now. Only whether the
        // indicator is up counts, so moving between two non-up positions gives false, while a sort
        // or quality change alone gives true. alwaysOn, turbo and controlMethod never set it.
        val navChanged = (indicatorPosition == PublicConstants.IndicatorPosition.up) != (GallerySettings.indicatorPosition == PublicConstants.IndicatorPosition.up) || sortMethod != GallerySettings.sortMethod || quality != GallerySettings.quality

        model.saveSettings(quality, sortMethod, indicatorPosition, alwaysOn, turbo, controlMethod)
        model.refreshAfterDelay(navChanged)
    }

    fun applyChanges() {
        applySettings()
        ui.showSaved()
        ui.close()
    }

    fun getAlwaysOn() = alwaysOn

    fun setAlwaysOn(alwaysOn: Boolean) { this.alwaysOn = alwaysOn }

    fun getTurbo() = turbo

    fun setTurbo(turbo: Boolean) { this.turbo = turbo }

    fun getQuality() = quality

    fun setQuality(newQuality: PublicConstants.Quality) { this.quality = newQuality }

    fun getControlMethod() = controlMethod

    fun setControlMethod(newControl: PublicConstants.ControlMethod) { this.controlMethod = newControl }

    fun getSortMethod() = sortMethod

    fun setSortMethod(newSorting: PublicConstants.SortMethod) { this.sortMethod = newSorting }

    fun getIndicatorPosition() = indicatorPosition

    fun setIndicatorPosition(newIndicatorPosition: PublicConstants.IndicatorPosition) { this.indicatorPosition = newIndicatorPosition }

    fun removeAll() {
        ui.chooseNode()
    }

    fun removeAllImages(nodeID: String) {
        // An empty ID is ignored: nothing is removed and showRemoveStarted is not called.
        if (nodeID.isNotEmpty()) {
            model.removeAllImages(nodeID)
            ui.showRemoveStarted()
        }
    }
}
