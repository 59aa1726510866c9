package org.dordalin.gallery

import android.app.Application
import android.content.Context
import org.dordalin.gallery.helpers.GallerySettings
import org.dordalin.liba.media.Logger

class MyApplicationWear : Application() {
    companion object {
        lateinit var appContext: Context
    }
    override fun onCreate() {
        GallerySettings(applicationContext).isTurboMode()
        Logger.instance.isEnabled = false
        super.onCreate()
        // appContext is only set after super.onCreate(); reading it earlier throws
        // UninitializedPropertyAccessException.
        appContext = this
    }
}
