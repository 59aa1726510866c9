package org.dordalin.gallery.items

import com.google.android.gms.wearable.Node

/**
 * A watch: its node id and its name, which a list shows.
 */
class ItemNode(val nodeID: String, val nodeName: String) {

    constructor(node: Node) : this(node.id, node.displayName)

    override fun toString() = nodeName
}
