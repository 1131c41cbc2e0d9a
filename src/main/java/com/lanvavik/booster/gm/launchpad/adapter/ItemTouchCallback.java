/*
 * Configures drag handling for the launchpad list or grid and passes each accepted move to a
 * MoveListener as a pair of adapter positions. The set of drag directions depends on the layout
 * manager type, and swiping is switched off. When an interaction ends, clearView tells an optional
 * DragEndListener. It also resets an adapter item's scale to 1, undoing the 1.2 set by
 * ItemViewHolder.enlarge.
 */
package com.lanvavik.booster.gm.launchpad.adapter;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemTouchCallback extends LaunchpadDragHelper.Callback {

    public interface MoveListener {
        void onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }

    public interface DragEndListener {
        void onDragEnd();
    }

    /**
     * Set only by the constructor and called without a null check, so it must not be null.
     */
    private MoveListener moveListener;
    /**
     * Optional; clearView checks it for null before calling it.
     */
    public DragEndListener dragEndListener;

    public ItemTouchCallback(MoveListener listener) {
        moveListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // grids get a wider set of drag directions than lists
            final int dragFlags = 15;
            return makeDragFlags(dragFlags);
        }

        // Any other layout manager gets the narrower flag set, and so does no layout manager at
        // all, because instanceof is false for null.
        final int dragFlags = 3;
        return makeDragFlags(dragFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Returning false turns swiping off, so items can only be dragged.
        return false;
    }

    /**
     * Positions are read when the move happens, and true accepts every move. With LaunchpadAdapter
     * as listener, the list is reordered and notifyItemMoved runs before this returns.
     */
    @Override
    public boolean onMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        moveListener.onItemMove(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder) {
        final int pos = viewHolder.getAdapterPosition();
        moveListener.onItemDismiss(pos);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // in state 1 the item only follows the horizontal offset
        if (actionState == 1) {
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Every state other than 1 is drawn by the base class.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs after every drag or release, so the reset here also covers drags that end without a
        // move.
        super.clearView(recyclerView, viewHolder);
        if (this.dragEndListener != null) {
            this.dragEndListener.onDragEnd();
        }

        // Only ItemViewHolder instances can have been enlarged, so other holders keep their scale.
        if (viewHolder instanceof LaunchpadAdapter.ItemViewHolder) {
            final LaunchpadAdapter.ItemViewHolder holder = (LaunchpadAdapter.ItemViewHolder) viewHolder;
            holder.itemView.setScaleY(1.0f);
            holder.itemView.setScaleX(1.0f);
        }
    }

    private Drawable placeholder = null;
    private int pendingIndex = -1;
}
