package com.android.commonlib.glidemodel;

import android.app.Activity;
import android.content.Context;

public final class GlideUtils {
    /** Glide may load for this context: not a finishing or destroyed activity. */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
