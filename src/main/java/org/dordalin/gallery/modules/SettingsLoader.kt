/*
 * Reads the saved user settings from the "app" preferences into the GallerySettings globals, and
 * uses library defaults for keys that are missing.
 */
package org.dordalin.gallery.modules

import android.content.Context
import org.dordalin.gallery.helpers.GallerySettings
import org.dordalin.liba.PublicConstants
import org.dordalin.liba.PublicConstants.IndicatorPosition
import org.dordalin.liba.PublicConstants.Quality
import org.dordalin.liba.PublicConstants.SortMethod

class SettingsLoader(private val context: Context) {

    fun load() {
        val settings = context.getSharedPreferences("app", Context.MODE_PRIVATE)

        // Runs first so that the values below are read in their current form. For example, an old
        // "id" under "sorting" becomes the byID name that SortMethod.valueOf expects.
        SettingsMigrator(context).migrate()


        GallerySettings.quality = Quality.valueOf(settings.getString("quality", Quality.NORMAL.toString())!!)
        GallerySettings.indicatorPosition = IndicatorPosition.valueOf(settings.getString("indocator", PublicConstants.INSTANCE.indicatorPosition.toString())!!)
        GallerySettings.isAlwaysOn = settings.getBoolean("alwaysOn", false)
        GallerySettings.isTurboMode = settings.getBoolean("turbo", false)
        GallerySettings.sortMethod = SortMethod.valueOf(settings.getString("sorting", PublicConstants.INSTANCE.sortMethod.toString())!!)
    }
}
