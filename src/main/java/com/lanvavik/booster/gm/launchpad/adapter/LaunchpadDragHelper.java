package com.lanvavik.booster.gm.launchpad.adapter;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for the launchpad grid, run by RecyclerView's ItemTouchHelper with the
 * launchpad's own callback shape.
 */
public final class LaunchpadDragHelper {
    private final ItemTouchHelper helper;

    public LaunchpadDragHelper(final Callback callback) {
        helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return callback.getMovementFlags(recyclerView);
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return callback.isItemViewSwipeEnabled();
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                return callback.onMove(viewHolder, target);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                callback.onSwiped(viewHolder);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                callback.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                callback.clearView(recyclerView, viewHolder);
            }
        });
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        helper.attachToRecyclerView(recyclerView);
    }

    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        helper.startDrag(viewHolder);
    }

    /**
     * The launchpad's drag rules.
     */
    public abstract static class Callback {
        public abstract int getMovementFlags(RecyclerView recyclerView);

        public abstract boolean isItemViewSwipeEnabled();

        public abstract boolean onMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder);

        public final int makeDragFlags(int dragFlags) {
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
        }

        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, viewHolder.itemView, dX, dY,
                    actionState, isCurrentlyActive);
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            ItemTouchHelper.Callback.getDefaultUIUtil().clearView(viewHolder.itemView);
        }
    }
}
