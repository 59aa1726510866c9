/*
 * Wraps a lambda as a View.OnClickListener for the album row buttons.
 */
package org.dordalin.gallery.adapters

import android.view.View

class WearAlbumClickListener(private val callback: (View) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        callback.invoke(view)
    }

}
