package com.pexa.accessibility.monitor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * State of the app's accessibility service, which the boost uses to stop apps: whether the user
 * has switched it on, and the settings page where that is done.
 */
public final class AccessibilityChecker {
    private static Context appContext;

    private AccessibilityChecker() {
    }

    /** Accessibility services exist on this Android version. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isAvailable() {
        return isSupported();
    }

    /** One of this app's accessibility services is switched on. */
    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        appContext = context.getApplicationContext();
        try {
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
                return false;
            }
        } catch (RuntimeException e) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        for (String service : services.split(":")) {
            if (service.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }

    /** The state seen by the last check with a context. */
    public static boolean isEnabled() {
        return appContext != null && isEnabled(appContext);
    }

    public static boolean isGranted(Context context) {
        return isEnabled(context);
    }

    public static boolean isAccessibilityEnabled(Context context) {
        return isEnabled(context);
    }

    public static boolean isServiceRunning() {
        return isEnabled();
    }

    public static Intent getSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    public static void openSettings(Activity activity) {
        try {
            activity.startActivity(getSettingsIntent());
        } catch (ActivityNotFoundException e) {
        }
    }
}
