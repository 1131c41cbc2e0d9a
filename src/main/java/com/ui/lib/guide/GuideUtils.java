package com.ui.lib.guide;

import android.content.Context;

import com.zalrelin.core.FantasyCore;

/**
 * Whether the app shows the privacy guide at all.
 */
public final class GuideUtils {

    private GuideUtils() {
    }

    public static boolean isGuideEnabled(Context context) {
        return FantasyCore.isEnabled(context);
    }
}
