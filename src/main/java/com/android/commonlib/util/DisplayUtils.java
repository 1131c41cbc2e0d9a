package com.android.commonlib.util;

import android.content.Context;

public final class DisplayUtils {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
