package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen facts the UI code sizes itself by, read once at application start. */
public final class UiHelper {

    private static volatile DisplayMetrics metrics;

    private UiHelper() {
    }

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }
}
