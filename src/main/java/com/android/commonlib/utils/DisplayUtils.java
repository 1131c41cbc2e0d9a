package com.android.commonlib.utils;

import android.content.Context;

/**
 * Display unit conversions.
 */
public final class DisplayUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
