/*
 * Shows the delete question for one picture on a black screen. OK passes the picture's name and
 * type to the listener's deleteItem. Cancel sends the CANCEL action.
 */
package org.dordalin.gallery.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.dordalin.gallery.R
import org.dordalin.gallery.items.ItemMenu
import org.dordalin.gallery.listeners.MenuListener

/**
 * Asks before a picture is deleted: OK deletes it, Cancel leaves the menu.
 */
class ConfirmFragment : PictureFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dlg_confirm_fragment, container, false)
        // 0xFF000000 is opaque black in ARGB, so nothing underneath shows through.
        view.setBackgroundColor(0xFF000000.toInt())
        view.findViewById<TextView>(R.id.tx_text)!!.setText(R.string.confirm_delete)
        // The listener lives only in a field, not in the arguments. A fragment recreated by the
        // system has none, and its buttons then do nothing.
        view.findViewById<View>(R.id.bt_ok)!!.setOnClickListener { listener?.deleteItem(name, type) }
        view.findViewById<View>(R.id.bt_cancel)!!.setOnClickListener { listener?.performAction(ItemMenu.TypeID.CANCEL) }
        return view
    }

    companion object {
        fun create(listener: MenuListener, name: String, type: String) = ConfirmFragment().about(listener, name, type)
    }
}
