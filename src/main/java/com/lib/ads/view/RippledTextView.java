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
    private int delayTime;
    private boolean animate = true;

    public RippledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Delay in ms before the pulse starts. */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /** Whether startRipple animates at all. */
    public void setAnimator(boolean animate) {
        this.animate = animate;
    }

    public void startRipple() {
        if (!animate) {
            return;
        }
        if (ripple == null) {
            ripple = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f, 1f);
            ripple.setDuration(1200);
            ripple.setRepeatCount(ValueAnimator.INFINITE);
        }
        ripple.setStartDelay(delayTime);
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
