package com.sellelia.aar.applock.utils;

import android.content.Context;

public final class DimenUtil {
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
