package com.renrenor.tools.booster.anim;

import android.animation.TimeInterpolator;

/**
 * Decelerating curve of the card slide-in; factor sets how strongly it slows down at the end.
 */
public class CardInterpolator implements TimeInterpolator {
    public float factor = 1.0f;

    @Override
    public float getInterpolation(float input) {
        return (float) (1.0 - Math.pow(1.0 - input, 2 * factor));
    }
}
