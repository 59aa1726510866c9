/*
 * Contract for a view with selectable items: clear, select or deselect all, toggle, and query
 * selection state.
 */
package org.dordalin.gallery.transfer;

import org.dordalin.gallery.base.BaseView;

public interface SelectionView extends BaseView {
    void clearSelection();

    void deselectAll();
    void selectAll();
    void toggleSelection();
    boolean isSelectable();
    boolean hasSelection();
}
