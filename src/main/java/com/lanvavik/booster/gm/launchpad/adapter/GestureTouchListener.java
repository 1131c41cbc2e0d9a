/*
 * Turns taps and long presses on a RecyclerView into hook calls that name the item under the
 * finger. Each touch event the RecyclerView hands over is fed to a gesture detector. The
 * detector's tap and long-press callbacks then map the event's coordinates back to the child view
 * at that point. The hooks are empty here, so a subclass overrides onItemClick, onItemLongPress or
 * onEmptyTap to react.
 */
package com.lanvavik.booster.gm.launchpad.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class GestureTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Built once in the constructor; it receives every event from both touch callbacks.
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * Kept so the gesture callbacks can hit-test coordinates against its children.
     */
    RecyclerView recyclerView;

    // never intercepts; the gesture detector only watches the events
    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public GestureTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new GestureListener());
    }

    /**
     * Called for a single tap that lands on no child view; it does nothing unless overridden.
     */
    public void onEmptyTap() {

    }

    public void onItemClick(RecyclerView.ViewHolder vh) {

    }

    public void onItemLongPress(RecyclerView.ViewHolder vh) {

    }

    final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private GestureListener() {
        }

        /**
         * Returns true whether or not a child was hit, so the detector treats every tap as
         * handled.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            final float x = e.getX();
            final float y = e.getY();
            final View itemView = recyclerView.findChildViewUnder(x, y);
            RecyclerView.ViewHolder vh = null;
            if (itemView != null) {
                vh = recyclerView.getChildViewHolder(itemView);
                onItemClick(vh);
            } else {
                onEmptyTap();
            }
            return true;
        }

        /**
         * A long press over empty space is dropped; only a press over a child reaches a hook.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            final float x = e.getX();
            final float y = e.getY();
            final View itemView = recyclerView.findChildViewUnder(x, y);
            RecyclerView.ViewHolder vh = null;
            if (itemView != null) {
                vh = recyclerView.getChildViewHolder(itemView);
                onItemLongPress(vh);
            }
        }
    }
}
