package com.android.commonlib.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

/**
 * Counts a number up (or down) to a target over a duration; the listener hears each step and
 * the end value.
 */
public class CountAnimator {

    public interface Listener {
        void onEnd(long value);

        void onUpdate(long value);
    }

    public long duration = 300;
    public Listener listener;

    private long current;
    private ValueAnimator animator;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** May be called from any thread; the counting runs on the main thread. */
    public void animateTo(final long target) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (animator != null) {
                    animator.cancel();
                }
                final long from = current;
                animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(duration);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        current = from + (long) ((target - from) * (Float) animation.getAnimatedValue());
                        if (listener != null) {
                            listener.onUpdate(current);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cancelled) {
                            return;
                        }
                        current = target;
                        if (listener != null) {
                            listener.onEnd(target);
                        }
                    }
                });
                animator.start();
            }
        });
    }
}
