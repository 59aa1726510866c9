/*
 * Upgrades the stored preferences step by step from the version saved under "version" in the "app"
 * file, which is taken as 1 when none is saved. Each step runs only if the version is below its
 * number, so an old install passes through every later step in turn. The new version is written
 * once, at the end.
 */
package org.dordalin.gallery.modules

import android.content.Context
import android.content.SharedPreferences
import org.dordalin.liba.PublicConstants
import org.dordalin.liba.PublicConstants.SortMethod

class SettingsMigrator(private val context: Context) {

    private val appSettings = context.getSharedPreferences("app", Context.MODE_PRIVATE)
    /**
     * Lazy, so the album files are opened only when a step needs them.
     */
    private val albumsSettings: SharedPreferences by lazy { context.getSharedPreferences("albums", Context.MODE_PRIVATE) }
    private val albumsHideSettings: SharedPreferences by lazy { context.getSharedPreferences("albumsHide", Context.MODE_PRIVATE) }

    fun migrate() {
        val storedVersion = appSettings.getInt("version", 1)
        var version = storedVersion

        if (version < 2) {
            // Example: albumsHide {Camera=true, Old=false} becomes albums {hide_Camera=true} and
            // albumsHide is emptied. Step 3 then restores albumsHide {Camera=true}.
            val albumsEditor = albumsSettings.edit().apply { clear() }
            albumsHideSettings.all.filter { it.value as Boolean }.forEach { albumsEditor.putBoolean("hide_${it.key}", true) }
            albumsEditor.apply()
            albumsHideSettings.edit().clear().apply()
            version = 2
        }

        // Reads albums right after step 2's apply(). Since apply updates the in-memory preferences
        // at once, the entries written there are seen here. Keys that do not match hide_ are
        // ignored, and albums is left as it is.
        if (version < 3) {
            val regex = Regex("hide_(.+)")
            val albumsHideEditor = albumsHideSettings.edit()
            albumsSettings.all.filter { it.value as Boolean }.forEach {
                val matchResult = regex.matchEntire(it.key)?.groupValues
                if (matchResult != null) albumsHideEditor.putBoolean(matchResult[1], true)
            }
            albumsHideEditor.apply()
            version = 3
        }

        if (version < 4) {
            val sortMethod = appSettings.getString("sorting", PublicConstants.INSTANCE.sortMethod.toString())
            val newValue = when(sortMethod) {
                "id" -> SortMethod.byID.toString()
                "name" -> SortMethod.byName.toString()
                else -> PublicConstants.INSTANCE.sortMethod.toString()
            }
            appSettings.edit().putString("sorting", newValue).apply()
            version = 4
        }

        if (version != storedVersion) appSettings.edit().putInt("version", version).apply()
    }
}
