/*
 * Loads stored settings and turns logging off before the framework's onCreate, then publishes the
 * application as a static context for other code.
 */
package org.dordalin.gallery

import android.app.Application
import android.content.Context
import org.dordalin.gallery.modules.SettingsLoader
import org.dordalin.liba.media.Logger

class MyApplicationWear : Application() {
    companion object {
        lateinit var appContext: Context
    }
    override fun onCreate() {
        SettingsLoader(applicationContext).load()
        Logger.setEnabled(false)
        super.onCreate()
        appContext = this
    }
}
