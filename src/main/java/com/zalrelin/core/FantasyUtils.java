package com.zalrelin.core;

import android.content.Context;

/**
 * The user's personalisation choices of the privacy guide (personalised ads, personalised
 * content), kept with the guide's consent store.
 */
public final class FantasyUtils {
    private static final String PREFS = "fantasy_consent";
    private static final String KEY_AD = "personalized_ad";
    private static final String KEY_CONTENT = "personalized_content";

    private FantasyUtils() {
    }

    public static boolean isPersonalizedAdEnable(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AD, false);
    }

    public static void enablePersonlizedAd(Context context, boolean enable) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AD, enable).apply();
    }

    public static boolean isPersonalizedContentEnable(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_CONTENT, false);
    }

    public static void enablePersonlizedContent(Context context, boolean enable) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_CONTENT, enable).apply();
    }

    /** 1 when the user accepted the privacy agreement, 0 when not. */
    public static int getAcceptState(Context context) {
        return FantasyCore.Holder.INSTANCE.agreementStore.isAccepted() ? 1 : 0;
    }
}
