/*
 * Keeps the gallery settings in three places and pushes them to the watch. saveSettings first sets
 * the shared AppSettings object, then stores the values in SharedPreferences and logs them to
 * analytics. refreshAfterDelay later reads that same AppSettings object when it sends, so calling
 * saveSettings first makes the refresh carry the new values.
 */
package org.dordalin.gallery.models

import android.content.Context
import android.content.SharedPreferences
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.dordalin.gallery.helpers.GallerySettings as AppSettings
import org.dordalin.gallery.helpers.SettingsAnalytics
import org.dordalin.gallery.modules.WearMessageSender
import org.dordalin.liba.PublicConstants

class GallerySettings(
    context: Context,
    prefix: String = "app"
) {

    private val sender by lazy { WearMessageSender(context) }

    /**
     * One preferences file per prefix, "app" by default; anything reading these values must use
     * the same prefix and key strings, including "indocator".
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(prefix, Context.MODE_PRIVATE)

    fun saveSettings(
        quality: PublicConstants.Quality,
        sorting: PublicConstants.SortMethod,
        indicatorPosition: PublicConstants.IndicatorPosition,
        alwaysOn: Boolean,
        turbo: Boolean,
        control: PublicConstants.ControlMethod
    ) {
        // The in-memory values change before the preferences write, so a send that starts right
        // after this call already sees them.
        AppSettings.quality = quality
        AppSettings.sortMethod = sorting
        AppSettings.indicatorPosition = indicatorPosition
        AppSettings.isAlwaysOn = alwaysOn
        AppSettings.isTurboMode = turbo
        AppSettings.controlMethod = control

        // Save settings
        prefs.edit()
            .putString("quality", quality.toString())
            .putString("control", control.toString())
            .putString("sorting", sorting.toString())
            .putString("indocator", indicatorPosition.toString())
            .putBoolean("alwaysOn", alwaysOn)
            .putBoolean("turbo", turbo)
            .apply()

        // One analytics event per setting; isAlwaysOn is stored but not logged.
        SettingsAnalytics.logControlMode(control)
        SettingsAnalytics.logIndicatorPosition(indicatorPosition)
        SettingsAnalytics.logTurbo(turbo)
        SettingsAnalytics.logQuality(quality)
        SettingsAnalytics.logSortMethod(sorting)
    }

    fun removeAllImages(nodeID: String) {
        sender.sendRemoveAllImages(nodeID)
    }

    // Sends the current settings, then syncs one second later if a resync is asked for
    fun refreshAfterDelay(resync: Boolean) {
        // With resync false, the filter empties the Maybe after the settings go out, so there is
        // no delay and no sync. With true, sendSync follows about 1000 ms later. subscribeOn(io)
        // moves the first send off the caller's thread, and the delay then resumes on RxJava's
        // computation scheduler.
        Maybe.just(sender)
            .doOnSuccess(SettingsApplier)
            .filter(AlwaysOnFilter(resync))
            .delay(1000L, TimeUnit.MILLISECONDS)
            .doOnSuccess(SenderStopper)
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private class AlwaysOnFilter(private val resync: Boolean) : Predicate<WearMessageSender> {

        /**
         * The sender is ignored; the outcome rests only on the resync flag captured at
         * construction.
         */
        override fun test(it: WearMessageSender) = resync
    }

    private object SettingsApplier : Consumer<WearMessageSender> {

        /**
         * Reads AppSettings when the chain runs, not when it is built; the sort method is not part
         * of this message.
         */
        override fun accept(t: WearMessageSender) {
            t.sendSettings(
                AppSettings.quality,
                AppSettings.indicatorPosition,
                AppSettings.isAlwaysOn,
                AppSettings.isTurboMode,
                AppSettings.controlMethod
            )
        }
    }

    private object SenderStopper : Consumer<WearMessageSender> {

        override fun accept(t: WearMessageSender) {
            // Reached only when the filter passed and the delay elapsed.
            t.sendSync()
        }
    }
}
