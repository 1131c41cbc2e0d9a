package com.valdeza.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the list from taking touches while the header's tips are scrolled.
 */
public final class BatteryHeaderView$1 implements View.OnTouchListener {
    final BatteryHeaderView header;

    public BatteryHeaderView$1(BatteryHeaderView header) {
        this.header = header;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                    && event.getAction() != MotionEvent.ACTION_CANCEL);
        }
        return false;
    }
}
