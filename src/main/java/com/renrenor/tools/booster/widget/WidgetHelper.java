package com.renrenor.tools.booster.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback for views that take clicks without a pressed background: they dim while held.
 */
public final class WidgetHelper {
    private static final float PRESSED_ALPHA = 0.6f;

    private WidgetHelper() {
    }

    public static void applyTouchEffect(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(PRESSED_ALPHA);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
