/*
 * Adapts a Kotlin lambda into a View.OnTouchListener. The lambda's return value tells Android
 * whether the touch was consumed.
 */
package org.dordalin.gallery.adapters

import android.view.MotionEvent
import android.view.View

class AlbumTouchListener(private val callback: (View, MotionEvent) -> Boolean) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return callback.invoke(view, event)
    }

}
