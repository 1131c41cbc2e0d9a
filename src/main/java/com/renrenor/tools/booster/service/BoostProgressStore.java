package com.renrenor.tools.booster.service;

import android.content.Context;

/**
 * The running boost's progress (0..1, -1 when none), shared with the other screens.
 */
public final class BoostProgressStore {
    public static void setProgress(Context context, float progress) {
        context.getSharedPreferences("boost_progress", Context.MODE_PRIVATE).edit().putFloat("progress", progress).apply();
    }
}
