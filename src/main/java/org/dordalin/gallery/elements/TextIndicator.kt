/*
 * Moves the text to the top, the vertical centre or the bottom of its RelativeLayout parent,
 * following GallerySettings.indicatorPosition. For any other position it hides the text. The
 * layout params are edited in place and then reassigned, so the change gets laid out.
 */
package org.dordalin.gallery.elements

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import org.dordalin.gallery.helpers.GallerySettings
import org.dordalin.liba.PublicConstants.IndicatorPosition

/**
 * Text view whose placement inside a RelativeLayout follows the configured indicator position.
 */
class TextIndicator : TextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun updatePosition() {
        // Does nothing unless the parent supplied RelativeLayout params, because the rules below
        // exist only there.
        val params = layoutParams as? RelativeLayout.LayoutParams ?: return

        when (GallerySettings.indicatorPosition) {
            // Each branch first removes the other two vertical rules, so a rule from an earlier
            // position does not stay in effect.
            IndicatorPosition.up -> {
                params.removeRule(RelativeLayout.CENTER_VERTICAL)
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            IndicatorPosition.center -> {
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
                params.addRule(RelativeLayout.CENTER_VERTICAL)
            }
            IndicatorPosition.bottom -> {
                params.removeRule(RelativeLayout.CENTER_VERTICAL)
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                // Lifts the text above the bottom inset recorded by MainActivity, plus 2 pixels.
                // An inset of 30, for example, gives a bottom margin of 32.
                params.setMargins(0, 0, 0, GallerySettings.bottomInset + 2)
            }
            else -> {
                // Returns before the params are reassigned, so the earlier position rules are left
                // as they were.
                visibility = INVISIBLE
                return
            }
        }
        layoutParams = params
    }
}
