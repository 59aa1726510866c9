/*
 * Adapts a Kotlin lambda into a View.OnClickListener that receives the clicked view.
 */
package org.dordalin.gallery.adapters

import android.view.View

class AlbumClickListener(private val callback: (View) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        callback.invoke(view)
    }

}
