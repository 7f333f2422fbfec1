/*
 * Lets the user reorder channel editor rows by vertical drag only, with no swipe. ItemTouchHelper
 * drives the callbacks. getMovementFlags allows a drag only while dragEnabled is set.
 * onSelectedChanged tells an ItemDragListener adapter that a drag began, and each onMove asks a
 * ChannelMoveListener adapter to shift the row and reports the target position. clearView reports
 * where the row ended up.
 */
package com.ss.android.application.article.category.callback;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for the channel editor. Drags are started by the adapter (its drag handle);
 * each step of a drag goes to the adapter's moveChannel, and the drop to its onItemSelected.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    /** The adapter's side of a drag. */
    public interface ItemDragListener {
        void onDragStarted(int position);

        /** The dragged row was dropped at position. */
        void onItemSelected(int position);
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    /**
     * False until setDragEnabled(true) is called, so getMovementFlags offers no direction and no
     * row can be dragged before then.
     */
    private boolean dragEnabled;
    private PositionListener positionListener;

    public ItemDragCallback(Context context) {
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long press off, a drag begins only when something calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        // Called for every row crossed, e.g. dragging row 2 down to row 4 gives moveChannel(2, 3)
        // then moveChannel(3, 4), with no channel name.
        if (recyclerView.getAdapter() instanceof ChannelMoveListener) {
            ((ChannelMoveListener) recyclerView.getAdapter()).moveChannel(
                    viewHolder.getAdapterPosition(), target.getAdapterPosition(), null);
        }
        if (positionListener != null) {
            positionListener.onPositionChanged(target.getAdapterPosition());
        }
        // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking the
        // dragged view at its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the start of a drag is reported; the parent check guards the cast when the view is
        // detached or hosted elsewhere.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null
                && viewHolder.itemView.getParent() instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) viewHolder.itemView.getParent()).getAdapter();
            if (adapter instanceof ItemDragListener) {
                ((ItemDragListener) adapter).onDragStarted(viewHolder.getAdapterPosition());
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs after the drop animation, so the position is the row's final place after
        // all moves.
        if (recyclerView.getAdapter() instanceof ItemDragListener) {
            ((ItemDragListener) recyclerView.getAdapter()).onItemSelected(viewHolder.getAdapterPosition());
        }
    }
}
