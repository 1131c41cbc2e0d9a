package crash.feedback;

import android.content.Context;

/**
 * The user's choice whether crash reports are sent (on unless turned off), in prefs
 * "crash_feedback".
 */
public final class CrashFeedbackSettings {
    private static final String PREFS = "crash_feedback";
    private static final String KEY_ENABLED = "enabled";

    private CrashFeedbackSettings() {
    }

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
