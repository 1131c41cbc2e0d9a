package com.renrenor.tools.booster.service;

import android.content.Context;

/**
 * Hands the state of a boost to the main service's store ("main_service" prefs): the progress
 * (0..1, -1 while unknown) and the free memory after it (bytes, -1 while unknown).
 */
public final class BoostServiceHelper {
    static final String PREFS = "main_service";

    private BoostServiceHelper() {
    }

    public static void updateProgress(Context context, float progress) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putFloat("boost_progress", progress).apply();
    }

    public static void updateMemory(Context context, long freeMemory) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("boost_free_memory", freeMemory).apply();
    }
}
