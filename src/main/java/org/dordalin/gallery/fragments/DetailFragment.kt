/*
 * Builds the picture menu as one button for each ItemMenu entry, stacked in the inflated layout.
 * Every button sends its own action id, together with the picture's name and type from the
 * arguments, to the listener's performActionWithArgs.
 */
package org.dordalin.gallery.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import org.dordalin.gallery.R
import org.dordalin.gallery.items.ItemMenu
import org.dordalin.gallery.listeners.MenuListener

/**
 * The menu for one picture; a choice goes to the listener with the picture's name and type.
 */
class DetailFragment : PictureFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val menu = inflater.inflate(R.layout.f_menu, container, false) as LinearLayout
        // The list order is the button order from top to bottom: seven entries, from sync down to
        // exit.
        listOf(ItemMenu(ItemMenu.TypeID.SYNC, getString(R.string.menu_sync)),
                ItemMenu(ItemMenu.TypeID.OPEN_ON_PHONE, getString(R.string.menu_open_on_phone)),
                ItemMenu(ItemMenu.TypeID.DELETE, getString(R.string.menu_delete)),
                ItemMenu(ItemMenu.TypeID.TO_START, getString(R.string.menu_to_start)),
                ItemMenu(ItemMenu.TypeID.CLEAR_CACHE, getString(R.string.menu_clear_cache)),
                ItemMenu(ItemMenu.TypeID.CANCEL, getString(R.string.cancel)),
                ItemMenu(ItemMenu.TypeID.EXIT, getString(R.string.menu_exit))).forEach { item ->
            menu.addView(Button(activity).apply {
                text = item.name
                // The fragment does not act on the choice itself; the listener decides what each
                // id does. A null listener makes the button do nothing.
                setOnClickListener { listener?.performActionWithArgs(item.id, name, type) }
            })
        }
        return menu
    }

    companion object {
        fun create(listener: MenuListener, name: String, type: String) = DetailFragment().about(listener, name, type)
    }
}
