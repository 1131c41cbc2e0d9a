package com.renrenor.tools.booster;

/**
 * Build-time switches of the app's UI.
 */
public final class AppConfig {
    /** Shows the rainbow strip of the home header card. */
    public static boolean showRainbow = true;

    private AppConfig() {
    }
}
