package com.android.commonlib.anim;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of the result card list: i is the duration of an added card's animation (ms), j
 * the delay before the pending animations start (ms).
 */
public class CardItemAnimator extends ListItemAnimator {
    public long i = 250;
    public long j;

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        setAddDuration(i);
        return super.animateAdd(holder);
    }

    @Override
    public void runPendingAnimations() {
        if (j <= 0) {
            super.runPendingAnimations();
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CardItemAnimator.super.runPendingAnimations();
            }
        }, j);
    }
}
