package org.dordalin.gallery.listeners

import org.dordalin.gallery.items.ItemMenu

/**
 * A screen that carries out what its picture menu chose.
 */
interface MenuListener {
    fun performAction(action: ItemMenu.TypeID)
    /**
     * The picture acted on is given by its name and type.
     */
    fun performActionWithArgs(action: ItemMenu.TypeID, name: String, type: String)
    fun hideMenu()
    fun deleteItem(name: String, type: String)
}
