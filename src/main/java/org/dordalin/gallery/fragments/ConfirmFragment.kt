package org.dordalin.gallery.fragments

import android.app.Fragment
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
class ConfirmFragment : Fragment() {

    private var listener: MenuListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val name = arguments.getString(ARG_NAME) ?: ""
        val type = arguments.getString(ARG_TYPE) ?: ""
        val view = inflater.inflate(R.layout.dlg_confirm_fragment, container, false)
        view.setBackgroundColor(0xFF000000.toInt())
        view.findViewById<TextView>(R.id.tx_text)!!.setText(R.string.confirm_delete)
        view.findViewById<View>(R.id.bt_ok)!!.setOnClickListener { listener?.deleteItem(name, type) }
        view.findViewById<View>(R.id.bt_cancel)!!.setOnClickListener { listener?.performAction(ItemMenu.TypeID.CANCEL) }
        return view
    }

    companion object {
        private const val ARG_NAME = "ARG_NAME"
        private const val ARG_TYPE = "ARG_TYPE"

        fun create(listener: MenuListener, name: String, type: String) = ConfirmFragment().apply {
            this.listener = listener
            arguments = Bundle().apply {
                putString(ARG_NAME, name)
                putString(ARG_TYPE, type)
            }
        }
    }
}
