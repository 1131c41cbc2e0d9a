package com.lib.notification;

import android.content.Context;
import android.content.Intent;

import com.hermes.superb.oem.R;
import com.ui.lib.activity.CommonAccessGuideActivity;

/**
 * Opens the notification cleaner: without notification access it sends the user to the system
 * page that grants it (with the switch guide over it); with access it shows what was cleaned.
 */
public final class NotificationCleanHelper {

    public static void startNotificationClean(Context context) {
        if (!NotificationAccessUtils.isNotificationAccessEnabled(context)) {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                // the switch guide shows over the settings page
                CommonAccessGuideActivity.launchGuideDelayed(context.getApplicationContext(),
                        context.getString(R.string.nc_access_guide));
            } catch (Exception e) {
            }
            return;
        }
        NotificationCleaner.open(context);
    }
}
