package com.lib.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Whether this app's notification listener is enabled, and the system page that enables it.
 */
public final class NotificationAccessUtils {
    private static android.database.ContentObserver sObserver;

    public static boolean isNotificationAccessEnabled(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(flat)) {
            return false;
        }
        for (String name : flat.split(":")) {
            if (name.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }

    /** The notification cleaner is on: access granted and its switch not turned off. */
    public static boolean isNcEnabled(Context context) {
        return isNotificationAccessEnabled(context)
                && com.renrenor.global.utils.PrefUtils.getBoolean(context, "sp_key_is_nc_enable", true);
    }

    /** Notify security is on: access granted and its switch not turned off. */
    public static boolean isNsEnabled(Context context) {
        return isNotificationAccessEnabled(context)
                && com.renrenor.global.utils.PrefUtils.getBoolean(context, "sp_key_is_ns_enable", true);
    }

    public static void openNotificationAccessSettings(Activity activity) {
        watchUntilEnabled(activity.getApplicationContext());
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Once the user turns this app's listener on, "BROADCAST_NOTIFICATION_ACCESS_ENABLED" is
     * broadcast inside this app, which brings back the screen that asked for it.
     */
    static void watchUntilEnabled(final Context context) {
        if (isNotificationAccessEnabled(context) || sObserver != null) {
            return;
        }
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor("enabled_notification_listeners"), false,
                sObserver = new android.database.ContentObserver(new android.os.Handler(android.os.Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        if (isNotificationAccessEnabled(context)) {
                            context.getContentResolver().unregisterContentObserver(this);
                            sObserver = null;
                            context.sendBroadcast(new Intent("BROADCAST_NOTIFICATION_ACCESS_ENABLED")
                                    .setPackage(context.getPackageName()));
                        }
                    }
                });
    }
}
