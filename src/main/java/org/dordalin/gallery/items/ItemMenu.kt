/*
 * Describes a menu entry by its action type, an optional display name and a view type that
 * defaults to 1.
 */
package org.dordalin.gallery.items

data class ItemMenu(val id: ItemMenu.TypeID, val name: String = "", val viewType:Int = 1) {
    companion object {}

    enum class TypeID {
        DELETE, CANCEL, ROTATE, ROTATE_LEFT, ROTATE_RIGHT, ROTATE_FLIP, CLEAR_CACHE,TO_START, SYNC, OPEN_ON_PHONE, SAVE_IMAGE, EXIT
    }

}
