package org.dordalin.gallery.base;

/**
 * Marker type for views. It has no members, so any view contract can extend it; UiAdapter is the
 * gallery's grid.
 */
public interface BaseView {
    /**
     * A grid of gallery rows with a current cell, as SavePositionModel reads and sets it.
     */
    interface UiAdapter {
        java.util.List<org.dordalin.gallery.collections.RowListOfFragments> getRows();

        org.dordalin.gallery.items.GridPosition getPosition();

        void setPosition(org.dordalin.gallery.items.GridPosition position);
    }
}
