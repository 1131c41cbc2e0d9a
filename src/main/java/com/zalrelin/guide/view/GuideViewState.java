package com.zalrelin.guide.view;

/**
 * Whether a privacy-guide screen or dialog is on screen now.
 */
public final class GuideViewState {
    private static volatile boolean showing;

    private GuideViewState() {
    }

    public static boolean isShowing() {
        return showing;
    }

    public static void setShowing(boolean value) {
        showing = value;
    }
}
