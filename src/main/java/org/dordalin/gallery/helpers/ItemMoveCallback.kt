/*
 * Lets an ItemTouchHelper drag rows vertically, with swiping turned off, and forwards each step to
 * a MoveListener. Long-press dragging is disabled, so a drag begins only when the owner calls
 * startDrag on its ItemTouchHelper.
 */
package org.dordalin.gallery.helpers

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

class ItemMoveCallback(private val contract: MoveListener) : ItemTouchHelper.Callback() {

    interface MoveListener {
        fun onMoved(from: Int, to: Int)
    }

    override fun getMovementFlags(view: RecyclerView?, viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                0)
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun onMove(view: RecyclerView?, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Fires once per neighbour passed, so dragging row 2 to row 4 reports (2,3) and then
        // (3,4).
        contract.onMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int) {}
}
