package com.lib.notification;

/**
 * Entry of the notification cleaner: the host hands in its callback once at start.
 */
public final class NotificationLib {

    public static void init(NotificationCleaner.Callback callback) {
        NotificationCleaner.setCallback(callback);
    }
}
