package com.android.commonlib.anim;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of the result card list: addDuration is the duration of an added card's animation
 * (ms), startDelay the delay before the pending animations start (ms).
 */
public class CardItemAnimator extends ListItemAnimator {
    public long addDuration = 250;
    public long startDelay;

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        setAddDuration(addDuration);
        return super.animateAdd(holder);
    }

    @Override
    public void runPendingAnimations() {
        if (startDelay <= 0) {
            super.runPendingAnimations();
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CardItemAnimator.super.runPendingAnimations();
            }
        }, startDelay);
    }
}
