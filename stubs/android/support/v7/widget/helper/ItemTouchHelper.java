// Stand-in for the Android support library (not served here): a drag that startDrag began moves
// the item to the row under the finger through Callback.onMove, until the finger lifts.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

public class ItemTouchHelper {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;

    private final Callback callback;
    private RecyclerView recyclerView;
    private int dragged = -1;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTouchHelper(this);
    }

    public void startDrag(RecyclerView.ViewHolder holder) {
        if ((callback.getMovementFlags(recyclerView, holder) & (UP | DOWN)) != 0) {
            dragged = holder.getAdapterPosition();
        }
    }

    public boolean isDragging() {
        return dragged >= 0;
    }

    /** Touches of the list while dragging. */
    public void onTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            RecyclerView.ViewHolder target = recyclerView.findHolderAt(event.getY());
            RecyclerView.ViewHolder holder = recyclerView.findHolderForAdapterPosition(dragged);
            if (target != null && holder != null && target.getAdapterPosition() != dragged) {
                int to = target.getAdapterPosition();
                if (callback.onMove(recyclerView, holder, target)) dragged = to;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragged = -1;
        }
    }

    public abstract static class Callback {
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return dragFlags | swipeFlags << 8;
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /**
         * This stub never reads the flag, so a long press starts no drag and only startDrag does,
         * unlike the support helper.
         */
        public boolean isLongPressDragEnabled() {
            return true;
        }

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

        /**
         * No swipe is ever detected in this stub, so onSwiped is never called.
         */
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
    }
}
