package com.lanvavik.booster.gm.launchpad.util;

import android.app.Activity;
import android.view.HapticFeedbackConstants;

/**
 * Small launchpad helpers.
 */
public final class LaunchpadUtils {
    /** Gives the long-press haptic when a drag starts. */
    public static void notifyDragStarted(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }
}
