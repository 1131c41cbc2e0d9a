package com.renrenor.tools.booster.utils;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
