package org.dordalin.gallery.dialogs

import android.view.View

// Adapts a Kotlin function to View.OnClickListener
class ClickHandler(private val callback: (View?) -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        callback(v)
    }

}
