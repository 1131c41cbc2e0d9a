package com.lib.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * The notification listener (enabled by the user in notification access): every notification the
 * cleaner takes is removed from the status bar.
 */
public class NotificationCleanService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (NotificationCleaner.intercept(this, sbn)) {
            cancelNotification(sbn.getKey());
        }
    }
}
