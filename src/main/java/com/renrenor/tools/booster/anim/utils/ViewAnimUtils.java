package com.renrenor.tools.booster.anim.utils;

import android.view.View;

/**
 * Helpers for views that animations move.
 */
public final class ViewAnimUtils {

    /** Puts a view back to its resting state (no translation, full alpha, normal scale). */
    public static void reset(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
