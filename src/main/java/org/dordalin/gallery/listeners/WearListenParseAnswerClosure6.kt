/*
 * Item callback: every item is passed to ShareFileCleaner.addItem; if ItemMoveCallback is not
 * active, it is marked active and GallerySettings.addItem runs for that item on a new thread.
 */
package org.dordalin.gallery.listeners

import kotlin.concurrent.thread
import org.dordalin.gallery.helpers.GallerySettings
import org.dordalin.gallery.helpers.ItemMoveCallback
import org.dordalin.gallery.helpers.ShareFileCleaner
import org.dordalin.gallery.items.ItemFileInfo

internal object WearListenParseAnswerClosure6 : (ItemFileInfo) -> Unit {

    override fun invoke(item: ItemFileInfo) {
        ShareFileCleaner.addItem(item)
        if (!ItemMoveCallback.isActive()) {
            ItemMoveCallback.setActive(true)
            thread { GallerySettings.addItem(item) }
        }
    }

}
