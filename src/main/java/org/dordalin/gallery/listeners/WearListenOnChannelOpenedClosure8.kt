/*
 * Stateless no-argument callback whose only action is calling ShareFileCleaner.clearAll.
 */
package org.dordalin.gallery.listeners

import org.dordalin.gallery.helpers.ShareFileCleaner

internal object WearListenOnChannelOpenedClosure8 : () -> Unit {

    override fun invoke() {
        ShareFileCleaner.clearAll()
    }

}
