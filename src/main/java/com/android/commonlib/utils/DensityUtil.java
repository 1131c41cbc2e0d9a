package com.android.commonlib.utils;

import android.content.Context;

public final class DensityUtil {

    /** A size in dp as pixels of this screen. */
    public static int convertSize(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
