/*
 * Contract for a view listing ItemNode entries. It reports its current node, shows one node or a
 * list, clears them, and toggles error and empty states.
 */
package org.dordalin.gallery.transfer;

import java.util.List;

import org.dordalin.gallery.base.BaseView;
import org.dordalin.gallery.items.ItemNode;

public interface NodeView extends BaseView {
    ItemNode getCurrentNode();
    void showNode(ItemNode node);
    void showNodes(List<ItemNode> contents);
    void clearNodes();
    void showError();
    void hideError();
    void showEmpty();
}
