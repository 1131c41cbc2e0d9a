package com.lib.ads.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button-like text that pulses to draw the eye.
 */
public class RippledTextView extends TextView {
    private ObjectAnimator ripple;

    public RippledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRipple() {
        if (ripple == null) {
            ripple = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f, 1f);
            ripple.setDuration(1200);
            ripple.setRepeatCount(ValueAnimator.INFINITE);
        }
        ripple.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (ripple != null) {
            ripple.cancel();
        }
        super.onDetachedFromWindow();
    }
}
