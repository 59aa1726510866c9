/*
 * Records each settings change as an Answers custom event, one method per setting, each putting
 * the chosen value's toString() under one named attribute. The methods share no state and can be
 * called in any order.
 */
package org.dordalin.gallery.helpers

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import org.dordalin.liba.PublicConstants

object SettingsAnalytics {

    fun logControlMode(control: PublicConstants.ControlMethod) {
        Answers.getInstance().logCustom(CustomEvent("Setting control")
                .putCustomAttribute("Control mode", control.toString()))
    }

    fun logIndicatorPosition(type: PublicConstants.IndicatorPosition) {
        Answers.getInstance().logCustom(CustomEvent("Setting indicator position")
                .putCustomAttribute("Position", type.toString()))
    }

    /**
     * The flag is sent as the text "true" or "false" under the Mode attribute.
     */
    fun logTurbo(enabled: Boolean) {
        Answers.getInstance().logCustom(CustomEvent("Setting turbo")
                .putCustomAttribute("Mode", enabled.toString()))
    }

    fun logQuality(quality: PublicConstants.Quality) {
        Answers.getInstance().logCustom(CustomEvent("Setting image quality")
                .putCustomAttribute("Quality", quality.toString()))
    }

    fun logSortMethod(sorting: PublicConstants.SortMethod) {
        Answers.getInstance().logCustom(CustomEvent("Setting sorting mode")
                .putCustomAttribute("Sort mode", sorting.toString()))
    }
}
