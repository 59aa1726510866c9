package org.dordalin.gallery

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Takes every touch that starts while the activity lives, so that double taps reach it.
 */
class GestureListener(private val activity: Activity) : GestureDetector.SimpleOnGestureListener() {

    /**
     * True takes the touch; once the activity is finishing, touches are declined.
     */
    override fun onDown(event: MotionEvent) = !activity.isFinishing
}
