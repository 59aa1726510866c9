/*
 * Drags the zoomed picture with the finger. Every event first goes to the activity's gesture
 * detector. A down records the touch point and copies zoomMatrix into imageMatrix as the drag's
 * start. Each move in mode 1 rebuilds zoomMatrix from that start.
 */
package org.dordalin.gallery

import android.view.MotionEvent
import android.view.View

/**
 * Moves the zoomed picture of MyActivity with the finger; its gestures (a double tap) go on to the
 * activity's detector.
 */
class DragTouchListener(private val activity: MyActivity) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        activity.gestureDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activity.touchPoint.set(event.x, event.y)
                activity.imageMatrix.set(activity.zoomMatrix)
                activity.mode = 1
            }
            MotionEvent.ACTION_MOVE -> if (activity.mode == 1) {
                activity.zoomMatrix.set(activity.imageMatrix)
                // The offset is measured from the down point, not added up: a down at (100, 50)
                // and a move to (130, 40) give a (30, -10) shift of the start matrix.
                activity.zoomMatrix.postTranslate(event.x - activity.touchPoint.x, event.y - activity.touchPoint.y)
                activity.zoomView.imageMatrix = activity.zoomMatrix
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> activity.mode = 0
        }
        return true
    }
}
