package org.dordalin.gallery.items

/**
 * A cell of the gallery: its column in the row, and the row.
 */
data class GridPosition(val column: Int, val row: Int)
