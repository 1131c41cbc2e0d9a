package com.lib.appsmanager.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * The turning scan mark of the app cleaning card.
 */
public class ScanAnimView extends ImageView {

    private ObjectAnimator animator;

    public ScanAnimView(Context context) {
        super(context);
    }

    public ScanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playAnimation() {
        setVisibility(View.VISIBLE);
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
            animator.setDuration(1200);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        setRotation(0f);
        setVisibility(View.GONE);
    }
}
